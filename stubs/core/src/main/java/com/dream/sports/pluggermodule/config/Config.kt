// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.config

import com.dream.sports.pluggermodule.base.IConfigProvider
import com.dream.sports.pluggermodule.playground.Plugins

/** A plug-in's config: its HTTP settings (read as a property and as httpConfig()) and its type. */
open class Config(val httpConfig: HttpConfig, val pluginType: Plugins) : IConfigProvider {
    fun httpConfig(): HttpConfig = httpConfig
}
