/*
 * Singleton Dagger component over EventsModule that injects EventsPlugin and exposes the shared
 * event service and global props manager.
 */
package com.dream.sports.events.di

import com.dream.sports.events.BaseEventService
import com.dream.sports.events.EventsGlobalPropsManager
import com.dream.sports.events.EventsPlugin
import dagger.Component
import javax.inject.Singleton

@Component(modules = [EventsModule::class])
@Singleton
interface EventsComponent: BaseEventComponent<EventsPlugin> {

    fun provideEventsService(): BaseEventService

    fun provideGlobalPropsManager(): EventsGlobalPropsManager

    @Component.Builder
    interface Builder {
        fun build(): EventsComponent

        /**
         * Must be called before build(), because Dagger cannot construct EventsModule without its
         * constructor arguments.
         */
        fun drsModule(drsModule: EventsModule): Builder
    }
}
