/*
 * Lets a signed-in user replace their password. onCreate enables Next only while the current and
 * new passwords match the password pattern and the confirmation agrees with the new password. A
 * submit rejects an unchanged password, then sends SHA-1 hashes of both passwords through an
 * RxJava Single on the IO scheduler. The result is handled on the main thread according to its
 * reason code. Both subscriptions go into the inherited disposables container. The listener
 * callbacks onApiError and onStepCompleted handle step tags: a 401 opens the login dialog, and
 * when step 1009 completes the password change is submitted again.
 */
package com.calvivel.bistrozaim.profile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.request.ChangePasswordRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.helpers.TextFormatUtils;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;

public class PasswordChangeActivity extends LoginActivity implements
        View.OnClickListener,
        ActivityActionListener {

    TextInputLayout tilCurrentPassword;

    EditText etCurrentPassword;

    Toolbar toolbar;

    ProgressBar pbLoading;

    EditText etPassword;

    TextInputLayout tilPassword;

    EditText etPasswordConfirm;

    TextInputLayout tilPasswordConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.password_change_));
        // actionButton is the inherited button field that disableButton and enableButton are
        // called around below.
        actionButton = findViewById(R.id.btnNext);
        actionButton.setOnClickListener(this);

        // The current and new passwords use the same pattern and message. The confirmation watcher
        // is given both etPassword and etPasswordConfirm, so it tracks the confirmation against
        // the new password.
        Observable<Boolean> oldPassword = FormValidator.watchFieldLenient(etCurrentPassword,
                tilCurrentPassword, getString(R.string.not_valid_password),
                FormValidator.passwordPattern);
        Observable<Boolean> newPassword = FormValidator.watchFieldLenient(etPassword, tilPassword,
                getString(R.string.not_valid_password), FormValidator.passwordPattern);
        Observable<Boolean> confirm = FormValidator.watchConfirmation(etPassword, etPasswordConfirm,
                tilPasswordConfirm, getString(R.string.passwords_not_equals));

        // combineLatest waits until all three watchers have emitted, then recomputes the AND on
        // each change. For example, a valid current and new password with a mismatched
        // confirmation gives false and keeps Next disabled. The subscription is held in
        // disposables together with the request subscriptions.
        disposables.add(
                Observable.combineLatest(oldPassword, newPassword, confirm, (current, newpass, confirmpass) ->
                        current && newpass && confirmpass)
                        .distinctUntilChanged()
                        .subscribe(fieldsValid -> {
                            disableButton();
                            if (fieldsValid)
                                enableButton();
                        }));
    }

    void submitPasswordChange() {
        String oldPassword = etCurrentPassword.getText().toString();
        String newPassword = etPassword.getText().toString();
        // The raw texts are compared before any request is made. Identical passwords only produce
        // a toast: no spinner, no request, and the button is left as it was.
        if (oldPassword.equals(newPassword)) {
            Toast.makeText(this, R.string.passwords_are_the_same, Toast.LENGTH_SHORT).show();
            return;
        }

        pbLoading.setVisibility(View.VISIBLE);
        // The button is disabled while the request is in flight so it cannot be submitted again;
        // both onSuccess and onError enable it again.
        disableButton();

        APIInterface api = ApiClient.createApiWithToken(this, getAccessToken());

        ChangePasswordRequest request = new ChangePasswordRequest();
        String oldPasswordHash = TextFormatUtils.sha1(oldPassword);
        String newPasswordHash = TextFormatUtils.sha1(newPassword);
        request.setUserPasswordHash(oldPasswordHash);
        request.setUserPasswordNewHash(newPasswordHash);

        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the callbacks can update views and show toasts.
        disposables.add(api.changePassword(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CommonResponse>() {

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        enableButton();
                        // The outcome is chosen by reasonCode alone. Any code other than the two
                        // handled below shows the generic unknown-error toast and leaves the
                        // screen open for another try.
                        int reasonCode = commonResponse.getReasonCode();

                        switch (reasonCode) {
                            case 1100: //success result of
                                // request
                                Toast.makeText(PasswordChangeActivity.this,
                                        R.string.password_changed, Toast.LENGTH_SHORT).show();
                                finish();
                                break;
                            case 1169: //user entered wrong
                                // old password
                                Toast.makeText(PasswordChangeActivity.this,
                                        R.string.wrong_old_password, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(PasswordChangeActivity.this,
                                        R.string.error_server_unknown, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error the Single signals ends here with a generic toast; this path
                        // does not call onApiError, so it never opens the login dialog.
                        pbLoading.setVisibility(View.INVISIBLE);
                        enableButton();
                        Toast.makeText(PasswordChangeActivity.this,
                                R.string.error_server_unknown, Toast.LENGTH_LONG).show();
                        timber.log.Timber.d("createAgent onError");
                    }
                }));
    }

    @Override
    public void onStepCompleted(int stepTag) {
        // Tag 1009 resubmits; submitPasswordChange shows the spinner again unless the passwords
        // are identical. Tag 1013 only shows the spinner again, and any other tag leaves it
        // hidden.
        pbLoading.setVisibility(View.INVISIBLE);
        if (1009 == stepTag) {
            submitPasswordChange();
        } else if (1013 == stepTag) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiError(ErrorInfo errorInfo, int stepTag) {
        pbLoading.setVisibility(View.INVISIBLE);

        // Only 401 is handled specially: startLogin receives stepTag and this activity as
        // listener. Every other code gets the generic unknown-error toast.
        if (errorInfo.getCode() == 401) {
            startLogin(R.layout.dialog_login, getString(R.string.login_to), PasswordChangeActivity.this,
                    PasswordChangeActivity.this, stepTag);
        } else {
            Toast.makeText(this, R.string.error_server_unknown, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Next button triggers a submit; clicks from other views are ignored.
        if (v.getId() == R.id.btnNext) {
            submitPasswordChange();
        }
    }
}
