/*
 * Shows a 59-second countdown and asks the host WaitingForResultActivity every 5 seconds to check
 * the order and contract. onCreateView starts the timer and creates the handler and the polling
 * runnable. onStart and onStop start and stop the poll, so onCreateView must run before onStart
 * reaches handler.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.fragment.BaseFragment;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;

public class WaitingForResultFragment extends BaseFragment {

    Handler handler;
    Runnable pollRunnable;

    public static Fragment newInstance() {
        Fragment fragment = new WaitingForResultFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_waiting_for_result, container, false);
        TextView timerView = v.findViewById(R.id.tvTimer);
        // The seconds come from integer division: 23000 ms left shows "0:23", and 8400 ms gives 8,
        // shown as "0:08" through the branch below.
        new CountDownTimer(59000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = (millisUntilFinished / 1000);
                String text = "0:" + seconds;
                timerView.setText(text);
                timerView.setVisibility(View.VISIBLE);
                // Replaces the text set above, padding one-digit seconds with a zero.
                if (seconds < 10) {
                    timerView.setText("0:0" + seconds);
                }
            }

            @Override
            public void onFinish() {
                timerView.setVisibility(View.GONE);
            }
        }.start();

        handler = new Handler();
        // Asks the activity for the result every 5 seconds until the fragment stops.
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((WaitingForResultActivity) getActivity()).checkOrderAndContract((WaitingForResultActivity) getActivity(), 8007);
                }
                // The runnable posts itself again, so the poll repeats even when no activity is
                // attached.
                handler.postDelayed(this, 5000);
            }
        };
        // onStart removes this first post and posts again, so only one poll runs at a time.
        handler.postDelayed(pollRunnable, 5000);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment that comes back from the background looks again, 5 s on.
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, 5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the callback here ends the poll until onStart. Without it,
        // checkOrderAndContract would keep firing after the fragment stops.
        handler.removeCallbacks(pollRunnable);
    }
}
