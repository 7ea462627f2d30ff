/*
 * Pairs an authorize outcome with a payload whose type depends on that outcome.
 */
package com.dream.sports.consumer.viewmodels

data class AuthData(
    val authorizeResult: AuthorizeResult,
    val data: Any?
)
