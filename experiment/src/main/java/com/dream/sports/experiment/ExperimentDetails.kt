/*
 * Gson-mapped record of an experiment's id, API path, variant name and variables; a key missing
 * from the JSON leaves its field null.
 */
package com.dream.sports.experiment

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExperimentDetails {
    @SerializedName("experimentId")
    @Expose
    var experimentId: String? = null

    @SerializedName("apiPath")
    @Expose
    var apiPath: String? = null

    @SerializedName("variantName")
    @Expose
    var variantName: String? = null

    /**
     * Kept as a raw JsonObject, so variables of any JSON shape stay unparsed.
     */
    @SerializedName("variables")
    @Expose
    var variables: JsonObject? = null
}
