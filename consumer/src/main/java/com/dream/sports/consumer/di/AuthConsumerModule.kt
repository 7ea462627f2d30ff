/*
 * Dagger module that turns a CoreClient and Config into one ModuleProvider and builds the auth
 * consumer singletons on top of it. The data source, mediator and service all receive that same
 * provider instance within one component.
 */
package com.dream.sports.consumer.di

import com.dream.sports.consumer.AuthConsumerMediator
import com.dream.sports.consumer.AuthConsumerRepository
import com.dream.sports.consumer.AuthConsumerService
import com.dream.sports.consumer.BaseAuthConsumerService
import com.dream.sports.consumer.IAuthConsumerSource
import com.dream.sports.pluggermodule.IModuleProvider
import com.dream.sports.pluggermodule.ModuleProvider
import com.dream.sports.pluggermodule.base.CoreClient
import com.dream.sports.pluggermodule.config.Config
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AuthConsumerModule(private val coreClient: CoreClient, private val config: Config) {

    @Provides
    @Singleton
    fun provideModuleProvider(): IModuleProvider {
        return ModuleProvider(coreClient, config)
    }

    @Singleton
    @Provides
    fun provideDataSource(moduleProvider: IModuleProvider): IAuthConsumerSource {
        return AuthConsumerRepository(moduleProvider)
    }

    /**
     * This asks for the concrete AuthConsumerRepository, which this module does not bind;
     * provideDataSource binds only the interface, so the mediator's repository is not that
     * data-source instance.
     */
    @Provides
    @Singleton
    internal fun provideAuthConsumerMediator(
        repository: AuthConsumerRepository,
        moduleProvider: IModuleProvider
    ): AuthConsumerMediator {
        return AuthConsumerMediator(repository, moduleProvider)
    }

    @Provides
    @Singleton
    internal fun provideConsumerService(
        iModuleProvider: IModuleProvider,
        consumerMediator: AuthConsumerMediator
    ): BaseAuthConsumerService {
        return AuthConsumerService(iModuleProvider, consumerMediator)
    }

}
