/*
 * Adapts FeatureFlagModule's mediator-providing method to Dagger's Factory: get takes an
 * IFeatureDataSource from drsDataSourceProvider and passes it, with the module, to the static
 * helper, which calls the module method. DaggerFeatureFlagComponent builds this factory from its
 * data source provider, so the data source is resolved before the mediator.
 */
package com.dream.sports.feature.di;

import com.dream.sports.feature.FeatureFlagMediator;
import com.dream.sports.feature.IFeatureDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class FeatureFlagModule_ProvideFeatureFlagMediator$plug_feature_flags_releaseFactory implements Factory<FeatureFlagMediator> {
  private final FeatureFlagModule module;

  /**
   * Queried once on every get call; any reuse of the data source comes from this provider's own
   * caching.
   */
  private final Provider<IFeatureDataSource> drsDataSourceProvider;

  public FeatureFlagModule_ProvideFeatureFlagMediator$plug_feature_flags_releaseFactory(
      FeatureFlagModule module, Provider<IFeatureDataSource> drsDataSourceProvider) {
    this.module = module;
    this.drsDataSourceProvider = drsDataSourceProvider;
  }

  @Override
  public FeatureFlagMediator get() {
    return provideFeatureFlagMediator$plug_feature_flags_release(module, drsDataSourceProvider.get());
  }

  public static FeatureFlagModule_ProvideFeatureFlagMediator$plug_feature_flags_releaseFactory create(
      FeatureFlagModule module, Provider<IFeatureDataSource> drsDataSourceProvider) {
    return new FeatureFlagModule_ProvideFeatureFlagMediator$plug_feature_flags_releaseFactory(module, drsDataSourceProvider);
  }

  public static FeatureFlagMediator provideFeatureFlagMediator$plug_feature_flags_release(
      FeatureFlagModule instance, IFeatureDataSource drsDataSource) {
    // Rejects a null mediator from the module with NullPointerException, so callers never receive
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideFeatureFlagMediator$plug_feature_flags_release(drsDataSource));
  }
}
