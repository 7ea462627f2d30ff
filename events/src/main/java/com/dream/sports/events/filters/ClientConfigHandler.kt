/*
 * Holds process-wide routing state in a singleton object and decides which destinations each event
 * is sent to. Config-loading code fills the default on/off map and the per-event reversed-actions
 * map through the setters. filterEvents reads both maps, so it should run after they are set;
 * until then the defaults map is empty. Its result holds an entry only for each enabled
 * destination.
 */
package com.dream.sports.events.filters

import com.dream.sports.events.Event
import com.dream.sports.events.EventActions

internal object ClientConfigHandler {

    /**
     * Keyed by event name; setEventsReversedActions replaces the whole map.
     */
    var eventsReversedActionMap = hashMapOf<String, EventActions>()
    /**
     * Maps each destination code to on or off. Entries build up across setDefaultDestinations
     * calls, and this object does not clear them.
     */
    var defaultDestinationsMap = hashMapOf<String, Boolean>()

    var dataFetched: Boolean = false

    fun setClientConfigFetched(fetched: Boolean) {
       dataFetched = fetched
    }

    fun setDefaultDestinations(defaultMap: HashMap<String, Int>) {
        defaultMap.forEach {
            // Only the exact value 1 counts as enabled, so {"CT":0,"DF":1} stores CT=false and
            // DF=true.
            defaultDestinationsMap[it.key] = it.value == 1
        }
    }

    fun setEventsReversedActions(reversedActionsMap: HashMap<String, EventActions>) {
        // Keeps the caller's map by reference, so later changes the caller makes to it are visible
        // here.
        eventsReversedActionMap = reversedActionsMap
    }

    fun filterEvents(consumerProvidedDestinations: List<EventDestinations>?, event: Event): HashMap<EventDestinations, EnableEvent> {
        val enabledDestinationsForTheEvent = hashMapOf<EventDestinations, EnableEvent>()

        // An event in the reversed-actions map flips the default for each code its reversedAction
        // contains: an off default becomes enabled, and an on default is left out. Codes not
        // listed, and events without a reversedAction, just follow the default. Example with DF=1
        // and CT=0: if reversedAction contains CT, both IN_HOUSE and CLEVERTAP are enabled; if it
        // contains DF instead, neither is.
        defaultDestinationsMap.forEach {
            if (eventsReversedActionMap.containsKey(event.name)) {
                val action = eventsReversedActionMap[event.name]
                val reversedAction = action?.reversedAction
                if (reversedAction != null) {
                    if (reversedAction.contains(it.key)) {
                        if (!it.value) {
                            // Entries are only ever added with true, so a disabled destination
                            // simply has no key. Several codes map to IN_HOUSE, and any one of
                            // them enabling it is enough.
                            enabledDestinationsForTheEvent[getValue(it.key)] =
                                EnableEvent(
                                    true,
                                    event
                                )
                        }
                    } else {
                        if (it.value) {
                            enabledDestinationsForTheEvent[getValue(it.key)] =
                                EnableEvent(
                                    true,
                                    event
                                )
                        }
                    }
                } else {
                    if (it.value) {
                        enabledDestinationsForTheEvent[getValue(it.key)] =
                            EnableEvent(
                                true,
                                event
                            )
                    }
                }
            } else {
                if (it.value) {
                    enabledDestinationsForTheEvent[getValue(it.key)] =
                        EnableEvent(
                            true,
                            event
                        )
                }
            }
        }

        // Consumers only add destinations absent from the defaults, under any of their codes
        // (IN_HOUSE is "DF" there); they never override or remove a default decision.
        consumerProvidedDestinations?.forEach {
            // Example: with a CT=0 default, a consumer asking for CLEVERTAP adds nothing, since CT
            // is already a default key. With an empty defaults map, every consumer destination is
            // added.
            if (defaultDestinationsMap.keys.none { key -> getValue(key) == it }) {
                enabledDestinationsForTheEvent[it] =
                    EnableEvent(
                        true,
                        event
                    )
            }
        }

        return enabledDestinationsForTheEvent
    }


    /**
     * Returns a new map on each call with three fixed request parameters that do not depend on the
     * handler's state.
     */
    internal fun getQueryMap(): HashMap<String, String> {
        val queryMap = hashMapOf<String, String>()
        queryMap["clientType"] = "androidfull"
        queryMap["clientVersion"] = "5.0.0"
        queryMap["nodePath"] = "all.dh_wrapper,all.unSupportedIntegrations"
        return queryMap
    }
}
