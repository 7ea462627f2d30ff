/*
 * Status codes for a sign-in attempt; each string equals its constant name.
 */
package com.dream.sports.consumer.constants

enum class DAuthStatusCodes(
    val string: String,
) {
    LOGGED_IN("LOGGED_IN"),
    LOGIN_CANCELLED("LOGIN_CANCELLED"),
    CONSENT_DENIED("CONSENT_DENIED"),
    SOMETHING_WENT_WRONG("SOMETHING_WENT_WRONG"),
}
