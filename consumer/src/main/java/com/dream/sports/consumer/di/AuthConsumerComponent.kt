/*
 * Dagger singleton component that builds the auth consumer graph from AuthConsumerModule, exposes
 * its data source and service, and injects AuthConsumerPlugin through the inherited inject.
 */
package com.dream.sports.consumer.di

import com.dream.sports.consumer.AuthConsumerPlugin
import com.dream.sports.consumer.BaseAuthConsumerService
import com.dream.sports.consumer.IAuthConsumerSource
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AuthConsumerModule::class])
interface AuthConsumerComponent : BaseAuthConsumer<AuthConsumerPlugin> {

    fun provideDataSource(): IAuthConsumerSource

    fun provideConsumerService(): BaseAuthConsumerService

    @Component.Builder
    interface Builder {

        fun build(): AuthConsumerComponent

        /**
         * AuthConsumerModule has constructor arguments, so Dagger cannot create it; it must be
         * passed here before build().
         */
        fun consumerModule(authConsumerModule: AuthConsumerModule): Builder
    }

}
