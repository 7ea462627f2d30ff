/*
 * Gson model holding an optional "reversedAction" list of strings; it is null when the key is
 * absent.
 */
package com.dream.sports.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventActions(
    @field:SerializedName("reversedAction")
    @field:Expose
    val reversedAction: List<String>? = null)
