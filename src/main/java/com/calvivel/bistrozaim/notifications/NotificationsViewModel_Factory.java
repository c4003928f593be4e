/*
 * Dagger factory that builds a new NotificationsViewModel on each get, taking the repository from
 * the provider at that moment; create wraps a repository provider in such a factory.
 */
package com.calvivel.bistrozaim.notifications;

import javax.inject.Provider;

import com.calvivel.bistrozaim.db.repository.MessageRepository;

public final class NotificationsViewModel_Factory implements dagger.internal.Factory<NotificationsViewModel> {
  private final Provider<MessageRepository> repositoryProvider;

  public NotificationsViewModel_Factory(Provider<MessageRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NotificationsViewModel get() {
    return new NotificationsViewModel(repositoryProvider.get());
  }

  public static NotificationsViewModel_Factory create(Provider<MessageRepository> repositoryProvider) {
    return new NotificationsViewModel_Factory(repositoryProvider);
  }
}
