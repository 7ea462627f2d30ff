/*
 * Outcomes of the auth activity; each status string equals its constant name, so valueOf(status)
 * recovers the constant.
 */
package com.dream.sports.consumer.constants

internal enum class AuthActivityResult(
    val status: String,
) {
    LOGIN_SUCCESS("LOGIN_SUCCESS"),
    CONSENT_NOT_PROVIDED("CONSENT_NOT_PROVIDED"),
    LOGIN_DISMISSED("LOGIN_DISMISSED"),
    LOGGED_OUT("LOGGED_OUT"),
    SWITCH_ACCOUNT("SWITCH_ACCOUNT"),
    SOMETHING_WENT_WRONG("SOMETHING_WENT_WRONG");
}
