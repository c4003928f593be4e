/*
 * Callbacks from a seek bar: progress updates carried in SeekParams, and touch start and stop.
 */
package com.calvivel.bistrozaim.ui.seekBar;

public interface IndicatorSeekBarListener {
    void onProgressChanged(SeekParams seekParams);
    void onStartTrackingTouch(IndicatorSeekBar seekBar);
    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
