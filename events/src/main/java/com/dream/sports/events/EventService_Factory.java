/*
 * Builds EventService objects: get() takes an EventsMediator from the stored provider and passes
 * it to the constructor through newInstance().
 */
package com.dream.sports.events;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventService_Factory implements Factory<EventService> {
  private final Provider<EventsMediator> eventsMediatorProvider;

  public EventService_Factory(Provider<EventsMediator> eventsMediatorProvider) {
    this.eventsMediatorProvider = eventsMediatorProvider;
  }

  @Override
  public EventService get() {
    // Nothing is cached here, so each call asks the provider again and constructs a new
    // EventService; any reuse comes only from how the provider itself is scoped.
    return newInstance(eventsMediatorProvider.get());
  }

  public static EventService_Factory create(Provider<EventsMediator> eventsMediatorProvider) {
    return new EventService_Factory(eventsMediatorProvider);
  }

  public static EventService newInstance(EventsMediator eventsMediator) {
    return new EventService(eventsMediator);
  }
}
