/*
 * Produces the BaseEventService binding: get() resolves the mediator and hands it to the module's
 * provider method through the static helper, which also rejects a null result. The module method
 * decides which concrete service is returned.
 */
package com.dream.sports.events.di;

import com.dream.sports.events.BaseEventService;
import com.dream.sports.events.EventsMediator;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventsModule_ProvideEventsService$plug_events_releaseFactory implements Factory<BaseEventService> {
  private final EventsModule module;

  private final Provider<EventsMediator> mediatorProvider;

  public EventsModule_ProvideEventsService$plug_events_releaseFactory(EventsModule module,
      Provider<EventsMediator> mediatorProvider) {
    this.module = module;
    this.mediatorProvider = mediatorProvider;
  }

  @Override
  public BaseEventService get() {
    // In DaggerEventsComponent the mediator provider is memoized, so repeated calls here pass the
    // same mediator each time.
    return provideEventsService$plug_events_release(module, mediatorProvider.get());
  }

  public static EventsModule_ProvideEventsService$plug_events_releaseFactory create(
      EventsModule module, Provider<EventsMediator> mediatorProvider) {
    return new EventsModule_ProvideEventsService$plug_events_releaseFactory(module, mediatorProvider);
  }

  public static BaseEventService provideEventsService$plug_events_release(EventsModule instance,
      EventsMediator mediator) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideEventsService$plug_events_release(mediator));
  }
}
