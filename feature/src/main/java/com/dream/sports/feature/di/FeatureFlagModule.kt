/*
 * Wires the feature-flag stack for Dagger as a chain of singletons: a module provider built from
 * the module's core client and config feeds a repository exposed as IFeatureDataSource, the
 * mediator wraps that source, and the mediator backs the service exposed as
 * BaseFeatureFlagService.
 */
package com.dream.sports.feature.di

import com.dream.sports.feature.BaseFeatureFlagService
import com.dream.sports.feature.FeatureFlagMediator
import com.dream.sports.feature.FeatureFlagRepository
import com.dream.sports.feature.FeatureFlagService
import com.dream.sports.feature.IFeatureDataSource
import com.dream.sports.pluggermodule.IModuleProvider
import com.dream.sports.pluggermodule.ModuleProvider
import com.dream.sports.pluggermodule.base.CoreClient
import com.dream.sports.pluggermodule.config.Config

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * The core client and config must be passed in when the module is constructed, since no method
 * here provides them.
 */
@Module
internal class FeatureFlagModule(private val coreClient: CoreClient, private val config: Config) {

    @Provides
    @Singleton
    fun provideModuleProvider(): IModuleProvider {
        return ModuleProvider(
            coreClient = coreClient,
            config = config
        )
    }

    /**
     * Binds the repository to its interface type, so the mediator depends only on
     * IFeatureDataSource.
     */
    @Provides
    @Singleton
    fun provideDataSource(moduleProvider: IModuleProvider): IFeatureDataSource =
        FeatureFlagRepository(moduleProvider)

    @Provides
    @Singleton
    internal fun provideFeatureFlagMediator(
        drsDataSource: IFeatureDataSource
    ): FeatureFlagMediator = FeatureFlagMediator(drsDataSource)

    /**
     * Exposes the service as BaseFeatureFlagService, the type the component returns.
     */
    @Provides
    @Singleton
    internal fun provideFeatureFlagService(
        mediator: FeatureFlagMediator
    ): BaseFeatureFlagService = FeatureFlagService(mediator)
}
