/*
 * Produces the MessageRepository for the graph by passing the DAO from its provider to
 * DatabaseModule. get() resolves the DAO, and through it the database, before building the
 * repository. The component memoizes this factory, so the service and the activity share one
 * repository.
 */
package com.calvivel.bistrozaim.di.database;

import com.calvivel.bistrozaim.db.repository.MessageRepository;
import com.calvivel.bistrozaim.storage.MessageDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<MessageRepository> {
  private final DatabaseModule module;

  private final Provider<MessageDao> daoProvider;

  public RepositoryFactory(DatabaseModule module, Provider<MessageDao> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  public static RepositoryFactory create(
      DatabaseModule module, Provider<MessageDao> daoProvider) {
    return new RepositoryFactory(module, daoProvider);
  }

  public static MessageRepository provideRepository(
      DatabaseModule instance, MessageDao messageDao) {
    // Each call on this static method builds a new MessageRepositoryImpl; sharing comes only from
    // the DoubleCheck wrapper in the component.
    MessageRepository messageRepository = instance.provideRepository(messageDao);
    Preconditions.checkNotNull(messageRepository, "Cannot return null from a non-@Nullable @Provides method");
    return messageRepository;
  }

  @Override public MessageRepository get() {
    return provideRepository(module, daoProvider.get());
  }
}
