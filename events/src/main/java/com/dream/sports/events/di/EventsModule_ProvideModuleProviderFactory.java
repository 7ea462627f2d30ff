/*
 * Supplies the IModuleProvider binding straight from the module, with no other inputs. It is the
 * root of the chain in DaggerEventsComponent, and every other binding there depends on it directly
 * or through another binding.
 */
package com.dream.sports.events.di;

import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventsModule_ProvideModuleProviderFactory implements Factory<IModuleProvider> {
  private final EventsModule module;

  public EventsModule_ProvideModuleProviderFactory(EventsModule module) {
    this.module = module;
  }

  @Override
  public IModuleProvider get() {
    return provideModuleProvider(module);
  }

  public static EventsModule_ProvideModuleProviderFactory create(EventsModule module) {
    return new EventsModule_ProvideModuleProviderFactory(module);
  }

  public static IModuleProvider provideModuleProvider(EventsModule instance) {
    // Returns whatever the module hands back, and fails with NullPointerException if that value is
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideModuleProvider());
  }
}
