/*
 * Wraps FeatureFlagModule.provideModuleProvider as a Dagger Factory whose only input is the module
 * itself; it is the root of the chain DaggerFeatureFlagComponent builds.
 */
package com.dream.sports.feature.di;

import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class FeatureFlagModule_ProvideModuleProviderFactory implements Factory<IModuleProvider> {
  private final FeatureFlagModule module;

  public FeatureFlagModule_ProvideModuleProviderFactory(FeatureFlagModule module) {
    this.module = module;
  }

  @Override
  public IModuleProvider get() {
    return provideModuleProvider(module);
  }

  public static FeatureFlagModule_ProvideModuleProviderFactory create(FeatureFlagModule module) {
    return new FeatureFlagModule_ProvideModuleProviderFactory(module);
  }

  public static IModuleProvider provideModuleProvider(FeatureFlagModule instance) {
    // Throws NullPointerException when the module returns a null IModuleProvider.
    return Preconditions.checkNotNullFromProvides(instance.provideModuleProvider());
  }
}
