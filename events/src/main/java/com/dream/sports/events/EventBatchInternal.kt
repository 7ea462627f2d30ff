/*
 * List-based counterpart of EventBatch, also serialized under the "batch" key.
 */
package com.dream.sports.events

import com.google.gson.annotations.SerializedName

data class EventBatchInternal(
    @field:SerializedName("batch")
    val events: List<EventBody> = emptyList()
)
