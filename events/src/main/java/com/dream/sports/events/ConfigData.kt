/*
 * Gson model wrapping the "eventDestination" key; the field stays null when that key is missing.
 */
package com.dream.sports.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConfigData {
    @SerializedName("eventDestination")
    @Expose
    var eventDestination: EventDestination? = null

}
