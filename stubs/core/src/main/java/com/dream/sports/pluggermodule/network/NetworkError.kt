// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.network

/** An error body of the form {"error": {"msgText": "..."}}. */
data class NetworkError(val error: NetworkErrorBody? = null)

data class NetworkErrorBody(val msgText: String? = null)
