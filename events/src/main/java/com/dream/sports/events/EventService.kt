/*
 * Injectable BaseEventService that forwards every call unchanged to EventsMediator and keeps no
 * state of its own. The fire methods without a callback use mediator overloads that take only the
 * events.
 */
package com.dream.sports.events

import javax.inject.Inject

class EventService @Inject constructor(
    private val eventsMediator: EventsMediator
) : BaseEventService() {


    override fun fireEvent(event: Event) {
        eventsMediator.handleEvent(event)
    }

    override fun fireEvents(events: List<Event>) {
        eventsMediator.handleEvents(events)
    }

    override fun addGlobalProps(map: HashMap<String, Any>) {
        eventsMediator.addGlobalProps(map)
    }

    /**
     * The callback variants pass the callback straight to the matching handleEvent or handleEvents
     * overload.
     */
    override fun fireEventToDestinations(event: Event, callback: IEventCallback) {
        eventsMediator.handleEvent(event,callback)
    }

    override fun fireEventsToDestinations(events: List<Event>, callback: IEventCallback) {
        eventsMediator.handleEvents(events,callback)
    }

}
