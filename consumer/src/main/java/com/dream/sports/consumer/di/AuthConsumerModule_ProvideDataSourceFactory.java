/*
 * Supplies an IAuthConsumerSource by giving the module's provides method an IModuleProvider
 * fetched from its provider, with a null check on the result.
 */
package com.dream.sports.consumer.di;

import com.dream.sports.consumer.IAuthConsumerSource;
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
public final class AuthConsumerModule_ProvideDataSourceFactory implements Factory<IAuthConsumerSource> {
  private final AuthConsumerModule module;

  // Held as a provider, so the module provider is resolved only when a data source is requested.
  private final Provider<IModuleProvider> moduleProvider;

  public AuthConsumerModule_ProvideDataSourceFactory(AuthConsumerModule module,
      Provider<IModuleProvider> moduleProvider) {
    this.module = module;
    this.moduleProvider = moduleProvider;
  }

  @Override
  public IAuthConsumerSource get() {
    // The module provider is resolved on each call, and this factory keeps no instance of its own.
    return provideDataSource(module, moduleProvider.get());
  }

  public static AuthConsumerModule_ProvideDataSourceFactory create(AuthConsumerModule module,
      Provider<IModuleProvider> moduleProvider) {
    return new AuthConsumerModule_ProvideDataSourceFactory(module, moduleProvider);
  }

  public static IAuthConsumerSource provideDataSource(AuthConsumerModule instance,
      IModuleProvider moduleProvider) {
    // If the module returns null, a NullPointerException is thrown here instead of handing null to
    // the graph.
    return Preconditions.checkNotNullFromProvides(instance.provideDataSource(moduleProvider));
  }
}
