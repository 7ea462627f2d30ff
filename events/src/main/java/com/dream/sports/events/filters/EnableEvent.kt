/*
 * Carries an event together with its enabled flag for one destination's routing result.
 */
package com.dream.sports.events.filters

import com.dream.sports.events.Event

internal data class EnableEvent(
        val isEnabled: Boolean,
        val event: Event
    )
