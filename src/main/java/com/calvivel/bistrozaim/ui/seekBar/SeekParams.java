/*
 * Holds one seek bar progress update; the constructor takes the bar but sets nothing, so fields
 * keep Java defaults.
 */
package com.calvivel.bistrozaim.ui.seekBar;

public class SeekParams {
    public int progress;//实时进度
    public float percent;//实时进百分比
    public boolean fromUser;//来自用户的回应
    public int thumbPosition;
    public String tickText;
    SeekParams(IndicatorSeekBar seekBar) {
    }

}
