package com.dream.sports.events;

import com.dream.sports.pluggermodule.config.Config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new EventsGlobalPropsManager on every get(). Both providers are resolved at that
 * moment, and no instance is kept.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventsGlobalPropsManager_Factory implements Factory<EventsGlobalPropsManager> {
  private final Provider<IEventDataSource> experimentRepositoryProvider;

  private final Provider<Config> config;

  public EventsGlobalPropsManager_Factory(Provider<IEventDataSource> experimentRepositoryProvider,
      Provider<Config> config) {
    this.experimentRepositoryProvider = experimentRepositoryProvider;
    this.config = config;
  }

  @Override
  public EventsGlobalPropsManager get() {
    // Argument order must match the constructor: data source first, then Config.
    return newInstance(experimentRepositoryProvider.get(), config.get());
  }

  public static EventsGlobalPropsManager_Factory create(
      Provider<IEventDataSource> experimentRepositoryProvider, Provider<Config> config) {
    return new EventsGlobalPropsManager_Factory(experimentRepositoryProvider, config);
  }

  public static EventsGlobalPropsManager newInstance(IEventDataSource experimentRepository,
      Config config) {
    return new EventsGlobalPropsManager(experimentRepository, config);
  }
}
