/*
 * Dagger singleton component: it injects a FeatureFlagPlugin and exposes a BaseFeatureFlagService
 * from its graph, built through a Builder that accepts a FeatureFlagModule instance.
 */
package com.dream.sports.feature.di

import com.dream.sports.feature.BaseFeatureFlagService
import com.dream.sports.feature.FeatureFlagPlugin

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [FeatureFlagModule::class])
internal interface FeatureFlagComponent : BaseFeatureFlagComponent<FeatureFlagPlugin> {

    fun provideFeatureFlagService(): BaseFeatureFlagService

    @Component.Builder
    interface Builder {

        fun featureFlagModule(featureFlagModule: FeatureFlagModule): Builder

        fun build(): FeatureFlagComponent
    }
}
