/*
 * Supplies the IModuleProvider by calling the module's provides method, which takes no inputs, and
 * null-checking its result.
 */
package com.dream.sports.consumer.di;

import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthConsumerModule_ProvideModuleProviderFactory implements Factory<IModuleProvider> {
  private final AuthConsumerModule module;

  public AuthConsumerModule_ProvideModuleProviderFactory(AuthConsumerModule module) {
    this.module = module;
  }

  @Override
  public IModuleProvider get() {
    // Calls the module each time; the component wraps this factory in DoubleCheck, so the graph
    // sees one shared instance.
    return provideModuleProvider(module);
  }

  public static AuthConsumerModule_ProvideModuleProviderFactory create(AuthConsumerModule module) {
    return new AuthConsumerModule_ProvideModuleProviderFactory(module);
  }

  public static IModuleProvider provideModuleProvider(AuthConsumerModule instance) {
    // A null result fails fast with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideModuleProvider());
  }
}
