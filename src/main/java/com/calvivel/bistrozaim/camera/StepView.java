package com.calvivel.bistrozaim.camera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvivel.bistrozaim.R;

/**
 * Shows which of the three enrolment photos is being taken, or that all are done.
 */
public class StepView extends AppCompatTextView {

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStep(int step, boolean animate) {
        setText(getContext().getString(R.string.photo_step, step + 1));
    }

    public void setCompleted(boolean completed) {
        setText(completed ? R.string.photo_steps_completed : R.string.adding_photo);
    }
}
