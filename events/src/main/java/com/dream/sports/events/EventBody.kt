/*
 * Java-serializable payload for one event, with eventName and params under Gson keys.
 * timeStampToAdd is marked transient, so Gson and Java serialization skip it.
 */
package com.dream.sports.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EventBody(
    @field:SerializedName("eventName")
    @field:Expose
    val eventName: String ="",
    @field:SerializedName("props")
    @field:Expose
    var params: Map<String, Any> = HashMap(),
    @Transient
    val timeStampToAdd: Long = 0,
    val eventId: String
): Serializable {
    /**
     * Identity is eventId plus eventName; two bodies that differ only in params are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as EventBody
        if (this.eventId != other.eventId) return false
        if (this.eventName != other.eventName) return false
        return true
    }

    /**
     * Hashing on eventId alone stays consistent with equals and lets hash sets drop bodies with
     * the same id.
     */
    override fun hashCode(): Int {
        return eventId.hashCode()
    }

}
