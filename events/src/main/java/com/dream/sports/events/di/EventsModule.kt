/*
 * Builds the events object graph from a CoreClient and an EventsConfig. A module provider feeds
 * the repository that serves as the event data source, and both the global props manager and the
 * mediator receive that source. The mediator is then wrapped as the public event service. Every
 * binding is scoped @Singleton, so everything resolved through one component shares a single
 * instance of each object.
 */
package com.dream.sports.events.di

import com.dream.sports.events.BaseEventService
import com.dream.sports.events.EventService
import com.dream.sports.events.EventsConfig
import com.dream.sports.events.EventsGlobalPropsManager
import com.dream.sports.events.EventsMediator
import com.dream.sports.events.EventsRepository
import com.dream.sports.events.IEventDataSource
import com.dream.sports.pluggermodule.IModuleProvider
import com.dream.sports.pluggermodule.ModuleProvider
import com.dream.sports.pluggermodule.base.CoreClient
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class EventsModule(private val coreClient: CoreClient,
                   private val config: EventsConfig) {

    @Provides
    @Singleton
    fun provideModuleProvider(): IModuleProvider {
        return ModuleProvider(coreClient, config)
    }

    @Provides
    @Singleton
    fun provideDataSource(moduleProvider: IModuleProvider): IEventDataSource {
        return EventsRepository(moduleProvider)
    }

    /**
     * Gets the same data source and module provider instances as the other bindings, so any state
     * they hold is shared with the props manager.
     */
    @Provides
    @Singleton
    internal fun provideEventsMediator(drsDataSource: IEventDataSource,
                                           moduleProvider: IModuleProvider,
                                           eventsGlobalPropsManager: EventsGlobalPropsManager): EventsMediator {
        return EventsMediator(drsDataSource,
            eventsGlobalPropsManager,
            moduleProvider)
    }

    /**
     * Takes config from the module's constructor rather than from a binding, so it reads the same
     * EventsConfig that ModuleProvider received.
     */
    @Provides
    @Singleton
    internal fun provideGlobalPropsManager(drsDataSource: IEventDataSource): EventsGlobalPropsManager {
        return EventsGlobalPropsManager(drsDataSource, config)
    }

    /**
     * EventsComponent exposes the mediator as this BaseEventService wrapper, and the mediator
     * provider itself is internal.
     */
    @Provides
    @Singleton
    internal fun provideEventsService(mediator: EventsMediator): BaseEventService {
        return EventService(mediator)
    }
}
