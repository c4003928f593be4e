/*
 * Keeps the given fragment's btnNext disabled and drawn in the disabled colour on each tick, then
 * enables it and gives it the accent colour when the countdown ends.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.os.CountDownTimer;

import com.calvivel.bistrozaim.R;

class ButtonCountDownTimer extends CountDownTimer {
    final LoanPassportFragment fragment;

    ButtonCountDownTimer(LoanPassportFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.btnNext.setEnabled(true);
        // getResources throws on a fragment that is not attached, so the colour is set only while
        // the fragment is added; setEnabled runs either way.
        if (fragment.isAdded()) {
            fragment.btnNext.setBackgroundColor(fragment
                    .getResources()
                    .getColor(R.color.colorAccent));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        fragment.btnNext.setEnabled(false);
        if (fragment.isAdded()) {
            fragment.btnNext.setBackgroundColor(fragment
                    .getResources()
                    .getColor(R.color.disabled_btn));
        }
    }
}
