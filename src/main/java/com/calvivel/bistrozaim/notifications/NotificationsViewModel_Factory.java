package com.calvivel.bistrozaim.notifications;

import i.a.a;

import com.calvivel.bistrozaim.db.repository.MessageRepository;

public final class NotificationsViewModel_Factory implements f.c.b<NotificationsViewModel> {
  private final a<MessageRepository> repositoryProvider;

  public NotificationsViewModel_Factory(a<MessageRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Creates a new NotificationsViewModel on every call, taking the repository from
   * repositoryProvider at that moment.
   */
  @Override
  public NotificationsViewModel get() {
    return new NotificationsViewModel(repositoryProvider.get());
  }

  public static NotificationsViewModel_Factory create(a<MessageRepository> repositoryProvider) {
    return new NotificationsViewModel_Factory(repositoryProvider);
  }
}
