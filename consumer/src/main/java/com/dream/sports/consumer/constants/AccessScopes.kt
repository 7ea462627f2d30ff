/*
 * OpenID Connect scope values, each holding its exact request string.
 */
package com.dream.sports.consumer.constants

enum class AccessScopes(val scope: String) {
    PROFILE("profile"),
    EMAIL("email"),
    OPEN_ID("openid"),
    PHONE("phone")
}
