/*
 * Produces the SharedPreferences for the graph by passing the Context from its provider to
 * PreferencesModule. The component memoizes the result, so every PreferencesHelper it creates
 * reads and writes the same store.
 */
package com.calvivel.bistrozaim.di.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesFactory implements Factory<SharedPreferences> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesFactory(PreferencesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static PreferencesFactory create(
      PreferencesModule module, Provider<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences providePreferences(
      PreferencesModule instance, Context context) {
    // Null from the module becomes a NullPointerException here rather than a failure later inside
    // PreferencesHelper.
    SharedPreferences preferences = instance.providePreferences(context);
    Preconditions.checkNotNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
    return preferences;
  }

  @Override public SharedPreferences get() {
    return providePreferences(module, contextProvider.get());
  }
}
