/*
 * Gson model whose "error" field holds the nested ServerErrorBody object.
 */
package com.dream.sports.consumer.viewmodels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ServerError(
    @SerializedName("error")
    @Expose
    val error: ServerErrorBody
)
