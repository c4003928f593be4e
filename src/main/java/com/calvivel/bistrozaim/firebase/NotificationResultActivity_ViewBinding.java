/*
 * Connects NotificationResultActivity's toolbar field to the view with id toolbar, and clears the
 * field on unbind. The lookup throws if the view is missing or is not a Toolbar. unbind works only
 * once; a second call throws IllegalStateException because the target reference has already been
 * cleared.
 */
package com.calvivel.bistrozaim.firebase;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class NotificationResultActivity_ViewBinding implements Unbinder {
    private NotificationResultActivity target;

    public NotificationResultActivity_ViewBinding(NotificationResultActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        NotificationResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
