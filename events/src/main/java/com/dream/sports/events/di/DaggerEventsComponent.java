/*
 * Wires the events object graph behind EventsComponent. Builder requires an EventsModule, and the
 * constructor turns each module binding into a memoized provider. These are chained so that the
 * module provider feeds the data source, the data source feeds the global-props manager, and all
 * three feed the mediator, which feeds the event service. The two accessors return the service and
 * the props manager that this component has cached.
 */
package com.dream.sports.events.di;

import com.dream.sports.events.BaseEventService;
import com.dream.sports.events.EventsGlobalPropsManager;
import com.dream.sports.events.EventsMediator;
import com.dream.sports.events.EventsPlugin;
import com.dream.sports.events.IEventDataSource;
import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerEventsComponent implements EventsComponent {
  private final DaggerEventsComponent eventsComponent = this;

  private Provider<IModuleProvider> provideModuleProvider;

  private Provider<IEventDataSource> provideDataSourceProvider;

  private Provider<EventsGlobalPropsManager> provideGlobalPropsManager$plug_events_releaseProvider;

  private Provider<EventsMediator> provideEventsMediator$plug_events_releaseProvider;

  private Provider<BaseEventService> provideEventsService$plug_events_releaseProvider;

  // Construction is private, so instances come only from Builder.build(), which has already
  // checked that the module is set.
  private DaggerEventsComponent(EventsModule eventsModuleParam) {

    initialize(eventsModuleParam);
  }

  public static EventsComponent.Builder builder() {
    return new DaggerEventsComponent.Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final EventsModule eventsModuleParam) {
    // Fields are set in dependency order because each create() call captures the provider objects
    // it is given at that moment; a line moved above the one that sets its input would receive a
    // null provider. DoubleCheck.provider makes each binding compute its value once per component,
    // under a lock, and reuse it afterwards.
    this.provideModuleProvider = DoubleCheck.provider(EventsModule_ProvideModuleProviderFactory.create(eventsModuleParam));
    this.provideDataSourceProvider = DoubleCheck.provider(EventsModule_ProvideDataSourceFactory.create(eventsModuleParam, provideModuleProvider));
    this.provideGlobalPropsManager$plug_events_releaseProvider = DoubleCheck.provider(EventsModule_ProvideGlobalPropsManager$plug_events_releaseFactory.create(eventsModuleParam, provideDataSourceProvider));
    this.provideEventsMediator$plug_events_releaseProvider = DoubleCheck.provider(EventsModule_ProvideEventsMediator$plug_events_releaseFactory.create(eventsModuleParam, provideDataSourceProvider, provideModuleProvider, provideGlobalPropsManager$plug_events_releaseProvider));
    this.provideEventsService$plug_events_releaseProvider = DoubleCheck.provider(EventsModule_ProvideEventsService$plug_events_releaseFactory.create(eventsModuleParam, provideEventsMediator$plug_events_releaseProvider));
  }

  @Override
  public void inject(EventsPlugin plugin) {
        }

  @Override
  public BaseEventService provideEventsService() {
    // The first call builds the whole chain, from module provider through data source, props
    // manager and mediator to service; later calls return the cached service.
    return provideEventsService$plug_events_releaseProvider.get();
  }

  @Override
  public EventsGlobalPropsManager provideGlobalPropsManager() {
    return provideGlobalPropsManager$plug_events_releaseProvider.get();
  }

  private static final class Builder implements EventsComponent.Builder {
    private EventsModule eventsModule;

    @Override
    public DaggerEventsComponent.Builder drsModule(EventsModule drsModule) {
      // checkNotNull throws NullPointerException at once for a null module, so the error shows at
      // the call site and not later in build().
      this.eventsModule = Preconditions.checkNotNull(drsModule);
      return this;
    }

    @Override
    public EventsComponent build() {
      // Throws IllegalStateException if drsModule() was never called.
      Preconditions.checkBuilderRequirement(eventsModule, EventsModule.class);
      return new DaggerEventsComponent(eventsModule);
    }
  }
}
