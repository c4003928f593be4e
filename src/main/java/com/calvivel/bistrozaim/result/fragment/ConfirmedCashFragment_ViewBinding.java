/*
 * Connects ConfirmedCashFragment's status title, map card and working-time text to views by id,
 * and nulls those fields on unbind.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class ConfirmedCashFragment_ViewBinding implements Unbinder {
    private ConfirmedCashFragment target;

    public ConfirmedCashFragment_ViewBinding(ConfirmedCashFragment target, View source) {
        this.target = target;

        // Each id must exist with the given type, because onCreateView sets text and visibility on
        // these fields right after binding.
        target.tvStatusTitle = Utils.findRequiredViewAsType(source, R.id.tvStatusTitle, "field 'tvStatusTitle'", TextView.class);

        target.cvMap = Utils.findRequiredViewAsType(source, R.id.cvMap, "field 'cvMap'", CardView.class);
        target.tvWorkingTime = Utils.findRequiredViewAsType(source, R.id.tvWorkingTime, "field 'tvWorkingTime'", TextView.class);
    }

    @Override
    public void unbind() {
        ConfirmedCashFragment target = this.target;
        // Throws on a second unbind, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStatusTitle = null;
        target.cvMap = null;
        target.tvWorkingTime = null;
    }
}
