/*
 * Assigns LoanOperationActivity's toolbar, progress bar and parent layout from the bound view
 * hierarchy. Each lookup uses ButterKnife's required-view check, which throws if the view is
 * missing or has the wrong type. unbind clears the fields and may be called only once.
 */
package com.calvivel.bistrozaim.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class LoanOperationActivity_ViewBinding implements Unbinder {
  private LoanOperationActivity target;

  public LoanOperationActivity_ViewBinding(LoanOperationActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.clParent = Utils.findRequiredViewAsType(source, R.id.clParent, "field 'clParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoanOperationActivity target = this.target;
    // A second unbind throws IllegalStateException because target was set to null on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pbLoading = null;
    target.clParent = null;
  }
}
