// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.network

/** Each type's path under its base URL; the client config's URL is given whole. */
enum class RequestType(val path: String) {
    AUTHORIZE("authorize"),
    GET_TOKENS("token"),
    POST_EVENTS("events"),
    EVENTS_CLIENT_CONFIG(""),
    FETCH_FEATURE_FLAGS_POST("flags")
}
