package com.dream.sports.consumer.constants

// Values of the OpenID Connect "prompt" parameter
enum class Prompt(val string: String) {
    /**
     * In OpenID Connect, none asks for no login UI and login forces re-authentication.
     */
    NONE("none"), LOGIN("login")
}
