/*
 * Produces the MessageDao for the graph by asking DatabaseModule for the DAO of the database its
 * provider returns. get() resolves the database first, which builds it on first use, and then
 * passes it to provideDao. That call rejects a null DAO with NullPointerException, so consumers
 * never receive null.
 */
package com.calvivel.bistrozaim.di.database;

import com.calvivel.bistrozaim.db.repository.DemoDatabase;
import com.calvivel.bistrozaim.storage.MessageDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaoFactory implements Factory<MessageDao> {
    private final DatabaseModule module;
    private final Provider<DemoDatabase> databaseProvider;

    public DaoFactory(DatabaseModule module, Provider<DemoDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static DaoFactory create(DatabaseModule module, Provider<DemoDatabase> databaseProvider) {
        return new DaoFactory(module, databaseProvider);
    }

    /**
     * Static so the component can reuse the null check without holding a factory instance.
     */
    public static MessageDao provideDao(DatabaseModule instance, DemoDatabase database) {
        MessageDao dao = instance.provideDao(database);
        Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
    }

    @Override
    public MessageDao get() {
        return provideDao(module, databaseProvider.get());
    }
}
