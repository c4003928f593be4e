package com.calvivel.bistrozaim.ui.seekBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The seek bar that IndicatorSeekBarListener and SeekParams describe. Nothing in the app shows it.
 */
public class IndicatorSeekBar extends View {

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
