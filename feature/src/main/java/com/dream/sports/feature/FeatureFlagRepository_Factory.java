/*
 * Builds FeatureFlagRepository objects for Dagger: get asks the held provider for an
 * IModuleProvider and hands it to newInstance, which calls the repository constructor. Nothing is
 * cached here, so every get call yields a new repository.
 */
package com.dream.sports.feature;

import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class FeatureFlagRepository_Factory implements Factory<FeatureFlagRepository> {
  private final Provider<IModuleProvider> moduleProvider;

  public FeatureFlagRepository_Factory(Provider<IModuleProvider> moduleProvider) {
    this.moduleProvider = moduleProvider;
  }

  @Override
  public FeatureFlagRepository get() {
    return newInstance(moduleProvider.get());
  }

  public static FeatureFlagRepository_Factory create(Provider<IModuleProvider> moduleProvider) {
    return new FeatureFlagRepository_Factory(moduleProvider);
  }

  /**
   * Lets a caller that already holds an IModuleProvider build the repository without a Provider.
   */
  public static FeatureFlagRepository newInstance(IModuleProvider moduleProvider) {
    return new FeatureFlagRepository(moduleProvider);
  }
}
