package com.dream.sports.consumer.constants

// Values of the OpenID Connect "response_type" parameter
enum class ResponseType(val string: String) {
    /**
     * TOKEN maps to id_token, the OpenID Connect ID token response type.
     */
    CODE("code"), TOKEN("id_token")
}
