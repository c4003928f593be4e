/*
 * Screen for requesting a password restore by e-mail or phone. On each emission of the validation
 * watcher it sets the input's error text, the Next button and an emailValid flag. The request can
 * be sent from the button or from the keyboard's Done action, using an API client without an
 * access token. Successful replies are dispatched by reason code to toasts and sometimes to
 * finish(). Transport errors go through ApiErrorHandler, which can call back into onApiError with
 * a parsed error code. The progress bar is shown on submit and hidden in each callback.
 */
package com.calvivel.bistrozaim.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.RestorePasswordRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;

public class RestorePasswordActivity extends LoginActivity implements View.OnClickListener {

    TextInputLayout tilEmail;

    EditText etEmail;

    Toolbar toolbar;

    ProgressBar pbLoading;

    /**
     * Mirrors the last validation result so the Done key can skip invalid input; it stays false
     * until the watcher first emits a valid value.
     */
    private boolean emailValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_password);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.restore_password));

        actionButton = findViewById(R.id.btnNext);
        actionButton.setOnClickListener(this);

        Observable<Boolean> emailWatcher = FormValidator.watchFieldLenient(etEmail, tilEmail, getString(R.string.not_valid_mail_or_phone_number), FormValidator.emailOrPhonePattern);

        disposables.add(
                emailWatcher.subscribe(valid -> { tilEmail.setError(null);
                                                tilEmail.setErrorEnabled(false);
                                                enableButton();
                                                emailValid = true;
                                                if(!valid){
                                                        tilEmail.setErrorEnabled(true);
                                                        tilEmail.setError(getString(R.string.not_valid_mail_or_phone_number));
                                                        disableButton();
                                                        emailValid = false;
                                                }}));

        // Done submits only when the last emission was valid. Returning false leaves the editor's
        // default handling of the action in place.
        etEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if(emailValid){requestPasswordRestore();}
            }
            return false;
        });
    }

    @Override
    public void onApiError(ErrorInfo error, int errorReasonCode){
        pbLoading.setVisibility(View.INVISIBLE);
        if(error != null && (error.getCode() == 309 || error.getCode() == 2)){Toast.makeText(this, R.string.didnt_find_user, Toast.LENGTH_SHORT).show();}
        else if(error != null && error.getCode() == 310 && error.getMessage().contains("25406ac8-3368-4d1f-9160-426234fa6d29")){Toast.makeText(this, String.format(getString(R.string.cant_restore_password), getString(R.string.fb), getString(R.string.fb)), Toast.LENGTH_LONG).show();}
    }

    private void requestPasswordRestore(){
        // The button stays disabled until a reply arrives, so repeated taps do not send duplicate
        // requests.
        disableButton();
        pbLoading.setVisibility(View.VISIBLE);
        APIInterface apiService = ApiClient.createApi(this);

        // By default the typed text goes in the second constructor argument; the prefixed case
        // below moves it to the first and switches the success message.
        RestorePasswordRequest request = new RestorePasswordRequest(null, etEmail.getText().toString());
        String description = getString(R.string.forgot_login_sent);

        // input starting with this prefix is sent as a phone number instead of an e-mail
        if(etEmail.getText().toString().startsWith("+380")){
            request = new RestorePasswordRequest(etEmail.getText().toString(), null);
            description = getString(R.string.forgot_login_sent_phone);
        }

        // Copied into a final local because the anonymous observer can capture only effectively
        // final variables.
        final String finalDescription = description;
        DisposableSingleObserver<CommonResponse> observer = new DisposableSingleObserver<CommonResponse>(){
                            @Override
                            public void onError(Throwable throwable) {
                                // Passes this activity as the callback target so onApiError can
                                // react; 1009 is passed through as the reason code.
                                ApiErrorHandler.handleThrowable(throwable, RestorePasswordActivity.this, RestorePasswordActivity.this,1009);
                                pbLoading.setVisibility(View.INVISIBLE);
                                enableButton();
                                timber.log.Timber.d("createAgent onError");
                            }
                            @Override
                            public void onSuccess(CommonResponse statusResponse) {
                                    enableButton();
                                    pbLoading.setVisibility(View.INVISIBLE);

                                    // 1100 shows the sent message and closes the screen. 1112 and
                                    // 1136 show a toast and keep the screen open for another try.
                                    // 1206 shows a toast and closes. Any other code only hides the
                                    // spinner and re-enables the button.
                                    switch (statusResponse.getReasonCode()){
                                        case 1100:
                                            Toast.makeText(RestorePasswordActivity.this, finalDescription, Toast.LENGTH_LONG).show();
                                            finish();
                                            break;
                                        case 1112:
                                            Toast.makeText(RestorePasswordActivity.this, R.string.didnt_find_user, Toast.LENGTH_LONG).show();
                                            break;
                                        case 1136:
                                            Toast.makeText(RestorePasswordActivity.this, R.string.error_blocked_user, Toast.LENGTH_LONG).show();
                                            break;
                                        case 1206:
                                            Toast.makeText(RestorePasswordActivity.this, R.string.too_much_sms_attempts_restore_password, Toast.LENGTH_LONG).show();
                                            finish();
                                            break;
                                    }

                            }
                        };
        apiService.restorePassword(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(observer);
        disposables.add(observer);
    }

    @Override
    public void onClick(View v){
        // Only the Next button is registered with this listener in onCreate.
        switch (v.getId()){
            case R.id.btnNext:
                requestPasswordRestore();
                break;
        }
    }

}
