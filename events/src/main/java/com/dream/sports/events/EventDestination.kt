/*
 * Gson model for destination rules: defaultAction maps strings to integers, and the "event" key
 * maps strings to EventActions.
 */
package com.dream.sports.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EventDestination {
    @SerializedName("defaultAction")
    @Expose
    var defaultAction: HashMap<String, Int>? = null

    @SerializedName("event")
    @Expose
    var eventList: HashMap<String, EventActions>? = null

}
