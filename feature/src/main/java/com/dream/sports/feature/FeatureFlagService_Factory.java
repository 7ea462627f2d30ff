/*
 * Supplies FeatureFlagService objects to Dagger by taking a FeatureFlagMediator from the held
 * provider and wrapping it in a new service.
 */
package com.dream.sports.feature;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class FeatureFlagService_Factory implements Factory<FeatureFlagService> {
  private final Provider<FeatureFlagMediator> featureFlagMediatorProvider;

  public FeatureFlagService_Factory(Provider<FeatureFlagMediator> featureFlagMediatorProvider) {
    this.featureFlagMediatorProvider = featureFlagMediatorProvider;
  }

  @Override
  public FeatureFlagService get() {
    // Each call creates a new service; whether the mediator inside it is shared depends on the
    // scope of the provider passed to create.
    return newInstance(featureFlagMediatorProvider.get());
  }

  public static FeatureFlagService_Factory create(
      Provider<FeatureFlagMediator> featureFlagMediatorProvider) {
    return new FeatureFlagService_Factory(featureFlagMediatorProvider);
  }

  public static FeatureFlagService newInstance(FeatureFlagMediator featureFlagMediator) {
    return new FeatureFlagService(featureFlagMediator);
  }
}
