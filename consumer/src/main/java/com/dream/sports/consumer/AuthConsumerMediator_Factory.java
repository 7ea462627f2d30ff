/*
 * Builds AuthConsumerMediator instances for Dagger. Each get() pulls one AuthConsumerRepository
 * and one IModuleProvider from the supplied providers and passes them to newInstance, which calls
 * the constructor. create() wraps the two providers in a new factory. newInstance can also be
 * called directly when both dependencies are already at hand.
 */
package com.dream.sports.consumer;

import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class AuthConsumerMediator_Factory implements Factory<AuthConsumerMediator> {
  private final Provider<AuthConsumerRepository> repositoryProvider;

  private final Provider<IModuleProvider> moduleProvider;

  public AuthConsumerMediator_Factory(Provider<AuthConsumerRepository> repositoryProvider,
      Provider<IModuleProvider> moduleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.moduleProvider = moduleProvider;
  }

  @Override
  public AuthConsumerMediator get() {
    // Both providers are asked again on every call, so whether mediators share a repository
    // depends on how those providers are scoped.
    return newInstance(repositoryProvider.get(), moduleProvider.get());
  }

  public static AuthConsumerMediator_Factory create(
      Provider<AuthConsumerRepository> repositoryProvider,
      Provider<IModuleProvider> moduleProvider) {
    return new AuthConsumerMediator_Factory(repositoryProvider, moduleProvider);
  }

  public static AuthConsumerMediator newInstance(AuthConsumerRepository repository,
      IModuleProvider moduleProvider) {
    return new AuthConsumerMediator(repository, moduleProvider);
  }
}
