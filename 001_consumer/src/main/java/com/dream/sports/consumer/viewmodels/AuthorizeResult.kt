package com.dream.sports.consumer.viewmodels

/**
 * string always equals the constant's own name.
 */
enum class AuthorizeResult(val string: String){
    EXCEPTION_COROUTINE("EXCEPTION_COROUTINE"),
    AUTHORIZE_SUCCESS("AUTHORIZE_SUCCESS"),
    AUTHORIZE_PARAMS_ERROR("AUTHORIZE_PARAMS_ERROR"),
    AUTHORIZE_SERVER_ERROR("AUTHORIZE_SERVER_ERROR"),
    AUTHORIZE_NETWORK_EXCEPTION("AUTHORIZE_NETWORK_EXCEPTION")
}
