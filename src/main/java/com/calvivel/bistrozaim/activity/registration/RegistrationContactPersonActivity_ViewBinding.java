/*
 * Binds the toolbar, the progress bar and the list of RegistrationContactPersonActivity from the
 * inflated layout by id, with type checks, and nulls those three fields again on unbind.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class RegistrationContactPersonActivity_ViewBinding implements Unbinder {
  private RegistrationContactPersonActivity target;

  public RegistrationContactPersonActivity_ViewBinding(RegistrationContactPersonActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    // The field recyclerView is bound from the id recycler_view. The quoted text naming the field
    // only appears in the error if the lookup fails.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RegistrationContactPersonActivity target = this.target;
    // Throws if unbind has already run, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pbLoading = null;
    target.recyclerView = null;
  }
}
