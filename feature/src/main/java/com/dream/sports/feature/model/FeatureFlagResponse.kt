/*
 * Top-level Gson model; data stays null when the JSON lacks that key.
 */
package com.dream.sports.feature.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeatureFlagResponse(
    @SerializedName("data")
    @Expose
    var data: List<FeatureFlagData>? = null
)
