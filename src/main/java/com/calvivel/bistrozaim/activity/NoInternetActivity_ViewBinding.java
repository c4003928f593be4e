/*
 * Binds NoInternetActivity's three view fields by id and clears them in unbind, which throws if
 * called a second time.
 */
package com.calvivel.bistrozaim.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class NoInternetActivity_ViewBinding implements Unbinder {
  private NoInternetActivity activity;

  public NoInternetActivity_ViewBinding(NoInternetActivity activity, View view) {
    this.activity = activity;

    // Each lookup throws, naming the field, when an id is missing or its view has another type.
    activity.llRefresh = Utils.findRequiredViewAsType(view, R.id.llRefresh, "field 'llRefresh'", LinearLayout.class);
    activity.tvDescription = Utils.findRequiredViewAsType(view, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    activity.tvPhone = Utils.findRequiredViewAsType(view, R.id.tvPhone, "field 'tvPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    NoInternetActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes a second unbind hit the exception above.
    this.activity = null;

    target.llRefresh = null;
    target.tvDescription = null;
    target.tvPhone = null;
  }
}
