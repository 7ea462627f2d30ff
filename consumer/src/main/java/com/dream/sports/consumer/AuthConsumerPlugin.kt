/*
 * Builds the auth consumer plugin's dependency graph and exposes the config and services it
 * provides. init has to run first: it stores the config, then creates the core component and from
 * it the consumer component. All accessors read lateinit fields, so calling them before init
 * throws UninitializedPropertyAccessException.
 */
package com.dream.sports.consumer

import android.content.Context
import com.dream.sports.consumer.di.AuthConsumerComponent
import com.dream.sports.consumer.di.AuthConsumerModule
import com.dream.sports.consumer.di.DaggerAuthConsumerComponent
import com.dream.sports.pluggermodule.IPlugin
import com.dream.sports.pluggermodule.PluggerEvents
import com.dream.sports.pluggermodule.base.CoreCapabilities
import com.dream.sports.pluggermodule.base.IConfigProvider
import com.dream.sports.pluggermodule.base.di.CoreComponent

class AuthConsumerPlugin : IPlugin {

    lateinit var daggerConsumerComponent: AuthConsumerComponent
    lateinit var daggerCoreComponent: CoreComponent
    private lateinit var authConsumerConfig: AuthConsumerConfig

    /**
     * Order matters: the core component is created and its core client injected before that client
     * is handed to AuthConsumerModule.
     */
    private fun injectConsumerDependencies(context: Context) {
        // init core library
        daggerCoreComponent = CoreCapabilities.init(context, authConsumerConfig)
        // init and inject core library's dependencies
        daggerCoreComponent.inject(daggerCoreComponent.provideCoreClient())
        // init and inject your dependencies
        daggerConsumerComponent = DaggerAuthConsumerComponent.builder().consumerModule(
            AuthConsumerModule(daggerCoreComponent.provideCoreClient(), authConsumerConfig)
        ).build()
    }

    private fun initConsumerConfig(config: IConfigProvider) {
        // Other config types are ignored, which leaves authConsumerConfig unset, so the dependency
        // step in init then throws.
        if (config is AuthConsumerConfig) {
            this.authConsumerConfig = config
        }
    }

    fun getAuthConsumerConfig(): AuthConsumerConfig {
        return authConsumerConfig
    }

    fun getDataSource(): IAuthConsumerSource {
         return daggerConsumerComponent.provideDataSource()
    }

    fun getAuthConsumerService(): BaseAuthConsumerService {
         return daggerConsumerComponent.provideConsumerService()
    }

    override fun init(context: Context, config: IConfigProvider) {
        initConsumerConfig(config)
        injectConsumerDependencies(context)
    }

    /**
     * Plugger events are received but not acted on.
     */
    override fun onNotify(pluggerEvents: PluggerEvents, data: Any?) {}
}
