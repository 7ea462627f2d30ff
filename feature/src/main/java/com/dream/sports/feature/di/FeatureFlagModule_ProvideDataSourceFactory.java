/*
 * Adapts FeatureFlagModule.provideDataSource to Dagger's Factory interface: get fetches an
 * IModuleProvider from the held provider and passes it, with the module, to the static
 * provideDataSource. In DaggerFeatureFlagComponent this factory sits behind a DoubleCheck, so the
 * module method runs only once per component.
 */
package com.dream.sports.feature.di;

import com.dream.sports.feature.IFeatureDataSource;
import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class FeatureFlagModule_ProvideDataSourceFactory implements Factory<IFeatureDataSource> {
  private final FeatureFlagModule module;

  private final Provider<IModuleProvider> moduleProvider;

  public FeatureFlagModule_ProvideDataSourceFactory(FeatureFlagModule module,
      Provider<IModuleProvider> moduleProvider) {
    this.module = module;
    this.moduleProvider = moduleProvider;
  }

  @Override
  public IFeatureDataSource get() {
    return provideDataSource(module, moduleProvider.get());
  }

  public static FeatureFlagModule_ProvideDataSourceFactory create(FeatureFlagModule module,
      Provider<IModuleProvider> moduleProvider) {
    return new FeatureFlagModule_ProvideDataSourceFactory(module, moduleProvider);
  }

  public static IFeatureDataSource provideDataSource(FeatureFlagModule instance,
      IModuleProvider moduleProvider) {
    // A null return from the module method raises NullPointerException here instead of entering
    // the graph.
    return Preconditions.checkNotNullFromProvides(instance.provideDataSource(moduleProvider));
  }
}
