/*
 * Wraps an array of EventBody serialized under "batch". equals and hashCode are overridden because
 * arrays otherwise compare by reference.
 */
package com.dream.sports.events

import com.google.gson.annotations.SerializedName

data class EventBatch(
    @field:SerializedName("batch")
    val events: Array<EventBody> = emptyArray()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventBatch

        // contentEquals is order-sensitive and uses EventBody.equals, so only ids and names count.
        if (!events.contentEquals(other.events)) return false

        return true
    }

    override fun hashCode(): Int {
        return events.contentHashCode()
    }
}
