/*
 * Produces the EventsMediator binding from the module's provider method, feeding it a data source,
 * a module provider and a global-props manager. The stored providers are resolved only inside
 * get(), in that order, and the values go to the static helper, which calls the module method and
 * rejects a null result. This argument order differs from EventsMediator_Factory, which passes the
 * props manager second.
 */
package com.dream.sports.events.di;

import com.dream.sports.events.EventsGlobalPropsManager;
import com.dream.sports.events.EventsMediator;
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
public final class EventsModule_ProvideEventsMediator$plug_events_releaseFactory implements Factory<EventsMediator> {
  private final EventsModule module;

  private final Provider<IEventDataSource> drsDataSourceProvider;

  private final Provider<IModuleProvider> moduleProvider;

  private final Provider<EventsGlobalPropsManager> eventsGlobalPropsManagerProvider;

  // DaggerEventsComponent passes the data-source, module-provider and props-manager providers in
  // exactly this parameter order, so any change to the order here has to be made in that call too.
  public EventsModule_ProvideEventsMediator$plug_events_releaseFactory(EventsModule module,
      Provider<IEventDataSource> drsDataSourceProvider,
      Provider<IModuleProvider> moduleProvider,
      Provider<EventsGlobalPropsManager> eventsGlobalPropsManagerProvider) {
    this.module = module;
    this.drsDataSourceProvider = drsDataSourceProvider;
    this.moduleProvider = moduleProvider;
    this.eventsGlobalPropsManagerProvider = eventsGlobalPropsManagerProvider;
  }

  @Override
  public EventsMediator get() {
    return provideEventsMediator$plug_events_release(module, drsDataSourceProvider.get(), moduleProvider.get(), eventsGlobalPropsManagerProvider.get());
  }

  public static EventsModule_ProvideEventsMediator$plug_events_releaseFactory create(
      EventsModule module, Provider<IEventDataSource> drsDataSourceProvider,
      Provider<IModuleProvider> moduleProvider,
      Provider<EventsGlobalPropsManager> eventsGlobalPropsManagerProvider) {
    return new EventsModule_ProvideEventsMediator$plug_events_releaseFactory(module, drsDataSourceProvider, moduleProvider, eventsGlobalPropsManagerProvider);
  }

  public static EventsMediator provideEventsMediator$plug_events_release(EventsModule instance,
      IEventDataSource drsDataSource, IModuleProvider moduleProvider,
      EventsGlobalPropsManager eventsGlobalPropsManager) {
    // A null return from the module method raises NullPointerException here rather than later in
    // the service factory that consumes the mediator.
    return Preconditions.checkNotNullFromProvides(instance.provideEventsMediator$plug_events_release(drsDataSource, moduleProvider, eventsGlobalPropsManager));
  }
}
