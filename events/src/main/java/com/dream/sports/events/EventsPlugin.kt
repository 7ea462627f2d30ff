/*
 * Initializes the events feature as a plugin: init stores the EventsConfig, creates the core
 * component from it through CoreCapabilities, then builds the events component from the core
 * client and that config, and keeps the events service it provides. The lateinit fields are set
 * only in that order, and getEventsService hands out the stored service afterwards.
 */
package com.dream.sports.events

import android.content.Context
import com.dream.sports.events.di.DaggerEventsComponent
import com.dream.sports.events.di.EventsComponent
import com.dream.sports.events.di.EventsModule
import com.dream.sports.pluggermodule.IPlugin
import com.dream.sports.pluggermodule.PluggerEvents
import com.dream.sports.pluggermodule.base.CoreCapabilities
import com.dream.sports.pluggermodule.base.IConfigProvider
import com.dream.sports.pluggermodule.base.di.CoreComponent

class EventsPlugin : IPlugin {
    private lateinit var daggerEventsComponent: EventsComponent
    private lateinit var daggerCoreComponent: CoreComponent
    private lateinit var eventsConfig: EventsConfig

    private lateinit var baseEventService: BaseEventService

    /**
     * initEventConfig must run first, because injectEventDependencies reads eventsConfig.
     */
    override fun init(context: Context, config: IConfigProvider) {
        initEventConfig(config)
        injectEventDependencies(context)
    }

    private fun injectEventDependencies(context: Context) {
        daggerCoreComponent =
            CoreCapabilities.init(context, eventsConfig)
        // Injects the core component's dependencies into its core client before that client is
        // passed to EventsModule below.
        daggerCoreComponent.inject(daggerCoreComponent.provideCoreClient())
        daggerEventsComponent = DaggerEventsComponent.builder().drsModule(
            EventsModule(
                coreClient = daggerCoreComponent.provideCoreClient(),
                config = eventsConfig
            )
        ).build()

        // Only this service is read later, through getEventsService, and neither component is used
        // again after init.
        baseEventService = daggerEventsComponent.provideEventsService()
    }

    /**
     * Throws UninitializedPropertyAccessException if called before init has completed.
     */
    fun getEventsService(): BaseEventService {
        return baseEventService
    }

    /**
     * Plugger notifications are ignored.
     */
    override fun onNotify(pluggerEvents: PluggerEvents, data: Any?) {
    }

    private fun initEventConfig(config: IConfigProvider) {

        // Any other provider type is ignored, which leaves eventsConfig unset so that init then
        // fails when injecting dependencies.
        if (config is EventsConfig) {
            eventsConfig = config
        }
    }


}
