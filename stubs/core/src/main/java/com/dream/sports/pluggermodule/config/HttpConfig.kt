// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.config

/**
 * Headers sent with every request of a plug-in, its base URL, and how many times a request that
 * fails on the network is tried again.
 */
class HttpConfig(
    headerMap: Map<String, String> = emptyMap(),
    val baseUrl: String = "",
    val retrialConfig: Int = 0
) {
    val headerMap: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap(headerMap)

    fun updateHeaderMap(key: String, value: String) {
        headerMap[key] = value
    }

    fun removeKeyFromHeaderMap(key: String) {
        headerMap.remove(key)
    }
}
