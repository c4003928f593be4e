/*
 * Stores the activity, two field and layout pairs, a handler and an action code at construction,
 * and forwards each editor action together with them.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.callback.ActivityActionListener;

/**
 * Keyboard-action listener that passes everything to LoginActivity.onEditorAction.
 * Validation rules stay in one place, and this class only fixes the two field/layout pairs and the
 * action code.
 */
public final class ValidatingEditorActionListener implements TextView.OnEditorActionListener {

    /**
     * LoginActivity whose onEditorAction receives every event; the listener keeps no state of its
     * own beyond these final references.
     */
    private final LoginActivity activity;
    private final EditText firstField;
    private final TextInputLayout firstLayout;
    private final EditText secondField;
    private final TextInputLayout secondLayout;
    /**
     * Passed through unchanged together with actionCode; this class never calls it itself.
     */
    private final ActivityActionListener actionHandler;
    private final int actionCode;

    public ValidatingEditorActionListener(
            LoginActivity activity,
            EditText firstField,
            TextInputLayout firstLayout,
            EditText secondField,
            TextInputLayout secondLayout,
            ActivityActionListener actionHandler,
            int actionCode
    ) {
        this.activity = activity;
        this.firstField = firstField;
        this.firstLayout = firstLayout;
        this.secondField = secondField;
        this.secondLayout = secondLayout;
        this.actionHandler = actionHandler;
        this.actionCode = actionCode;
    }

    /**
     * The boolean from LoginActivity is returned as is, and under the OnEditorActionListener
     * contract true means the action was consumed and the default handling is skipped.
     */
    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return activity.onEditorAction(
                firstField,
                firstLayout,
                secondField,
                secondLayout,
                actionHandler,
                actionCode,
                view,
                actionId,
                event
        );
    }
}
