/*
 * Builds FeatureFlagMediator objects for Dagger by pulling an IFeatureDataSource from the held
 * provider and passing it to the mediator's constructor. Nothing is cached here, so each get call
 * makes a new mediator, and any sharing of the data source depends on how the provider passed to
 * create is scoped.
 */
package com.dream.sports.feature;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class FeatureFlagMediator_Factory implements Factory<FeatureFlagMediator> {
  private final Provider<IFeatureDataSource> featureFlagRepositoryProvider;

  public FeatureFlagMediator_Factory(Provider<IFeatureDataSource> featureFlagRepositoryProvider) {
    this.featureFlagRepositoryProvider = featureFlagRepositoryProvider;
  }

  @Override
  public FeatureFlagMediator get() {
    return newInstance(featureFlagRepositoryProvider.get());
  }

  public static FeatureFlagMediator_Factory create(Provider<IFeatureDataSource> featureFlagRepositoryProvider) {
    return new FeatureFlagMediator_Factory(featureFlagRepositoryProvider);
  }

  public static FeatureFlagMediator newInstance(IFeatureDataSource featureFlagRepository) {
    return new FeatureFlagMediator(featureFlagRepository);
  }
}
