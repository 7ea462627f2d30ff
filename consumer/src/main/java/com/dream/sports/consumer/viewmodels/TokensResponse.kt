/*
 * Gson model of a token response, mapping snake_case JSON keys onto properties marked for
 * Expose-aware serialization.
 */
package com.dream.sports.consumer.viewmodels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TokensResponse {

    @SerializedName("access_token")
    @Expose
    lateinit var accessToken: String

    @SerializedName("refresh_token")
    @Expose
    lateinit var refreshToken: String

    @SerializedName("id_token")
    @Expose
    lateinit var idToken: String

    @SerializedName("token_type")
    @Expose
    lateinit var tokenType: String

    @SerializedName("expires_in")
    @Expose
    var expiresIn: Int = 3600
}
