/*
 * Supplies EventsRepository objects, each built from the IModuleProvider that the single stored
 * provider returns.
 */
package com.dream.sports.events;

import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventsRepository_Factory implements Factory<EventsRepository> {
  private final Provider<IModuleProvider> moduleProvider;

  public EventsRepository_Factory(Provider<IModuleProvider> moduleProvider) {
    this.moduleProvider = moduleProvider;
  }

  @Override
  public EventsRepository get() {
    // The module provider is looked up at call time rather than when the factory is created, so
    // the factory can exist before that provider is able to supply a value.
    return newInstance(moduleProvider.get());
  }

  public static EventsRepository_Factory create(Provider<IModuleProvider> moduleProvider) {
    return new EventsRepository_Factory(moduleProvider);
  }

  public static EventsRepository newInstance(IModuleProvider moduleProvider) {
    return new EventsRepository(moduleProvider);
  }
}
