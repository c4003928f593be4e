/*
 * Connects MainActivity's seven view fields to the views in its layout and releases them again.
 * The constructor looks each view up by id under the given root, and unbind clears the fields.
 * unbind works once; a second call throws.
 */
package com.calvivel.bistrozaim.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.ui.searchSpinner.CustomViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activity;

  public MainActivity_ViewBinding(MainActivity activity, View view) {
    this.activity = activity;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so a layout mismatch shows up at bind time.
    activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.bottomNavigationView = Utils.findRequiredViewAsType(view, R.id.bottomNavigationView, "field 'bottomNavigationView'", BottomNavigationView.class);
    activity.ablMain = Utils.findRequiredViewAsType(view, R.id.ablMain, "field 'ablMain'", AppBarLayout.class);
    activity.tvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    activity.pbLoading = Utils.findRequiredViewAsType(view, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    activity.ivInfo = Utils.findRequiredViewAsType(view, R.id.ivInfo, "field 'ivInfo'", ImageView.class);
    activity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.activity;
    // A null reference means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the activity reference first makes any repeat call fail on the check above.
    this.activity = null;

    target.toolbar = null;
    target.bottomNavigationView = null;
    target.ablMain = null;
    target.tvTitle = null;
    target.pbLoading = null;
    target.ivInfo = null;
    target.viewPager = null;
  }
}
