/*
 * Produces the IEventDataSource binding by calling the module's provideDataSource with a module
 * provider resolved from the stored provider. get() delegates to the static provideDataSource(),
 * which can also be called directly with arguments that are already resolved.
 */
package com.dream.sports.events.di;

import com.dream.sports.events.IEventDataSource;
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
public final class EventsModule_ProvideDataSourceFactory implements Factory<IEventDataSource> {
  private final EventsModule module;

  private final Provider<IModuleProvider> moduleProvider;

  public EventsModule_ProvideDataSourceFactory(EventsModule module,
      Provider<IModuleProvider> moduleProvider) {
    this.module = module;
    this.moduleProvider = moduleProvider;
  }

  @Override
  public IEventDataSource get() {
    // In DaggerEventsComponent the module provider passed in is memoized, so every call here
    // receives the same IModuleProvider instance.
    return provideDataSource(module, moduleProvider.get());
  }

  public static EventsModule_ProvideDataSourceFactory create(EventsModule module,
      Provider<IModuleProvider> moduleProvider) {
    return new EventsModule_ProvideDataSourceFactory(module, moduleProvider);
  }

  public static IEventDataSource provideDataSource(EventsModule instance,
      IModuleProvider moduleProvider) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null data source never reaches the bindings that depend on it.
    return Preconditions.checkNotNullFromProvides(instance.provideDataSource(moduleProvider));
  }
}
