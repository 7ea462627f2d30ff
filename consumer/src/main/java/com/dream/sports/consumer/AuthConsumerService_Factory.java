/*
 * Builds AuthConsumerService instances for Dagger by pairing an IModuleProvider with an
 * AuthConsumerMediator. get() resolves both providers at call time, module first, and passes them
 * to newInstance, which invokes the constructor. create() builds the factory from the two
 * providers. When the mediator provider is an AuthConsumerMediator_Factory, each get() here also
 * builds a fresh mediator and its repository chain.
 */
package com.dream.sports.consumer;

import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class AuthConsumerService_Factory implements Factory<AuthConsumerService> {
  private final Provider<IModuleProvider> moduleProvider;

  private final Provider<AuthConsumerMediator> authConsumerMediatorProvider;

  public AuthConsumerService_Factory(Provider<IModuleProvider> moduleProvider,
      Provider<AuthConsumerMediator> authConsumerMediatorProvider) {
    this.moduleProvider = moduleProvider;
    this.authConsumerMediatorProvider = authConsumerMediatorProvider;
  }

  @Override
  public AuthConsumerService get() {
    return newInstance(moduleProvider.get(), authConsumerMediatorProvider.get());
  }

  public static AuthConsumerService_Factory create(Provider<IModuleProvider> moduleProvider,
      Provider<AuthConsumerMediator> authConsumerMediatorProvider) {
    return new AuthConsumerService_Factory(moduleProvider, authConsumerMediatorProvider);
  }

  public static AuthConsumerService newInstance(IModuleProvider moduleProvider,
      AuthConsumerMediator authConsumerMediator) {
    return new AuthConsumerService(moduleProvider, authConsumerMediator);
  }
}
