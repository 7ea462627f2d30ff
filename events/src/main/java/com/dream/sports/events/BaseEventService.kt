/*
 * Declares the event-firing contract: single or list firing, each optionally with a callback, plus
 * adding global props.
 */
package com.dream.sports.events

abstract class BaseEventService() {

    abstract fun fireEvent(event: Event)
    abstract fun fireEvents(events: List<Event>)
    abstract fun addGlobalProps(map: HashMap<String,Any> )
    abstract fun fireEventToDestinations(event: Event, callback: IEventCallback)
    abstract fun fireEventsToDestinations(events: List<Event>, callback: IEventCallback)
}
