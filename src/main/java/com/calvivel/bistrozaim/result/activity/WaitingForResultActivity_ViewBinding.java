/*
 * Connects the waiting activity's toolbar, progress bar, fragment container and info icon to views
 * found by id under the given root, and nulls them on unbind. Each lookup throws when the id is
 * absent or the view has another type. Because unbind clears target first, a second unbind throws
 * rather than clearing twice.
 */
package com.calvivel.bistrozaim.result.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class WaitingForResultActivity_ViewBinding implements Unbinder {
  private WaitingForResultActivity target;

  public WaitingForResultActivity_ViewBinding(WaitingForResultActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    // This is the same id WaitingForResultActivity passes to findFragmentById to find the shown
    // fragment.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.ivInfo = Utils.findRequiredViewAsType(source, R.id.ivInfo, "field 'ivInfo'", ImageView.class);
  }

  @Override
  public void unbind() {
    WaitingForResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pbLoading = null;
    target.container = null;
    target.ivInfo = null;
  }
}
