/*
 * Builds AuthConsumerRepository instances for Dagger from a single IModuleProvider provider. get()
 * resolves that provider on every call and hands the result to newInstance, which runs the
 * constructor; create() is the static way to obtain the factory.
 */
package com.dream.sports.consumer;

import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class AuthConsumerRepository_Factory implements Factory<AuthConsumerRepository> {
  private final Provider<IModuleProvider> moduleProvider;

  public AuthConsumerRepository_Factory(Provider<IModuleProvider> moduleProvider) {
    this.moduleProvider = moduleProvider;
  }

  @Override
  public AuthConsumerRepository get() {
    return newInstance(moduleProvider.get());
  }

  public static AuthConsumerRepository_Factory create(
      Provider<IModuleProvider> moduleProvider) {
    return new AuthConsumerRepository_Factory(moduleProvider);
  }

  public static AuthConsumerRepository newInstance(IModuleProvider moduleProvider) {
    return new AuthConsumerRepository(moduleProvider);
  }
}
