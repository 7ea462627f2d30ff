/*
 * Gson model for a config response; the "data" key maps to ConfigData, which stays null when the
 * key is absent.
 */
package com.dream.sports.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClientConfigResponse {
    @SerializedName("data")
    @Expose
    var configData: ConfigData? = null

}
