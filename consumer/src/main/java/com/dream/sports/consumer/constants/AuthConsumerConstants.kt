/*
 * Internal constants shared across the consumer: HTTP status codes, header and parameter names,
 * result keys, and two maps keyed by DreamAuthProviderHost that give an Android package name and a
 * base URL for each host.
 */
package com.dream.sports.consumer.constants

/**
 * HTTP 302 is a redirect (Found) and 500 an internal server error.
 */
internal const val AUTHORIZE_REDIRECT_SUCCESS_CODE = 302
internal const val AUTHORIZE_SERVER_ERROR_CODE = 500

internal const val GET_TOKENS_SUCCESS = 200
internal const val GET_TOKENS_INCORRECT_PARAMS = 400
internal const val GET_TOKENS_UNAUTHORIZED = 401
internal const val GET_TOKENS_SERVER_ERROR = 500
/**
 * These are string codes, unlike the numeric HTTP statuses above.
 */
internal const val GET_TOKENS_EXCEPTION = "GET_TOKENS_EXCEPTION"
internal const val GET_TOKENS_INCORRECT_DATA = "GET_TOKENS_INCORRECT_DATA"

/**
 * Location is the standard HTTP header that holds a redirect's target.
 */
internal const val AUTHORIZE_REDIRECT_URL_HEADER = "Location"
/**
 * error_description is the field name OAuth 2.0 uses in error responses.
 */
internal const val ERROR_DESC = "error_description"

internal const val BUNDLE_RESULT_CODE = "code"
internal const val BUNDLE_RESULT_VALUE = "data"
internal const val BUNDLE_RESULT_CAUSE = "errorCause"
internal const val BUNDLE_RESULT_ERROR_CODE = "errorCode"

/**
 * The local key under which the data source keeps the last sign-in's authorization code, and the
 * saved-state key of the authorize request that MediatorActivity sent.
 */
internal const val AUTH_CODE = "authCode"
internal const val AUTHORIZE_REQUEST = "authorizeRequest"

internal const val OPEN_LOGIN_FLOW = "OPEN_LOGIN_FLOW"
internal const val AUTHENTICATE_PAGE_PATH = "authenticate"
/**
 * redirect_uri follows OAuth 2.0 parameter naming, while the keys around it are camel-case.
 */
internal const val DREAM_AUTH_REDIRECT_URL = "redirect_uri"
internal const val PRE_AUTH_SESSION_ID = "preAuthSessionId"
internal const val CLIENT_ID = "clientId"
internal const val CLIENT_NAME = "clientName"
internal const val ACTION = "action"

/**
 * The map has an entry for all three DreamAuthProviderHost values, so as declared, get returns
 * non-null for any host.
 */
internal val dreamAuthProviderHostPackage = hashMapOf(
    DreamAuthProviderHost.Dream11 to "com.app.dream11Pro",
    DreamAuthProviderHost.Dream11Stag to "com.app.dream11staging",
    DreamAuthProviderHost.Dream11PlayStore to "com.dream11.fantasy.cricket.football.kabaddi"
)
/**
 * These are provider host urls for each provider host
 */
internal val dreamAuthProviderHostURL = hashMapOf(
    DreamAuthProviderHost.Dream11 to "https://auth.provider.example/",
    DreamAuthProviderHost.Dream11Stag to "https://auth.provider.example/",
    DreamAuthProviderHost.Dream11PlayStore to "https://auth.provider.example/"
)
