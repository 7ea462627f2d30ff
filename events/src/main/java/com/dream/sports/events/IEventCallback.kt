package com.dream.sports.events

import java.io.Serializable
import java.util.HashMap

/**
 * Event callback listener for various events related to {@link Event}
 */
interface IEventCallback : Serializable {

    /**
     * Receives a {@link @Map<String, Event>} Key: destination name and value: Event
     */
    fun sendEventToDestinations(destinationMap: HashMap<String, Event>)


    /**
     * This returns {@link @Throwable} for various internal exceptions
     */
    fun error(throwable: Throwable)
}
