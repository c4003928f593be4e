/*
 * Assigns LoansHistoryActivity's progress bar, RecyclerView, toolbar and textView34 from the bound
 * view hierarchy. Each lookup uses ButterKnife's required-view check, which throws if the view is
 * missing or has the wrong type. unbind nulls all four fields.
 */
package com.calvivel.bistrozaim.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class LoansHistoryActivity_ViewBinding implements Unbinder {
  private LoansHistoryActivity target;

  public LoansHistoryActivity_ViewBinding(LoansHistoryActivity target, View source) {
    this.target = target;

    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.rvConfirmedAgreements = Utils.findRequiredViewAsType(source, R.id.rvConfirmedAgreements, "field 'rvConfirmedAgreements'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textView34 = Utils.findRequiredViewAsType(source, R.id.textView34, "field 'textView34'", TextView.class);
  }

  @Override
  public void unbind() {
    LoansHistoryActivity target = this.target;
    // unbind can run only once: the first call clears target, so any later call throws
    // IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoading = null;
    target.rvConfirmedAgreements = null;
    target.toolbar = null;
    target.textView34 = null;
  }
}
