/*
 * Screen for choosing a new password after a reset link. It reads a confirmation token from its
 * launch intent and keeps Next enabled only while the password matches the password pattern and
 * the confirmation equals it. On submit it sends both values SHA-1 hashed, together with the
 * token. A successful reply always lands on CalculatorActivity in a fresh task, with a toast
 * saying whether the password changed or the link was too old. A failed call keeps the user here
 * with a retry toast.
 */
package com.calvivel.bistrozaim.activity;

import android.content.Intent;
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
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.request.ResetPasswordRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.helpers.TextFormatUtils;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;

public class ResetPasswordActivity extends LoginActivity {

    Toolbar toolbar;

    /**
     * Shown while the reset request is in flight and hidden again in both callbacks.
     */
    ProgressBar pbLoading;

    EditText etPassword;

    TextInputLayout tilPassword;

    EditText etPasswordConfirm;

    TextInputLayout tilPasswordConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Must run after setContentView so the bound views exist before the toolbar and the
        // watchers below use them.
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.restore_password));

        // Null when the launcher put no token; SplashActivity fills it from the deep link's
        // confirmationToken query parameter.
        String confirmationToken = getIntent().getStringExtra("confirmationToken");
        actionButton = findViewById(R.id.btnNext);
        // The token is captured once here, so every click resubmits with the same token.
        actionButton.setOnClickListener(v -> submitNewPassword(confirmationToken));

        //check fields

        Observable<Boolean> passWatcher = FormValidator.watchFieldLenient(etPassword, tilPassword, getString(R.string.not_valid_password), FormValidator.passwordPattern);
        Observable<Boolean> confirmWatcher = FormValidator.watchConfirmation(etPassword, etPasswordConfirm, tilPasswordConfirm, getString(R.string.passwords_not_equals));

        // combineLatest emits only after both watchers have emitted once, so the button state is
        // untouched until then. distinctUntilChanged drops repeats, e.g. true, true, false becomes
        // true, false.
        disposables.add(
                Observable.combineLatest(passWatcher, confirmWatcher, (v1, v2) -> v1 && v2)
                .distinctUntilChanged()
                .subscribe(v -> { disableButton();
                                  if(v) enableButton();}));
    }

    /**
     * Builds the hashed request and sends it on a background thread, handling the reply on the
     * main thread.
     */
    void submitNewPassword(String confirmationToken){
        pbLoading.setVisibility(View.VISIBLE);
        // Uses an authenticated client built with the stored access token, unlike the restore
        // screen, which calls createApi without one.
        APIInterface apiService = ApiClient.createApiWithToken(this, getAccessToken());

        String pass = etPassword.getText().toString();
        String confPass = etPasswordConfirm.getText().toString();

        // The request carries only these hashes, not the typed text.
        final String shaPass = TextFormatUtils.sha1(pass);
        final String shaConfPass = TextFormatUtils.sha1(confPass);

        ResetPasswordRequest request = new ResetPasswordRequest(shaPass, shaConfPass, confirmationToken);

        DisposableSingleObserver<CommonResponse> observer = new DisposableSingleObserver<CommonResponse>(){
                            @Override
                            public void onError(Throwable throwable) {
                                pbLoading.setVisibility(View.INVISIBLE);
                                // Re-enables Next so the user can retry after the connection-error
                                // toast.
                                enableButton();
                                Toast.makeText(ResetPasswordActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                                timber.log.Timber.d("createAgent onError");
                            }
                            @Override
                            public void onSuccess(CommonResponse statusResponse) {
                                    pbLoading.setVisibility(View.INVISIBLE);
                                    enableButton();

                                    Intent calcIntent = new Intent(ResetPasswordActivity.this, CalculatorActivity.class);
                                    // NEW_TASK with CLEAR_TASK removes this screen and everything
                                    // under it, so back does not return to the reset form.
                                    calcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // Every reason code except 1100 is treated as an expired link;
                                    // 1112, for example, also shows that toast.
                                    if(statusResponse.getReasonCode() != 1100) {
                                        Toast.makeText(ResetPasswordActivity.this, R.string.confirmation_link_too_old, Toast.LENGTH_SHORT).show();
                                        startActivity(calcIntent);
                                    }else {
                                        Toast.makeText(ResetPasswordActivity.this, R.string.password_changed, Toast.LENGTH_SHORT).show();
                                        startActivity(calcIntent);
                                    }

                            }
                        };
        // The network call runs on the io scheduler, and the reply is delivered on the main thread
        // because the callbacks touch views.
        apiService.resetPassword(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(observer);
        // Kept with the screen's other subscriptions so it can be disposed together with them.
        disposables.add(observer);
    }
}
