// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.config

/** The host app's own settings, handed to Plugger.init. */
class PluggerConfig(private val pluggerClientConfig: PluggerClientConfig) {
    fun pluggerClientConfig(): PluggerClientConfig = pluggerClientConfig
}

/** The host's client api key, and the base URL of the backend-for-frontend (the flags service). */
class PluggerClientConfig(private val clientApiKey: String, val bffBaseUrl: String) {
    fun clientApiKey(): String = clientApiKey
}
