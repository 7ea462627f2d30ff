/*
 * Builds an AuthConsumerMediator for the dependency graph by handing a repository and an
 * IModuleProvider, taken from their providers, to the module's own provides method. The instance
 * get path and the static path share one helper, so both apply the same null check to the module's
 * result.
 */
package com.dream.sports.consumer.di;

import com.dream.sports.consumer.AuthConsumerMediator;
import com.dream.sports.consumer.AuthConsumerRepository;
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
public final class AuthConsumerModule_ProvideAuthConsumerMediator$plug_dream_auth_releaseFactory implements Factory<AuthConsumerMediator> {
  // The module instance whose provides method does the actual construction; it is passed in, not
  // created here.
  private final AuthConsumerModule module;

  private final Provider<AuthConsumerRepository> repositoryProvider;

  private final Provider<IModuleProvider> moduleProvider;

  public AuthConsumerModule_ProvideAuthConsumerMediator$plug_dream_auth_releaseFactory(
      AuthConsumerModule module, Provider<AuthConsumerRepository> repositoryProvider,
      Provider<IModuleProvider> moduleProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.moduleProvider = moduleProvider;
  }

  @Override
  public AuthConsumerMediator get() {
    // Each call pulls fresh values from both providers and calls the module again; any caching
    // comes from whatever wraps this factory.
    return provideAuthConsumerMediator$plug_dream_auth_release(module, repositoryProvider.get(), moduleProvider.get());
  }

  public static AuthConsumerModule_ProvideAuthConsumerMediator$plug_dream_auth_releaseFactory create(
      AuthConsumerModule module, Provider<AuthConsumerRepository> repositoryProvider,
      Provider<IModuleProvider> moduleProvider) {
    return new AuthConsumerModule_ProvideAuthConsumerMediator$plug_dream_auth_releaseFactory(module, repositoryProvider, moduleProvider);
  }

  public static AuthConsumerMediator provideAuthConsumerMediator$plug_dream_auth_release(
      AuthConsumerModule instance, AuthConsumerRepository repository, IModuleProvider moduleProvider) {
    // A null from the module raises a NullPointerException here instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthConsumerMediator$plug_dream_auth_release(repository, moduleProvider));
  }
}
