/*
 * Creates EventsGlobalPropsManager objects by resolving an IEventDataSource and a Config from two
 * providers and passing both to the constructor. create() only wraps the providers, and
 * newInstance() is the direct constructor path that get() uses.
 */
package com.dream.sports.events;

import com.dream.sports.pluggermodule.config.Config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventsGlobalPropsManager_Factory implements Factory<EventsGlobalPropsManager> {
  private final Provider<IEventDataSource> eventsRepositoryProvider;

  private final Provider<Config> config;

  public EventsGlobalPropsManager_Factory(Provider<IEventDataSource> eventsRepositoryProvider,
      Provider<Config> config) {
    this.eventsRepositoryProvider = eventsRepositoryProvider;
    this.config = config;
  }

  @Override
  public EventsGlobalPropsManager get() {
    // Both providers are resolved on every call, data source first, and a fresh manager is
    // returned; if either provider throws, the constructor never runs.
    return newInstance(eventsRepositoryProvider.get(), config.get());
  }

  public static EventsGlobalPropsManager_Factory create(
      Provider<IEventDataSource> eventsRepositoryProvider, Provider<Config> config) {
    return new EventsGlobalPropsManager_Factory(eventsRepositoryProvider, config);
  }

  public static EventsGlobalPropsManager newInstance(IEventDataSource eventsRepository,
      Config config) {
    return new EventsGlobalPropsManager(eventsRepository, config);
  }
}
