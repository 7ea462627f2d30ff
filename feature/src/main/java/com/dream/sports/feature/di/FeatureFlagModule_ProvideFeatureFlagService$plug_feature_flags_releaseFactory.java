/*
 * Adapts FeatureFlagModule's service-providing method to Dagger's Factory: get takes a
 * FeatureFlagMediator from mediatorProvider and passes it, with the module, to the static helper,
 * which returns the module's BaseFeatureFlagService. This is the last link of the chain
 * DaggerFeatureFlagComponent builds, so a get here first resolves the mediator and, through it,
 * the data source and module provider.
 */
package com.dream.sports.feature.di;

import com.dream.sports.feature.BaseFeatureFlagService;
import com.dream.sports.feature.FeatureFlagMediator;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class FeatureFlagModule_ProvideFeatureFlagService$plug_feature_flags_releaseFactory implements Factory<BaseFeatureFlagService> {
  private final FeatureFlagModule module;

  private final Provider<FeatureFlagMediator> mediatorProvider;

  public FeatureFlagModule_ProvideFeatureFlagService$plug_feature_flags_releaseFactory(
      FeatureFlagModule module, Provider<FeatureFlagMediator> mediatorProvider) {
    this.module = module;
    this.mediatorProvider = mediatorProvider;
  }

  @Override
  public BaseFeatureFlagService get() {
    return provideFeatureFlagService$plug_feature_flags_release(module, mediatorProvider.get());
  }

  public static FeatureFlagModule_ProvideFeatureFlagService$plug_feature_flags_releaseFactory create(
      FeatureFlagModule module, Provider<FeatureFlagMediator> mediatorProvider) {
    return new FeatureFlagModule_ProvideFeatureFlagService$plug_feature_flags_releaseFactory(module, mediatorProvider);
  }

  public static BaseFeatureFlagService provideFeatureFlagService$plug_feature_flags_release(
      FeatureFlagModule instance, FeatureFlagMediator mediator) {
    // Fails with NullPointerException if the module returns null rather than letting null reach
    // provideFeatureFlagService.
    return Preconditions.checkNotNullFromProvides(instance.provideFeatureFlagService$plug_feature_flags_release(mediator));
  }
}
