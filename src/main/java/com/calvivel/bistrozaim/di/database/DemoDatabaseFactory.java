/*
 * Produces the DemoDatabase for the graph from DatabaseModule and the Context provider. get()
 * fetches the Context on each call and asks the module to build a database. The component wraps
 * this factory in DoubleCheck, so only the first call actually opens the database.
 */
package com.calvivel.bistrozaim.di.database;

import android.content.Context;

import com.calvivel.bistrozaim.db.repository.DemoDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DemoDatabaseFactory implements Factory<DemoDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public DemoDatabaseFactory(DatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DemoDatabaseFactory create(
      DatabaseModule module, Provider<Context> contextProvider) {
    return new DemoDatabaseFactory(module, contextProvider);
  }

  public static DemoDatabase provideDatabase(
      DatabaseModule instance, Context context) {
    // A null result is turned into NullPointerException with the message below, so the DAO factory
    // never receives null.
    DemoDatabase database = instance.provideDatabase(context);
    Preconditions.checkNotNull(database, "Cannot return null from a non-@Nullable @Provides method");
    return database;
  }

  @Override public DemoDatabase get() {
    return provideDatabase(module, contextProvider.get());
  }
}
