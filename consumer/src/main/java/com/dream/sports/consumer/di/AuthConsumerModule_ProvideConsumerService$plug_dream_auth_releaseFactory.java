/*
 * Supplies a BaseAuthConsumerService by passing an IModuleProvider and an AuthConsumerMediator,
 * taken from their providers, to the module's service provides method. get resolves both inputs on
 * each call and defers to the static helper, which also serves callers that already hold the
 * inputs.
 */
package com.dream.sports.consumer.di;

import com.dream.sports.consumer.AuthConsumerMediator;
import com.dream.sports.consumer.BaseAuthConsumerService;
import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthConsumerModule_ProvideConsumerService$plug_dream_auth_releaseFactory implements Factory<BaseAuthConsumerService> {
  private final AuthConsumerModule module;

  private final Provider<IModuleProvider> iModuleProvider;

  // The mediator is held as a provider, so it is resolved only when a service is requested, not
  // when this factory is built.
  private final Provider<AuthConsumerMediator> consumerMediatorProvider;

  public AuthConsumerModule_ProvideConsumerService$plug_dream_auth_releaseFactory(
      AuthConsumerModule module, Provider<IModuleProvider> iModuleProvider,
      Provider<AuthConsumerMediator> consumerMediatorProvider) {
    this.module = module;
    this.iModuleProvider = iModuleProvider;
    this.consumerMediatorProvider = consumerMediatorProvider;
  }

  @Override
  public BaseAuthConsumerService get() {
    // Both dependencies are fetched on every call; whether the same mediator comes back depends on
    // the provider supplied at creation.
    return provideConsumerService$plug_dream_auth_release(module, iModuleProvider.get(), consumerMediatorProvider.get());
  }

  public static AuthConsumerModule_ProvideConsumerService$plug_dream_auth_releaseFactory create(
      AuthConsumerModule module, Provider<IModuleProvider> iModuleProvider,
      Provider<AuthConsumerMediator> consumerMediatorProvider) {
    return new AuthConsumerModule_ProvideConsumerService$plug_dream_auth_releaseFactory(module, iModuleProvider, consumerMediatorProvider);
  }

  public static BaseAuthConsumerService provideConsumerService$plug_dream_auth_release(
      AuthConsumerModule instance, IModuleProvider iModuleProvider,
      AuthConsumerMediator consumerMediator) {
    // Rejects a null service from the module with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideConsumerService$plug_dream_auth_release(iModuleProvider, consumerMediator));
  }
}
