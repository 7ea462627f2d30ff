/*
 * Gson model for an error body with top-level "error" and "error_description" strings.
 */
package com.dream.sports.consumer.viewmodels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GenericError(
    @SerializedName("error")
    @Expose
    val error: String,
    @SerializedName("error_description")
    @Expose
    val errorDescription: String
)
