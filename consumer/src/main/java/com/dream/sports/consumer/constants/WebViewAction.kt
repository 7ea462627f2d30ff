/*
 * Web view actions; each string matches its constant name exactly.
 */
package com.dream.sports.consumer.constants

internal enum class WebViewAction(val string: String) {
    SWITCH_ACCOUNT("SWITCH_ACCOUNT"),
    NOOP("NOOP")
}
