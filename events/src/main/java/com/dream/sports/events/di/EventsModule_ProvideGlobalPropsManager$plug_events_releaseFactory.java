/*
 * Produces the EventsGlobalPropsManager binding by passing a resolved IEventDataSource to the
 * module's provider method. EventsGlobalPropsManager_Factory also needs a Config, but this path
 * takes only the data source and leaves everything else to the module method.
 */
package com.dream.sports.events.di;

import com.dream.sports.events.EventsGlobalPropsManager;
import com.dream.sports.events.IEventDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventsModule_ProvideGlobalPropsManager$plug_events_releaseFactory implements Factory<EventsGlobalPropsManager> {
  private final EventsModule module;

  private final Provider<IEventDataSource> drsDataSourceProvider;

  public EventsModule_ProvideGlobalPropsManager$plug_events_releaseFactory(EventsModule module,
      Provider<IEventDataSource> drsDataSourceProvider) {
    this.module = module;
    this.drsDataSourceProvider = drsDataSourceProvider;
  }

  @Override
  public EventsGlobalPropsManager get() {
    // The data source is fetched at call time; in DaggerEventsComponent it is the same memoized
    // source that the mediator receives, so both share one instance.
    return provideGlobalPropsManager$plug_events_release(module, drsDataSourceProvider.get());
  }

  public static EventsModule_ProvideGlobalPropsManager$plug_events_releaseFactory create(
      EventsModule module, Provider<IEventDataSource> drsDataSourceProvider) {
    return new EventsModule_ProvideGlobalPropsManager$plug_events_releaseFactory(module, drsDataSourceProvider);
  }

  public static EventsGlobalPropsManager provideGlobalPropsManager$plug_events_release(
      EventsModule instance, IEventDataSource drsDataSource) {
    // Rejects a null manager with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideGlobalPropsManager$plug_events_release(drsDataSource));
  }
}
