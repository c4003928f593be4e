/*
 * Builds the MapViewModelFactory from the map of view model classes to their providers.
 */
package com.calvivel.bistrozaim.notifications;

import androidx.lifecycle.ViewModel;

import javax.inject.Provider;

import java.util.Map;

public final class ViewModelFactory_Module {
  public static MapViewModelFactory provideViewModelFactory(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap) {
    return new MapViewModelFactory(viewModelMap);
  }
}
