/*
 * Gson model for the nested server error object, holding a numeric code, a message and a cause.
 */
package com.dream.sports.consumer.viewmodels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ServerErrorBody(
    @SerializedName("code")
    @Expose
    val code: Int,
    @SerializedName("message")
    @Expose
    val message: String,
    @SerializedName("cause")
    @Expose
    val cause: String
)
