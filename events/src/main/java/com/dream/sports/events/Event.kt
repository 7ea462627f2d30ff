/*
 * Models an event that Gson serializes with its name, props, destination list and priority flag
 * under the annotated keys. Equality and hashing look only at eventId and name; props,
 * destinations and priority are ignored.
 */
package com.dream.sports.events

import com.dream.sports.events.filters.EventDestinations
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Event(
    @SerializedName("name")
    @Expose
    var name: String,
    @SerializedName(value = "props")
    @Expose
    var props: HashMap<String, Any>,
    @SerializedName(value = "destinationArray")
    @Expose
    val destinations: List<EventDestinations>? = emptyList(),
    @SerializedName(value = "isPriority")
    @Expose
    val isPriority: Boolean
) {
    /**
     * Sits outside the primary constructor, so copy() resets it to empty and two events with
     * unassigned ids and the same name compare equal.
     */
    internal var eventId : String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Event
        if (eventId != other.eventId) return false
        if (name != other.name) return false
        return true
    }

    /**
     * Hashing on eventId alone stays consistent with equals, because equal events always share an
     * eventId.
     */
    override fun hashCode(): Int {
        return eventId.hashCode()
    }

}
