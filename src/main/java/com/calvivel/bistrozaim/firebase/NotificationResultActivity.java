/*
 * Shows the outcome of a payment after a payment-status notification is tapped, using the toolbar
 * and fragment helpers inherited from LoginActivity. The payment code arrives in the action extra
 * and is handed to RepayResultFragment. When onOperation is called, the activity restarts the app
 * from the splash screen in a fresh task.
 */
package com.calvivel.bistrozaim.firebase;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.SplashActivity;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.fragment.RepayResultFragment;

public class NotificationResultActivity extends LoginActivity implements OperationListener {

    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_for_result);
        // Must follow setContentView, because the binding looks up the toolbar in the inflated
        // layout.
        ButterKnife.bind(this);

        String action = getIntent().getStringExtra("action");
        timber.log.Timber.d("handleUpdateAppIntent: %s", action);

        // Without the extra, the screen keeps its bare layout with no title or fragment. The
        // payment notification always supplies a non-null string here.
        if (action != null) {
            setupToolbar(toolbar, getString(R.string.loan_payment));
            showFragment(RepayResultFragment.newInstance(action));
        }
    }

    @Override
    public void onBankAccountRequested() {

    }

    @Override
    public void onOperation(Bundle data) {
        // NEW_TASK with CLEAR_TASK discards this task, so Back does not return to the result
        // screen.
        Intent intent = new Intent(this, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
