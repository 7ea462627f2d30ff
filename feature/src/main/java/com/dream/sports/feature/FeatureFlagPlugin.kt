/*
 * Plugs feature flags into the host through IPlugin. init stores the config, which must be a
 * FeatureFlagConfig. It then builds the core and feature Dagger components to get the service and
 * its device, and fetches flags at once if shouldFetchOnInit is set. After a logout event it
 * clears the cached flags and fetches again if configured. getFeatureFlagService only works after
 * init, because the service field is lateinit.
 */
package com.dream.sports.feature

import android.content.Context
import com.dream.sports.feature.di.DaggerFeatureFlagComponent
import com.dream.sports.feature.di.FeatureFlagComponent
import com.dream.sports.feature.di.FeatureFlagModule
import com.dream.sports.pluggermodule.IPlugin
import com.dream.sports.pluggermodule.PluggerEvents
import com.dream.sports.pluggermodule.base.CoreCapabilities
import com.dream.sports.pluggermodule.base.IConfigProvider
import com.dream.sports.pluggermodule.base.di.CoreComponent
import com.dream.sports.pluggermodule.devicemanager.IDevice

class FeatureFlagPlugin : IPlugin {

    private lateinit var daggerFeatureFlagComponent: FeatureFlagComponent

    private lateinit var daggerCoreComponent: CoreComponent

    private lateinit var featureFlagConfig: FeatureFlagConfig

    private var device: IDevice? = null

    private lateinit var baseFeatureFlagService: BaseFeatureFlagService

    /**
     * Needs featureFlagConfig to be set already, since both CoreCapabilities.init and
     * FeatureFlagModule read it.
     */
    private fun inject(context: Context) {
        daggerCoreComponent = CoreCapabilities.init(context, featureFlagConfig)
        daggerCoreComponent.inject(daggerCoreComponent.provideCoreClient())
        daggerFeatureFlagComponent = DaggerFeatureFlagComponent.builder()
                .featureFlagModule(FeatureFlagModule(daggerCoreComponent.provideCoreClient(), featureFlagConfig))
                .build()
        baseFeatureFlagService = daggerFeatureFlagComponent.provideFeatureFlagService()
        device = baseFeatureFlagService.device
    }


    private fun initFeatureFlagConfig(config: IConfigProvider) {
        // A provider of any other type leaves featureFlagConfig unset, so the next step, inject,
        // throws when it reads it.
        if (config is FeatureFlagConfig) {
            featureFlagConfig = config
        }
    }

    fun getFeatureFlagService(): BaseFeatureFlagService {
        return baseFeatureFlagService
    }

    override fun init(context: Context, config: IConfigProvider) {
        initFeatureFlagConfig(config)
        inject(context)
        callFeatureFlagIfNeeded(context)
    }

    private fun callFeatureFlagIfNeeded(context: Context) {
        if (featureFlagConfig.shouldFetchOnInit) {
            baseFeatureFlagService.fetchFeatureFlags(featureFlagConfig.iFeatureFlagCallback)
        }
    }

    /**
     * Only USER_LOGGED_OUT triggers work; every other event is ignored. Clearing comes first so
     * stale flags are not served while a refetch runs.
     */
    override fun onNotify(pluggerEvents: PluggerEvents, data: Any?) {
        when (pluggerEvents) {
            PluggerEvents.USER_LOGGED_OUT -> {
                baseFeatureFlagService.clearFlags()
                if (featureFlagConfig.shouldFetchOnLogout) {
                    baseFeatureFlagService.fetchFeatureFlags(featureFlagConfig.iFeatureFlagCallback)
                }
            }
        }
    }

}
