/*
 * Assembles an EventsMediator from three collaborators: the event data source, the global-props
 * manager and the module provider. get() resolves all three on each call and forwards them, in
 * that argument order, to newInstance(), which calls the constructor; create() only stores the
 * providers.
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
public final class EventsMediator_Factory implements Factory<EventsMediator> {
  private final Provider<IEventDataSource> eventsRepositoryProvider;

  private final Provider<EventsGlobalPropsManager> globalPropsManagerProvider;

  private final Provider<IModuleProvider> moduleProvider;

  public EventsMediator_Factory(Provider<IEventDataSource> eventsRepositoryProvider,
      Provider<EventsGlobalPropsManager> globalPropsManagerProvider,
      Provider<IModuleProvider> moduleProvider) {
    this.eventsRepositoryProvider = eventsRepositoryProvider;
    this.globalPropsManagerProvider = globalPropsManagerProvider;
    this.moduleProvider = moduleProvider;
  }

  @Override
  public EventsMediator get() {
    // Each call yields a new mediator, and the collaborators are shared between mediators only if
    // the passed providers are themselves scoped to return one instance.
    return newInstance(eventsRepositoryProvider.get(), globalPropsManagerProvider.get(), moduleProvider.get());
  }

  public static EventsMediator_Factory create(
      Provider<IEventDataSource> eventsRepositoryProvider,
      Provider<EventsGlobalPropsManager> globalPropsManagerProvider,
      Provider<IModuleProvider> moduleProvider) {
    return new EventsMediator_Factory(eventsRepositoryProvider, globalPropsManagerProvider, moduleProvider);
  }

  // Takes its arguments in the same order as the constructor, so code that already holds resolved
  // objects can build a mediator without any providers.
  public static EventsMediator newInstance(IEventDataSource eventsRepository,
      EventsGlobalPropsManager globalPropsManager, IModuleProvider moduleProvider) {
    return new EventsMediator(eventsRepository, globalPropsManager, moduleProvider);
  }
}
