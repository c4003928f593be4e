/*
 * Shared base for screens that opens the default shared preferences and an editor on creation,
 * then offers helpers for toolbars, dialogs, fragment swaps and starting activities with user data
 * and an action string. The dialog helpers only fill dialogBuilder and dialogView; the subclass
 * must create and show dialog itself, and validateCodeInput relies on that because it toggles the
 * dialog's positive button. Rx subscriptions go into disposables, which is disposed in onDestroy.
 * New intents are routed by their "action" extra through handleIntentAction.
 */
package com.calvivel.bistrozaim.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.Observable;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    public SharedPreferences preferences;
    /**
     * Starts empty; onCreate adds the invalid-password message as its first entry.
     */
    public ArrayList<String> validationMessages = new ArrayList<>();
    /**
     * Only validateCodeInput reads this here, so it must be assigned and shown before the watched
     * field emits.
     */
    public AlertDialog dialog;
    public View dialogView;
    public SharedPreferences.Editor preferencesEditor;
    public AlertDialog.Builder dialogBuilder;
    public TextView titleView;
    /**
     * Must be set by the subclass before disableButton or enableButton runs.
     */
    public Button actionButton;
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        preferencesEditor = preferences.edit();
        validationMessages.add(getString(R.string.not_valid_password));
    }

    /**
     * The disabled look uses disabled_btn and the enabled look uses colorAccent, so the button's
     * colour follows its state.
     */
    protected void disableButton() {
        actionButton.setEnabled(false);
        actionButton.setBackgroundColor(getResources().getColor(R.color.disabled_btn));
    }

    public void enableButton() {
        actionButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        actionButton.setEnabled(true);
    }

    /**
     * Any exception from making or showing the toast is swallowed, so a failed toast never breaks
     * the caller.
     */
    public void showToast(int resId) {
        try{
            Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
        }catch (Exception e){

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing ends every validator subscription, so none of them keeps updating views after
        // the activity is gone.
        disposables.dispose();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentAction(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen rather than navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupToolbar(Toolbar toolbar, String title){
        this.setupToolbar(toolbar, title, true);
    }

    public void setupToolbar(Toolbar toolbar, String title, boolean active) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(active);
            getSupportActionBar().setDisplayShowHomeEnabled(active);
        }
        // The toolbar layout must contain a tvTitle view, because the title is written both to the
        // action bar and to this view.
        titleView = toolbar.findViewById(R.id.tvTitle);
        titleView.setText(title);
    }

    public void showMessageDialog(String message) {
        buildDialog(0, null, null, message);
    }

    public void showCustomDialog(int layout, String title) {
        buildDialog(layout, title, null, null);
    }

    /**
     * Builds a fresh dialogBuilder without creating or showing it. A layout of 0 means no custom
     * view, a null title keeps the default title, and a null message adds none. A null cancelTitle
     * falls back to the platform Cancel label, and the negative button only dismisses.
     */
    public void buildDialog(int layout, String title, String cancelTitle, String contentMessage) {
        dialogBuilder = new AlertDialog.Builder(this);
        if (layout != 0) {
            dialogView = LayoutInflater.from(this).inflate(layout, null);
            dialogBuilder.setView(dialogView);
        }
        if (title != null) {
            TextView textView = new TextView(this);
            textView.setText(title);
            textView.setPadding(20, 15, 20, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(24);
            dialogBuilder.setCustomTitle(textView);
        }
        if (contentMessage != null) {
            dialogBuilder.setMessage(contentMessage);
        }
        if (cancelTitle == null) cancelTitle = getString(android.R.string.cancel);
        dialogBuilder.setNegativeButton(cancelTitle, (dialogInterface, which) -> dialogInterface.dismiss());
    }

    /**
     * phoneNumber selects the phone-number pattern and otherwise the max-length pattern. Both
     * report the same validator_code error.
     */
    public void validateCodeInput(EditText input, TextInputLayout hint, boolean phoneNumber) {
        Observable<Boolean> subject;
        if (!phoneNumber) {
            subject = FormValidator.watchFieldTrimmed(input, hint, getString(R.string.validator_code), FormValidator.maxLengthPattern);
        } else {
            subject = FormValidator.watchFieldTrimmed(input, hint, getString(R.string.validator_code), FormValidator.phoneNumberPattern);
        }
        disposables.add(subject.subscribe(isValid -> {
            // Each emission first clears the error and enables the positive button, then reverses
            // both when the value is invalid, so the button follows the latest input.
            hint.setError(null);
            hint.setErrorEnabled(false);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            if (!isValid) {
                hint.setErrorEnabled(true);
                hint.setError(getString(R.string.validator_code));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        }));
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in R.id.container, so the layout must have that container.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    public void launchActivity(Class cls, UserDataResponse.ResultData userData, String action) {
        launchActivity(cls, userData, false, action);
    }

    public void launchActivity(Class cls, UserDataResponse.ResultData userData, boolean finish, String action) {
        // The finish flag is passed on as clearStack, not as a call to finish(). For example,
        // launchActivity(X, data, true, "a") gives expectResult false and clearStack true, which
        // adds NEW_TASK|CLEAR_TASK.
        launchActivity(cls, userData, false, finish, action);
    }

    public void launchActivity(Class cls, UserDataResponse.ResultData userData, boolean expectResult, boolean clearStack, String action) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("user_data", userData);
        intent.putExtra("action", action);
        if (clearStack) {
            // Used together, these two flags leave the started activity alone in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (expectResult) {
            // Request code 22 is the one a result callback will see.
            startActivityForResult(intent, 22);
        } else {
            startActivity(intent);
        }
    }

    /**
     * A missing or unrecognized action does nothing.
     */
    void handleIntentAction(Intent intent) {
        String action = intent.getStringExtra("action");
        if (action != null) {
            switch (action) {
                case "update_app":
                    String appVersion = intent.getStringExtra("appVersion");
                    // For update_app, the store listing for this package opens unless appVersion
                    // is missing or equals "8.8".
                    if (appVersion == null) {
                        return;
                    }
                    if (appVersion.equals("8.8")) {
                        return;
                    }
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(updateIntent);
                    break;
                case "open__current_credit_state":
                    Intent i = new Intent(this, BaseActivity.class);
                    i.putExtra("action", action);
                    Bundle b = new Bundle();
                    i.putExtras(b);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setFlags(Intent.FLAG_FROM_BACKGROUND);
                    i.setAction(Long.toString(System.currentTimeMillis()));
                    break;
            }
        }
    }
}
