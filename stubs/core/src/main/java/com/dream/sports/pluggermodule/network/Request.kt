// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.network

import okhttp3.RequestBody

/**
 * One call of a plug-in. The URL is baseUrl, else the flags service's when useBFFBaseUrl, else the
 * plug-in's own, followed by the type's path; headers go as query parameters when isQueryParams; the
 * body is the multipart form, else data or requestBody as JSON.
 */
data class Request(
    val requestType: RequestType,
    val baseUrl: String? = null,
    val headers: Map<String, String> = emptyMap(),
    val isQueryParams: Boolean = false,
    val form: Map<String, RequestBody>? = null,
    val data: Any? = null,
    val requestBody: Map<String, Any>? = null,
    val useBFFBaseUrl: Boolean = false,
    val shouldCache: Boolean = true
)
