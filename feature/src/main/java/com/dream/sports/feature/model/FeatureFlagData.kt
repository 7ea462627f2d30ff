/*
 * Gson model for one entry of a FeatureFlagResponse's data list: each annotated field maps to the
 * serialized name shown, and variables keeps the entry's raw JSON object.
 */
package com.dream.sports.feature.model

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeatureFlagData {
    @SerializedName("unitId")
    @Expose
    var featureFlagId: Int? = null

    @SerializedName("unitName")
    @Expose
    var featureFlagName: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    private var isEnabled: Boolean = false

    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("id")
    @Expose
    var id: String = ""

    @SerializedName("variables")
    @Expose
    var variables: JsonObject? = null

    // Derived from the status; the stored flag is not consulted
    fun isEnabled(): Boolean {
        // Exact, case-sensitive match on "assigned"; a null status, or any other string, yields
        // false.
        return status?.equals("assigned") ?: false
    }

    fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
    }
}
