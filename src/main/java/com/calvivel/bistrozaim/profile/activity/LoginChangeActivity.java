/*
 * Lets a signed-in user change their login email, confirming it with their password. onCreate
 * binds the views and keeps the Next button enabled only while both fields pass lenient
 * validation. A click sends the new login and a SHA-1 hash of the password through a Retrofit call
 * built with the current access token. On success the new login is saved in preferences and the
 * screen closes; other responses go to ApiErrorHandler with step tag 1009. The listener callbacks
 * below handle that tag: a 401 opens the login dialog, and when step 1009 completes the request is
 * sent again.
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
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.ChangeLoginRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.helpers.TextFormatUtils;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginChangeActivity extends LoginActivity implements View.OnClickListener {

    TextInputLayout tilEmail;

    EditText etEmail;

    Toolbar toolbar;

    ProgressBar pbLoading;

    EditText etPassword;

    TextInputLayout tilPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_change);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.login_change_));

        // actionButton is inherited from the parent activity, so the button is stored there rather
        // than in a local.
        actionButton = findViewById(R.id.btnNext);
        actionButton.setOnClickListener(this);

        // combineLatest emits only after both watchers have emitted, then again on every change to
        // either field. The result is their AND, so a valid email with an invalid password gives
        // false. distinctUntilChanged drops repeated values, so the button is toggled only when
        // validity flips.
        Observable.combineLatest(
                FormValidator.watchFieldLenient(etEmail, tilEmail, getString(R.string.not_valid_mail), FormValidator.emailPattern),
                FormValidator.watchFieldLenient(etPassword, tilPassword, getString(R.string.not_valid_password), FormValidator.maxLengthPattern),
                (email, pass) -> email && pass)
                .distinctUntilChanged()
                .subscribe(fieldsValid -> {
                    // Disabling first and re-enabling only on true leaves the button disabled for
                    // every false value.
                    disableButton();
                    if (fieldsValid)
                        enableButton();
                });
    }

    void submitLoginChange() {
        pbLoading.setVisibility(View.VISIBLE);

        // A new client is built on each submit with the token stored at that moment, so a resend
        // after step 1009 uses whatever token is current then.
        APIInterface api = ApiClient.createApiWithToken(this, getAccessToken());

        String newLogin = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        ChangeLoginRequest request = new ChangeLoginRequest();
        request.setUserLoginNew(newLogin);
        // Only the SHA-1 hash of the password is placed in the request, not the plain text.
        request.setUserPasswordHash(TextFormatUtils.sha1(password));

        Call<CommonResponse> call = api.changeLogin(request);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                call.cancel();
                // On a network or conversion failure the spinner is hidden and a retry toast is
                // shown; the screen stays open with the entered values.
                pbLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(LoginChangeActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                pbLoading.setVisibility(View.INVISIBLE);

                CommonResponse body = response.body();
                // Success needs both an HTTP 2xx and result code 1; a 2xx with any other result
                // code is passed to the error handler like an HTTP error.
                if (response.isSuccessful() && body.getResultCode() == 1) {
                    // The login is read from the field again when the response arrives and stored
                    // under "login"; commit writes it synchronously before finish closes the
                    // screen.
                    preferencesEditor.putString("login", etEmail.getText()
                            .toString()).commit();
                    Toast.makeText(LoginChangeActivity.this, R.string.login_changed,
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // 1009 is the step tag for this submit; onStepCompleted resends the request
                    // when it receives that tag.
                    ApiErrorHandler.handleHttpResponse(response, LoginChangeActivity.this,
                            LoginChangeActivity.this, 1009);
                }
            }
        });
    }

    @Override
    public void onStepCompleted(int stepTag) {
        // The spinner is hidden first. Tag 1009 resubmits, and submitLoginChange shows the spinner
        // again; tag 1013 only shows it again; any other tag leaves it hidden.
        pbLoading.setVisibility(View.INVISIBLE);

        if (1009 == stepTag) {
            submitLoginChange();
        } else if (1013 == stepTag) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiError(ErrorInfo errorInfo, int stepTag) {
        pbLoading.setVisibility(View.INVISIBLE);

        // 401 opens the login dialog and passes stepTag along with this activity as listener. 301
        // shows a toast. 306 puts the server message under the password field, and 307 and 318 put
        // it under the email field. Any other code only hides the spinner.
        if (errorInfo.getCode() == 401) {
            startLogin(R.layout.dialog_login, getString(R.string.login_to), LoginChangeActivity.this,
                    LoginChangeActivity.this, stepTag);
        } else if (errorInfo.getCode() == 301) {
            Toast.makeText(this, getString(R.string.wrong_old_password), Toast.LENGTH_SHORT).show();
        } else if (errorInfo.getCode() == 306) {
            tilPassword.setError(errorInfo.getMessage());
        } else if (errorInfo.getCode() == 307) {
            tilEmail.setError(errorInfo.getMessage());
        } else if (errorInfo.getCode() == 318) {
            tilEmail.setError(errorInfo.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Next button triggers a submit; clicks from other views are ignored.
        if (v.getId() == R.id.btnNext) {
            submitLoginChange();
        }
    }
}
