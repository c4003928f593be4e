/*
 * Sets the fragment's view model factory field by casting the given object to MapViewModelFactory.
 */
package com.calvivel.bistrozaim.notifications;

public final class NotificationsFragment_MembersInjector {
  public static void injectViewModelFactory(NotificationsFragment instance,
      Object viewModelFactory) {
    instance.viewModelFactory = (MapViewModelFactory) viewModelFactory;
  }
}
