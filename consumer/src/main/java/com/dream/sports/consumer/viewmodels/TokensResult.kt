/*
 * Lists token-fetch outcomes: one success, parameter, server and network failures, and a coroutine
 * exception, each string matching its constant name.
 */
package com.dream.sports.consumer.viewmodels

enum class TokensResult(val string: String) {
    EXCEPTION_COROUTINE("EXCEPTION_COROUTINE"),
    GET_TOKENS_SUCCESS("GET_TOKENS_SUCCESS"),
    GET_TOKENS_PARAMS_ERROR("GET_TOKENS_PARAMS_ERROR"),
    GET_TOKENS_SERVER_ERROR("GET_TOKENS_SERVER_ERROR"),
    GET_TOKENS_NETWORK_EXCEPTION("GET_TOKENS_NETWORK_EXCEPTION");
}
