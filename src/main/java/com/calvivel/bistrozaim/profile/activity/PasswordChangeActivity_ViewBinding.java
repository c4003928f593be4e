/*
 * Binds the password-change screen. The constructor resolves eight views by id from source and
 * assigns them to the activity's fields: the toolbar, the spinner, and a layout and edit-text pair
 * for each of the current, new and confirmation passwords. unbind releases the activity and sets
 * every field back to null.
 */
package com.calvivel.bistrozaim.profile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;

public class PasswordChangeActivity_ViewBinding implements Unbinder {
    private PasswordChangeActivity target;

    public PasswordChangeActivity_ViewBinding(PasswordChangeActivity target, View source) {
        this.target = target;

        // Each lookup is required and type-checked. If the layout has no view with that id, or the
        // view has a different class, construction throws with a message naming the field, e.g.
        // "field 'tilCurrentPassword'", so a mismatched layout fails as soon as the screen is
        // bound.
        target.tilCurrentPassword = Utils.findRequiredViewAsType(source, R.id.tilCurrentPassword, "field 'tilCurrentPassword'", TextInputLayout.class);
        target.etCurrentPassword = Utils.findRequiredViewAsType(source, R.id.etCurrentPassword, "field 'etCurrentPassword'", EditText.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
        target.tilPassword = Utils.findRequiredViewAsType(source, R.id.tilPassword, "field 'tilPassword'", TextInputLayout.class);
        target.etPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.etPasswordConfirm, "field 'etPasswordConfirm'", EditText.class);
        target.tilPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.tilPasswordConfirm, "field 'tilPasswordConfirm'", TextInputLayout.class);
    }

    @Override
    public void unbind() {
        PasswordChangeActivity target = this.target;
        // The target is read into a local and this.target is cleared before the views are, so a
        // repeated unbind sees null and throws "Bindings already cleared." instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the activity holds no view references; any later use of these
        // fields would meet null.
        target.tilCurrentPassword = null;
        target.etCurrentPassword = null;
        target.toolbar = null;
        target.pbLoading = null;
        target.etPassword = null;
        target.tilPassword = null;
        target.etPasswordConfirm = null;
        target.tilPasswordConfirm = null;
    }
}
