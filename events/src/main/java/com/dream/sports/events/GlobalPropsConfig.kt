/*
 * Global property settings; all three fields have defaults, so no arguments are needed.
 */
package com.dream.sports.events

data class GlobalPropsConfig(
    val shouldWaitForGlobalProps: Boolean = false,
    val commonProps : HashMap<String, Any> = hashMapOf(),
    val transformMap: HashMap<String, String> = hashMapOf(),
)
