/*
 * Supplies the AppModule's Context to the graph, throwing NullPointerException instead of passing
 * a null Context on to preferences or the database.
 */
package com.calvivel.bistrozaim.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }

  /**
   * Static so the component can obtain a Context without a factory instance; get() delegates here
   * with the stored module.
   */
  public static Context provideContext(AppModule instance) {
      Context context = instance.getContext();
    Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
    return context;
  }

  @Override public Context get() {
    return provideContext(module);
  }
}
