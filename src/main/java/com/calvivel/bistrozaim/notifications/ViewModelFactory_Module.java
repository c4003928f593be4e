package com.calvivel.bistrozaim.notifications;

import androidx.lifecycle.ViewModel;

import i.a.a;

import java.util.Map;

public final class ViewModelFactory_Module implements f.c.b<MapViewModelFactory> {
  /**
   * Wraps the injected map in a MapViewModelFactory. The map is used as given.
   */
  public static MapViewModelFactory provideViewModelFactory(
      Map<Class<? extends ViewModel>, a<ViewModel>> viewModelMap) {
    return new MapViewModelFactory(viewModelMap);
  }
}
