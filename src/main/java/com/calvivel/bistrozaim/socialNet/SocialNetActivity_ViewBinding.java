/*
 * Binds SocialNetActivity's five view fields to views found by id in the given source view, and
 * clears them on unbind. The constructor fills fbLoginButton, toolbar, friendProfilePicture,
 * tvUserName and pbLoading with Utils.findRequiredViewAsType; unbind sets the same fields and its
 * own target reference to null.
 */
package com.calvivel.bistrozaim.socialNet;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.calvivel.bistrozaim.R;

public class SocialNetActivity_ViewBinding implements Unbinder {
  private SocialNetActivity target;

  public SocialNetActivity_ViewBinding(SocialNetActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, citing the quoted field name, when an id is absent or of
    // another type, so the layout must contain all five views.
    target.fbLoginButton = Utils.findRequiredViewAsType(source, R.id.fbLoginButton, "field 'fbLoginButton'", LoginButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.friendProfilePicture = Utils.findRequiredViewAsType(source, R.id.friendProfilePicture, "field 'friendProfilePicture'", ProfilePictureView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SocialNetActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fbLoginButton = null;
    target.toolbar = null;
    target.friendProfilePicture = null;
    target.tvUserName = null;
    target.pbLoading = null;
  }
}
