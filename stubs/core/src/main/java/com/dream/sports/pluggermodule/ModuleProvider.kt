// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule

import com.dream.sports.pluggermodule.base.CoreClient
import com.dream.sports.pluggermodule.config.Config
import com.dream.sports.pluggermodule.config.PluggerConfig
import com.dream.sports.pluggermodule.devicemanager.IDevice

/** Hands a plug-in its core client, its config, the device and the host's Plugger config. */
class ModuleProvider(private val coreClient: CoreClient, private val config: Config) : IModuleProvider {
    override fun getCoreClient(): CoreClient = coreClient

    override fun getConfig(): Config = config

    override fun getDevice(): IDevice = coreClient.device

    override fun getPluggerConfig(): PluggerConfig = Plugger.getPluggerConfig()
}
