// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule

import android.app.Application
import com.dream.sports.pluggermodule.config.Config
import com.dream.sports.pluggermodule.config.PluggerConfig
import com.dream.sports.pluggermodule.playground.Plugins

/**
 * The registry that the host app fills: it starts Plugger with its own config, then registers each
 * plug-in with that plug-in's config, which calls the plug-in's init.
 */
object Plugger {
    private var application: Application? = null
    private var pluggerConfig: PluggerConfig? = null
    private val plugins = LinkedHashMap<Plugins, IPlugin>()

    fun init(application: Application, pluggerConfig: PluggerConfig) {
        this.application = application
        this.pluggerConfig = pluggerConfig
        plugins.clear()
    }

    fun isPluggerInitialised(): Boolean = application != null

    fun getPluggerConfig(): PluggerConfig =
        pluggerConfig ?: throw IllegalStateException("Plugger is not initialised")

    fun register(plugin: IPlugin, config: Config) {
        val context = application ?: throw IllegalStateException("Plugger is not initialised")
        plugin.init(context, config)
        plugins[config.pluginType] = plugin
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : IPlugin> getPlugin(type: Plugins): T =
        plugins[type] as T? ?: throw IllegalStateException("No plug-in registered for $type")

    /** Sends a host event, such as a logout, to every registered plug-in. */
    fun notify(pluggerEvents: PluggerEvents, data: Any? = null) {
        plugins.values.forEach { it.onNotify(pluggerEvents, data) }
    }
}
