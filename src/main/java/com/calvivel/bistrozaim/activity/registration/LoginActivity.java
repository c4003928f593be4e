/*
 * Runs sign-in for the app: a login dialog for email or phone plus password, a fingerprint path
 * that replays a stored password, a Facebook button and a camera login. Requests go out through
 * Retrofit with RxJava, and success stores a bearer token under "access_token" in shared
 * preferences. Callers pass an ActivityActionListener and a stepCode; onStepCompleted reports
 * fixed codes such as 1013 before a request, 1005 on failure, and the caller's stepCode on
 * success. After login, loadOrderAndContract and then loadUserData use the saved token to pick
 * MainActivity, the waiting screen or the first unfinished registration step. The dialog,
 * dialogView, dialogBuilder, preferences and disposables come from BaseActivity.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.callback.FacebookResultListener;
import com.calvivel.bistrozaim.callback.FlowListener;
import com.calvivel.bistrozaim.callback.MessageListener;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.activity.BaseActivity;
import com.calvivel.bistrozaim.activity.MainActivity;
import com.calvivel.bistrozaim.activity.RestorePasswordActivity;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.ExternalSystemServerRequest;
import com.calvivel.bistrozaim.api.request.NewLoginRequest;
import com.calvivel.bistrozaim.api.request.OrderContractRequest;
import com.calvivel.bistrozaim.api.request.UserDataRequest;
import com.calvivel.bistrozaim.api.response.LoginResp;
import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.camera.CameraLoginActivity;
import com.calvivel.bistrozaim.helpers.DeviceQuirks;
import com.calvivel.bistrozaim.helpers.TextFormatUtils;
import com.calvivel.bistrozaim.secure.SecureStorage;
import com.calvivel.bistrozaim.socialNet.ProfileValidator;
import com.calvivel.bistrozaim.validation.InputFieldHolder;
import com.calvivel.bistrozaim.validation2.FormValidator;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;

import io.reactivex.Observable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The listener interfaces it implements have empty bodies here (onApiError, onStepCompleted,
 * onSocialDataReceived, and the onContractLoaded hook), so any reaction to them comes from
 * overriding. The activity also passes itself where a FacebookResultListener or an error-handling
 * context is needed.
 */
@SuppressLint("Registered")
public class LoginActivity extends BaseActivity implements ActivityActionListener, FlowListener,
        FacebookResultListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    /**
     * Set in onActivityResult when a result arrives with code 22, and again in
     * routeToRegistrationStep from the server's user data.
     */
    UserDataResponse.ResultData userData;
    /**
     * Filled by loadOrderAndContract before it branches, then read by loadUserData when it opens
     * the main screen. It stays null if loadUserData runs before any order and contract response
     * has arrived.
     */
    OrderContractResponse.ResultData contractData;
    /**
     * Created in onCreate. onActivityResult must forward results to it, or the Facebook button's
     * registered callback never fires.
     */
    com.facebook.CallbackManager callbackManager;
    /**
     * Both are built in onCreate, so setBiometricCallback must only run after onCreate, when they
     * are no longer null.
     */
    BiometricPrompt.PromptInfo promptInfo;
    BiometricPrompt biometricPrompt;
    /**
     * Holds the listener from the latest setBiometricCallback call. The prompt's success callback
     * runs on the single-thread executor created in onCreate, not on the main thread.
     */
    AuthListener authListener;
    /**
     * Checked in list order by validateInputFields. The first holder with a failing pattern is the
     * only one that gets an error shown.
     */
    ArrayList<InputFieldHolder> inputFields = new ArrayList<>();

    /**
     * Builds the promotion dialog on BaseActivity's shared dialog fields. The positive button is
     * looked up only after show(), because an AlertDialog creates its buttons at that point. It
     * starts disabled, and validateCodeInput gets the field and its layout.
     */
    public void showPromotionCodeDialog(MessageListener messageListener) {
        super.showCustomDialog(R.layout.dialog_code, getString(R.string.promotion_code));
        TextInputLayout tilCode = dialogView.findViewById(R.id.tilCode);
        EditText etCode = dialogView.findViewById(R.id.etCode);
        dialogBuilder.setPositiveButton(getString(R.string.continue_restore), (dialogInterface, i) -> {
            // The code is read when the button is clicked and passed to applyPromoCode untrimmed.
            String code = etCode.getText().toString();
            messageListener.applyPromoCode(code);
        });

        validateCodeInput(etCode, tilCode, false);

        dialog = dialogBuilder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Starts the prompt and then swaps the listener. Each call replaces the previous listener, so
     * only the most recent one runs on success.
     */
    public void setBiometricCallback(AuthListener authListener) {
        biometricPrompt.authenticate(promptInfo);
        this.authListener = authListener;
    }

    public interface AuthListener {
        void onSuccess();
    }

    /**
     * Same dialog as showLoginDialog, with the social-network error text left hidden.
     */
    public void startLogin(int layout, String title, ActivityActionListener actionListener, Context context, int stepCode) {
        showLoginDialog(layout, title, actionListener, context, stepCode, false);
    }

    /**
     * Inflates the login layout and wires four ways in: the typed credentials (button or keyboard
     * Done), the fingerprint icon, the Facebook button and the camera button. A credential login
     * reports 1013 first, then loginWithCredentials reports 1005 or stepCode. The positive button
     * stays disabled until both fields pass their patterns.
     */
    public void showLoginDialog(int layout, String title, ActivityActionListener actionListener, Context context, int stepCode, boolean showMessageSocialError) {
        super.showCustomDialog(layout, title);
        TextInputLayout tilEmail = dialogView.findViewById(R.id.tilEmail);
        TextInputLayout tilPassword = dialogView.findViewById(R.id.tilPassword);
        EditText etEmail = dialogView.findViewById(R.id.etEmail);
        EditText etPassword = dialogView.findViewById(R.id.etPassword);

        TextView tvPassword = dialogView.findViewById(R.id.tvRememberPassword);
        LoginButton fbLoginButton = dialogView.findViewById(R.id.fbLoginButton);
        TextView tvSocialError = dialogView.findViewById(R.id.tvSocialNetError);
        Button btnCameraLogin = dialogView.findViewById(R.id.btnCameraLogin);
        PackageManager pm = context.getPackageManager();
        // FEATURE_CAMERA means a rear-facing camera, so devices without one never see the camera
        // login button.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            btnCameraLogin.setVisibility(View.GONE);
        }
        btnCameraLogin.setOnClickListener(view -> {
            // hide() keeps the dialog instance, so the same dialog can be shown again later.
            // cameraLogin may ask for permissions first.
            dialog.hide();
            cameraLogin();
        });

        if (showMessageSocialError) {
            tvSocialError.setVisibility(View.VISIBLE);
        }


        // The fingerprint path needs API 23 and fingerprint hardware. The info text shows by
        // default and is swapped for the icon only when SecureStorage.verify accepts the login
        // saved under "login" ("" when none is saved).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                dialogView.findViewById(R.id.tvFingerprintInfo).setVisibility(View.VISIBLE);
                ImageView fingerPrint = dialogView.findViewById(R.id.ivFingerPrint);
                SecureStorage secStorage = SecureStorage.getInstance();
                if (secStorage.verify(preferences.getString("login", ""))) {
                    fingerPrint.setVisibility(View.VISIBLE);
                    dialogView.findViewById(R.id.tvFingerprintInfo).setVisibility(View.GONE);
                }

                // The listener is attached even when the icon stays GONE, but a GONE view receives
                // no clicks, so it can only fire once verify has passed.
                fingerPrint.setOnClickListener(v -> {
                    dialog.dismiss();
                    // After a successful scan, decrypts "pass_pref" with the saved login as the
                    // key and logs in with the same stepCode the dialog was opened with.
                    // loginWithCredentials writes "pass_pref" on a 1100 response.
                    setBiometricCallback(() -> {
                        String passwordFromPrefs = preferences.getString("pass_pref", "");
                        String loginFromPrefs = preferences.getString("login", "");
                        String decodedPassword = secStorage.decrypt(loginFromPrefs, passwordFromPrefs);
                        timber.log.Timber.d("PASS_DECODED");

                        loginWithCredentials(loginFromPrefs, decodedPassword, actionListener, stepCode);
                    });
                });
            }
        }


        // The Done action on the password field goes to ValidatingEditorActionListener, built from
        // the same fields, listener and stepCode that onEditorAction takes.
        etPassword.setOnEditorActionListener(new ValidatingEditorActionListener(this, etEmail,
                tilEmail, etPassword, tilPassword, actionListener, stepCode));

        // Logging the SDK out first clears any earlier Facebook session, so pressing the button
        // starts a new login and yields a new access token.
        LoginManager.getInstance().logOut();
        // loginOnly is true, so a fetched profile goes straight to loginWithFacebook instead of
        // onSocialDataReceived.
        setupFacebookLogin(fbLoginButton, this, actionListener, true, stepCode);

        // The typed login is saved before the request, so it is prefilled next time even if this
        // attempt fails.
        dialogBuilder.setPositiveButton(getString(R.string.login), (dialogInterface, i) -> {
            preferencesEditor.putString("login", etEmail.getText().toString()).commit();
            actionListener.onStepCompleted(1013);
            loginWithCredentials(etEmail.getText().toString(), etPassword.getText().toString(), actionListener, stepCode);

        });

        dialog = dialogBuilder.create();
        // Returns before show() when the activity is already going away, so no window is added for
        // it. The validation wiring below is then skipped as well.
        if (isFinishing()) {
            return;
        }
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        Observable<Boolean> emailObservable;
        // With a saved login the field is prefilled and the cursor placed at its end, and the
        // trimmed watcher is used; otherwise the lenient one is. Both use the same pattern and
        // error text.
        String loginText = preferences.getString("login", "");
        if (loginText.length() > 0) {
            etEmail.setText(loginText);
            etEmail.setSelection(loginText.length());
            emailObservable = FormValidator.watchFieldTrimmed(etEmail, tilEmail, getString(R.string.not_valid_mail_or_phone_number_without_plus), FormValidator.emailOrPhoneLoosePattern);
        } else {
            emailObservable = FormValidator.watchFieldLenient(etEmail, tilEmail, getString(R.string.not_valid_mail_or_phone_number_without_plus), FormValidator.emailOrPhoneLoosePattern);
        }
        Observable<Boolean> passwordObservable = FormValidator.watchFieldLenient(etPassword, tilPassword, getString(R.string.not_valid_password), FormValidator.passwordPattern);

        // combineLatest emits only after both fields have emitted once, ANDs their states, and
        // distinctUntilChanged passes only real changes. The subscription is kept in disposables
        // with the activity's other subscriptions.
        disposables.add(
                Observable.combineLatest(emailObservable, passwordObservable, (s, s2) -> s && s2)
                        .distinctUntilChanged()
                        .subscribe(b -> {
                            // Disabling first and enabling only when b is true gives the same
                            // result as setEnabled(b).
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            if (b) {
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                            }
                        }));

        tvPassword.setOnClickListener(view -> actionListener.onRestorePasswordRequested());

        // Marks both fields as unimportant for autofill. ViewCompat applies this only on platform
        // versions that support autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            androidx.core.view.ViewCompat.setImportantForAutofill(etEmail, View.IMPORTANT_FOR_AUTOFILL_NO);
            androidx.core.view.ViewCompat.setImportantForAutofill(etPassword, View.IMPORTANT_FOR_AUTOFILL_NO);
        }
    }

    /**
     * Hides rather than dismisses the login dialog, so it can be shown again when the user returns
     * from RestorePasswordActivity.
     */
    @Override
    public void onRestorePasswordRequested() {
        dialog.hide();
        startActivity(new Intent(this, RestorePasswordActivity.class));
    }

    /**
     * Asks for profile, email and birthday access and registers the result with callbackManager,
     * so results arrive only through onActivityResult forwarding. Cancel and error only log and
     * make no onStepCompleted call. loginOnly and the listener decide where the profile goes.
     */
    public void setupFacebookLogin(LoginButton fbLoginButton, final FacebookResultListener
            facebookResultListener, ActivityActionListener actionListener, boolean loginOnly, int stepCode) {
        fbLoginButton.setPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Reports 1013 before the Graph request. The null check covers a call to this
                // method before any dialog was built.
                actionListener.onStepCompleted(1013);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The 1018 passed here replaces the caller's stepCode, so a successful
                // Facebook login always completes with step 1018.
                fetchFacebookProfile(loginResult, facebookResultListener,
                        actionListener, loginOnly, 1018);

            }


            @Override
            public void onCancel() {
                timber.log.Timber.d("FB On Login cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                timber.log.Timber.d("FB On Login error");

            }
        });
    }

    /**
     * Requests the listed "me" fields with the login's access token and packs them into a Bundle.
     * optString returns "" for a missing field: a user who withheld email gives "facebook_email" =
     * "". The expiry is the Date's toString form, and the user id is turned into a string by
     * concatenation.
     */
    public void fetchFacebookProfile(LoginResult loginResult,
                                     final FacebookResultListener listener,
                                     final ActivityActionListener callback,
                                     final boolean loginOnly,
                                     final int stepCode) {
        Bundle params = new Bundle();
        params.putString("fields", "birthday,first_name,last_name,gender,email");
        com.facebook.GraphRequest graphRequest = com.facebook.GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
            if (response.getError() == null) {
                final String email = object.optString("email");
                final String birthdayDate = object.optString("birthday");
                final String firstName = object.optString("first_name");
                final String lastName = object.optString("last_name");
                final String gender = object.optString("gender");
                final String accessToken = loginResult.getAccessToken().getToken();
                final String expiresDate = loginResult.getAccessToken().getExpires() + "";
                final String fbUserId = loginResult.getAccessToken().getUserId() + "";

                Bundle bundle = new Bundle();
                bundle.putString("facebook_email", email);
                bundle.putString("facebook_birthday", birthdayDate);
                bundle.putString("facebook_first_name", firstName);
                bundle.putString("facebook_last_name", lastName);
                bundle.putString("facebook_gender", gender);
                bundle.putString("facebook_token", accessToken);
                bundle.putString("facebook_expires", expiresDate);
                bundle.putString("facebook_userid", fbUserId);

                // loginOnly true sends the data to the server login; false hands the Bundle to the
                // listener, as a registration form would need.
                if (loginOnly) {
                    loginWithFacebook(bundle, callback, stepCode);
                } else {
                    listener.onSocialDataReceived(bundle);
                }
            } else {
                // A Graph error reports 1005 and shows a retry toast. The caller's stepCode is
                // never reported on this path.
                callback.onStepCompleted(1005);
                Toast.makeText(LoginActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
        graphRequest.setParameters(params);
        graphRequest.executeAsync();
    }

    /**
     * Sends the Facebook token in an ExternalSystemServerRequest, runs it on the io scheduler and
     * handles the answer on the main thread. Reason 1112 and 1136 report 1005 with a not-found or
     * blocked toast. Reason 1100 saves "bearer <token>" and reports stepCode. Any other reason
     * code matches no case, so nothing is reported and no toast is shown.
     */
    public void loginWithFacebook(Bundle bundle, ActivityActionListener actionListener, int stepCode) {
        APIInterface api = ApiClient.createApi(this);
        final ExternalSystemServerRequest externalSystemServerRequest =
                buildExternalSystemRequest(bundle);

        io.reactivex.observers.DisposableSingleObserver<LoginResp> loginObserver = new io.reactivex.observers.DisposableSingleObserver<LoginResp>() {
            @Override
            public void onError(Throwable e) {
                ApiErrorHandler.handleThrowable(e, LoginActivity.this, LoginActivity.this, stepCode);
                actionListener.onStepCompleted(1005);

                timber.log.Timber.d("login onError");
            }

            @Override
            public void onSuccess(LoginResp loginResp) {
                switch (loginResp.getReasonCode()) {
                    case 1112:
                        actionListener.onStepCompleted(1005);
                        Toast.makeText(LoginActivity.this, R.string.didnt_find_user, Toast.LENGTH_SHORT).show();
                        break;
                    case 1136:
                        actionListener.onStepCompleted(1005);
                        Toast.makeText(LoginActivity.this, R.string.error_blocked_user, Toast.LENGTH_LONG).show();
                        break;
                    case 1100:
                        timber.log.Timber.d("fb login token");
                        preferencesEditor.putString("access_token", buildAuthHeader(loginResp)).commit();
                        actionListener.onStepCompleted(stepCode);
                        break;
                }
            }
        };
        api
                .fbLogin(externalSystemServerRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(loginObserver);
        // Adding the observer to disposables lets it be disposed together with the activity's
        // other subscriptions, after which a late result is dropped.
        disposables.add(loginObserver);
    }

    /**
     * Each holder pairs getPatternList patterns with getErrorList messages by index. The first
     * failing pattern sets its message and stops the check. An empty inputFields list counts as
     * valid.
     */
    boolean validateInputFields() {
        // Outer loop goes over holders, inner loop over each holder's patterns. Each pattern is
        // matched against the field's current text.
        for (int j = 0; j < inputFields.size(); j++) {
            for (int i = 0; i < inputFields.get(j).getPatternList().size(); i++) {
                if (!FormValidator.matches(inputFields.get(j).getEditText().getText().toString(),
                        inputFields.get(j).getPatternList().get(i)))
                {
                    // getErrorList must have an entry at every index i that getPatternList has, or
                    // this lookup goes out of bounds.
                    inputFields.get(j).getInputLayout().setError(inputFields.get(j).getErrorList().get(i));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes "bearer <token>" under "access_token" with a synchronous commit, so the token is
     * stored before the callback learns about the step.
     */
    void saveTokenAndNotify(LoginResp loginResp, ActivityActionListener callback, int stepCode) {
        preferencesEditor.putString("access_token", buildAuthHeader(loginResp)).commit();
        callback.onStepCompleted(stepCode);
    }

    /**
     * True only when "appVersion" is present and differs from "8.8", the same literal
     * buildAdditionalParams sends. For example, "8.7" gives true, while a missing extra or "8.8"
     * gives false.
     */
    public boolean isOutdatedVersion(Bundle bundle) {
        String appVersion = bundle.getString("appVersion");
        return appVersion != null && !appVersion.equals("8.8");
    }

    /**
     * Same check as isOutdatedVersion, reading the extra straight from an Intent.
     */
    public boolean isOutdatedIntent(Intent intent) {
        String appVersion = intent.getStringExtra("appVersion");
        return appVersion != null && !appVersion.equals("8.8");
    }

    /**
     * Acts only on IME_ACTION_DONE. The login is checked before the password, and only the first
     * failure shows an error; returning true then consumes the action, so the dialog stays open.
     * When both pass, the login is saved, 1013 is reported, the request starts and the dialog
     * closes. The method then returns false, as it does for any other action.
     */
    public boolean onEditorAction(EditText etEmail, TextInputLayout tilEmail, EditText
            etPassword, TextInputLayout tilPassword,
                                  ActivityActionListener actionListener, final int stepCode, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            String loginText = etEmail.getText().toString();
            if (!FormValidator.matches(loginText, FormValidator.emailOrPhoneLoosePattern)) {
                tilEmail.setError(getString(R.string.not_valid_mail_or_phone_number_without_plus));
                return true;
            }
            String password = etPassword.getText().toString();
            if (!FormValidator.matches(password, FormValidator.passwordPattern)) {
                tilPassword.setError(getString(R.string.not_valid_password));
                return true;
            }
            preferencesEditor.putString("login", loginText).commit();
            actionListener.onStepCompleted(1013);
            loginWithCredentials(loginText, password, actionListener, stepCode);
            dialog.dismiss();
        }
        return false;
    }

    /**
     * Only the SHA-1 of the password is sent. The plain password stays in the observer's closure
     * so it can be encrypted for the fingerprint path once the server accepts it. Response
     * handling matches loginWithFacebook apart from the 1100 case.
     */
    public void loginWithCredentials(String loginText, String password, ActivityActionListener actionListener, final int stepCode) {
        APIInterface api = ApiClient.createApi(this);
        // The FCM token goes to the server as the notification token, or an empty string if none
        // has been stored yet.
        final String notificationToken = preferences.getString("fcm_user_token", "");
        String encoded = TextFormatUtils.sha1(password);
        final NewLoginRequest loginPassRequest = new NewLoginRequest();
        loginPassRequest.setLogin(loginText);
        loginPassRequest.setPassword(encoded);
        loginPassRequest.setAdditionalParams(buildAdditionalParams(notificationToken));

        io.reactivex.observers.DisposableSingleObserver<LoginResp> loginObserver = new io.reactivex.observers.DisposableSingleObserver<LoginResp>() {
            @Override
            public void onError(Throwable e) {
                ApiErrorHandler.handleThrowable(e, LoginActivity.this, LoginActivity.this, stepCode);
                actionListener.onStepCompleted(1005);

                timber.log.Timber.d("login onError");
            }

            @Override
            public void onSuccess(LoginResp loginResp) {
                switch (loginResp.getReasonCode()) {
                    case 1112:
                        actionListener.onStepCompleted(1005);
                        Toast.makeText(LoginActivity.this, R.string.didnt_find_user, Toast.LENGTH_SHORT).show();
                        break;
                    case 1136:
                        actionListener.onStepCompleted(1005);
                        Toast.makeText(LoginActivity.this, R.string.error_blocked_user, Toast.LENGTH_LONG).show();
                        break;
                    case 1100:
                        SecureStorage secureStorage = SecureStorage.getInstance();
                        // Encrypted with the login as key. showLoginDialog decrypts with the login
                        // read from "login", so the pair only round-trips while that preference
                        // still holds this login.
                        String encryptedPassword = secureStorage.encrypt(LoginActivity.this, loginText, password);
                        timber.log.Timber.d("rrrr");
                        // Token and encrypted password are committed together. saveTokenAndNotify
                        // then writes the same token again and reports stepCode.
                        preferencesEditor.putString("access_token", buildAuthHeader(loginResp)).putString("pass_pref", encryptedPassword).commit();
                        saveTokenAndNotify(loginResp, actionListener, stepCode);
                        break;
                }
            }
        };
        api
                .login(loginPassRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(loginObserver);
        disposables.add(loginObserver);
    }

    /**
     * An access token "abc" becomes "bearer abc", the value every later createApiWithToken call
     * reads back through getAccessToken.
     */
    String buildAuthHeader(LoginResp loginResp) {
        return "bearer" + " " + loginResp.getAccessToken();
    }

    /**
     * Same as loadOrderAndContract with no action string.
     */
    public void checkOrderAndContract(ActivityActionListener operationCallback, int loginOrContinue) {
        loadOrderAndContract(operationCallback, loginOrContinue, null);
    }

    /**
     * Fetches the order and contract using the saved token, then routes. With loginOrContinue 8009
     * and a contract, the result goes to onContractLoaded. Otherwise: a contract with no order
     * continues as 8004 and keeps the action; a contract with an order continues as 8008 and drops
     * it. No contract with 8007 goes to onContractLoaded, and anything else continues with the
     * caller's code and action.
     */
    public void loadOrderAndContract(ActivityActionListener operationCallback, int loginOrContinue, String action) {
        APIInterface api = ApiClient.createApiWithToken(this, getAccessToken());
        final Call<OrderContractResponse> orderContract = api.getOrderAndContract(new OrderContractRequest(true));
        orderContract.enqueue(new Callback<OrderContractResponse>() {
            @Override
            public void onResponse(Call<OrderContractResponse> call, Response<OrderContractResponse> response) {
                if (response.isSuccessful()) {
                    OrderContractResponse orderContractResponse = response.body();
                    if (orderContractResponse != null && orderContractResponse.getResultCode() == 1) {
                        if (orderContractResponse.getResultData() != null) {
                            // Reports 1005 and stores contractData before any branch, so
                            // loadUserData and openMainScreenWithAction see it.
                            operationCallback.onStepCompleted(1005);
                            contractData = orderContractResponse.getResultData();
                            if (8009 == loginOrContinue &&
                                    orderContractResponse.getResultData().getCreditContract() != null) {
                                onContractLoaded(orderContractResponse.getResultData(), loginOrContinue);
                                return;
                            }
                            if (orderContractResponse.getResultData().getCreditContract() != null &&
                                    orderContractResponse.getResultData().getCreditOrder() == null) {
                                continueWithCallbackMessage(LoginActivity.this, 8004, action);
                            } else if (orderContractResponse.getResultData().getCreditContract() != null &&
                                    orderContractResponse.getResultData().getCreditOrder() != null) {
                                continueWithCallback(LoginActivity.this, 8008);
                            } else if (8007 == loginOrContinue) {
                                onContractLoaded(orderContractResponse.getResultData(), loginOrContinue);
                            } else {
                                continueWithCallbackMessage(LoginActivity.this, loginOrContinue, action);
                            }
                        } else {
                            // Result code 1 with no data is reported as onApiError(null, -1) plus
                            // an unknown-server-error toast.
                            operationCallback.onApiError(null, -1);
                            Toast.makeText(LoginActivity.this, R.string.error_server_unknown, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A null body or a result code other than 1 goes to ApiErrorHandler
                        // together with the HTTP response and the caller's code.
                        ApiErrorHandler.handleHttpResponse(response, LoginActivity.this, operationCallback, loginOrContinue);
                    }
                } else {
                    ApiErrorHandler.handleHttpResponse(response, LoginActivity.this, operationCallback, loginOrContinue);
                }
            }

            @Override
            public void onFailure(Call<OrderContractResponse> call, Throwable t) {
                // Network-level failures are reported to the callback as ErrorInfo(401) with the
                // caller's code, not as a toast.
                call.cancel();
                operationCallback.onApiError(new ErrorInfo(401), loginOrContinue);
            }
        });
    }

    /**
     * Returns null when no login has stored a token yet. Both token-based calls pass this value to
     * createApiWithToken.
     */
    public String getAccessToken() {
        return preferences.getString("access_token", null);
    }

    /**
     * Reports 1013, fetches the user profile, and reports 1005 on any response. With an
     * OperationListener and missing profile data, the response goes to that listener in a Bundle
     * under "user_data". Otherwise 8001, 8008 and 8000 open the main screen on item 2, 8004 opens
     * it on item 0, and other codes go to routeToRegistrationStep. Non-success HTTP replies have a
     * null body and fall to the error handler.
     */
    public void loadUserData(final ActivityActionListener actionListener, int loginOrContinue, final OperationListener operationListener, String action) {
        actionListener.onStepCompleted(1013);
        APIInterface api = ApiClient.createApiWithToken(this, getAccessToken());
        Call<UserDataResponse> userDataResponseCall = api.getUserData(new UserDataRequest());
        userDataResponseCall.enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                UserDataResponse userDataResponse = response.body();
                actionListener.onStepCompleted(1005);
                if (userDataResponse != null && userDataResponse.getResultCode() == 1) {
                    if (operationListener != null && ProfileValidator.hasMissingProfileData(userDataResponse.getResultData())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user_data", userDataResponse);
                        operationListener.onOperation(bundle);
                        return;
                    }
                    if (loginOrContinue == 8001 ||
                            loginOrContinue == 8008 ||
                            loginOrContinue == 8000) {
                        openMainScreenWithAction(userDataResponse, true, contractData, loginOrContinue, 2, action);
                    } else if (loginOrContinue == 8004) {
                        openMainScreenWithAction(userDataResponse, true, contractData, loginOrContinue, 0, action);
                    } else {
                        routeToRegistrationStep(userDataResponse, action);
                    }
                } else {
                    ApiErrorHandler.handleHttpResponse(response, LoginActivity.this, actionListener, loginOrContinue);
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                call.cancel();
                actionListener.onStepCompleted(1005);
                Toast.makeText(LoginActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empty here, so errors reported to the activity as its own listener do nothing unless
     * overridden.
     */
    @Override
    public void onApiError(ErrorInfo errorInfo, int loginOrContinue) {

    }

    @Override
    public void onStepCompleted(int code) {

    }

    /**
     * Code 22 with data replaces userData from the "user_data" extra. Every result is then passed
     * to callbackManager so the Facebook login callback can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 22 && data != null) {
            userData = (UserDataResponse.ResultData) data.getSerializableExtra("user_data");
        }
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the Facebook callback manager and the biometric prompt used by setBiometricCallback.
     * Authentication errors and failed scans only call super. Only success reaches authListener,
     * and it runs on the single-thread executor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = com.facebook.CallbackManager.Factory.create();
        ExecutorService newExecutor = Executors.newSingleThreadExecutor();

        biometricPrompt = new BiometricPrompt(this, newExecutor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (authListener != null) {
                    authListener.onSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });
        // The prompt needs negative button text, since it offers no device-credential fallback;
        // here that text is the platform's cancel label.
        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
        builder.setTitle(getString(R.string.use_fingerprint));
        builder.setNegativeButtonText(getString(android.R.string.cancel));
        promptInfo = builder.build();
    }

    /**
     * Cancels a dialog that is still showing, so its window is not leaked when the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

    }

    /**
     * Collects the device fields sent with both login kinds. The device id falls back to
     * "device_id_not_defined", the locale is the language code only (for example "en"), and BRAND
     * is passed in the manufacturer position.
     */
    public NewLoginRequest.AdditionalParams buildAdditionalParams(String notificationToken) {
        String deviceUniqueId = preferences.getString("device_id", "device_id_not_defined");
        String locale = Locale.getDefault().getLanguage();
        int version = android.os.Build.VERSION.SDK_INT;
        String deviceModel = android.os.Build.MODEL;
        String manufacturer = android.os.Build.BRAND;

        return new NewLoginRequest.AdditionalParams(
                deviceUniqueId, "8.8", locale, version, deviceModel, manufacturer, notificationToken);
    }

    /**
     * Nests the Facebook token, expiry string and user id as AuthResponse inside
     * ResponseFromExternalSystem inside the request. It then adds device parameters with the FCM
     * token read here.
     */
    ExternalSystemServerRequest buildExternalSystemRequest(Bundle bundle) {
        final String accessToken = bundle.getString("facebook_token");
        final String expiresDate = bundle.getString("facebook_expires");
        final String fbUserId = bundle.getString("facebook_userid");
        String notificationToken = preferences.getString("fcm_user_token", "");

        ExternalSystemServerRequest.AuthResponse authResponse =
                new ExternalSystemServerRequest.AuthResponse(
                        accessToken,
                        expiresDate,
                        fbUserId
                );

        ExternalSystemServerRequest.ResponseFromExternalSystem
                responseFromExternalSystem = new ExternalSystemServerRequest.ResponseFromExternalSystem();
        responseFromExternalSystem.setAuthResponse(authResponse);

        ExternalSystemServerRequest externalSystemRequest = new ExternalSystemServerRequest();
        externalSystemRequest.setResponse(responseFromExternalSystem);

        externalSystemRequest.setAdditionalParams(buildAdditionalParams(notificationToken));
        return externalSystemRequest;
    }

    @Override
    public void onSocialDataReceived(Bundle bundle) {

    }

    /**
     * Same picker without the 1991 lower limit.
     */
    public void showDatePicker(Context context, final EditText tv, int year, final boolean showBoundary) {
        showDatePickerWithLimits(context, tv, year, showBoundary, false);
    }

    /**
     * The starting date is today's month and day in the given year, or in the current year when
     * year is -1. Text in the field that parses as dd.MM.yyyy replaces it, and a parse failure
     * keeps the computed date. Example: called on 15 March with year 1990 and an empty field, the
     * picker opens at 15.03.1990.
     */
    public void showDatePickerWithLimits(Context context, final EditText tv, int year, final boolean showBoundary, boolean hideBoundary) {
        Calendar calendar = Calendar.getInstance();
        calendar.set((year == -1) ? calendar.get(Calendar.YEAR) : year,
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        if (!tv.getText().toString().isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            try {
                Date date = format.parse(tv.getText().toString());
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog.OnDateSetListener onDateSetListener = (view, selectedYear, monthOfYear,
                                                                dayOfMonth) -> {
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            tv.setText(new SimpleDateFormat("dd.MM.yyyy",
                    Locale.getDefault()).format(calendar.getTime()));
        };

        // Uses a Holo light dialog theme when DeviceQuirks flags the device; otherwise the
        // caller's context.
        Context dialogContext = DeviceQuirks.isSamsungLollipop() ? new ContextThemeWrapper(LoginActivity.this, android.R.style.Theme_Holo_Light_Dialog) : context;
        DatePickerDialog datePickerDialog = new DatePickerDialog(dialogContext, onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        // showBoundary caps the date at now, and hideBoundary sets the earliest date to 1 January
        // 1991. The two can be combined.
        if (showBoundary) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        if (hideBoundary) {
            Calendar minDate = Calendar.getInstance();
            minDate.set(Calendar.YEAR, 1991);
            minDate.set(Calendar.MONTH, Calendar.JANUARY);
            minDate.set(Calendar.DAY_OF_MONTH, 1);
            datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        datePickerDialog.show();
    }

    /**
     * Each Pair becomes an item with first as the item id, the list index as its order and second
     * as its title. A click copies the title into the EditText and returns false.
     */
    PopupMenu showSelectionMenu(final EditText editText, View anchorView, ArrayList<Pair<Integer,
            String>> spinnerDataList, Context context) {
        PopupMenu popupMenu = new PopupMenu(context, anchorView);
        for (int i = 0; i < spinnerDataList.size(); i++) {
            popupMenu.getMenu().add(Menu.NONE, spinnerDataList.get(i).first, i,
                    spinnerDataList.get(i).second);
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(item -> {
            editText.setText(item.getTitle());
            return false;
        });
        return popupMenu;
    }

    /**
     * Linear search for the first pair whose text equals the field exactly. For example,
     * [(3,"A"),(5,"B")] with "B" in the field returns 5; no match returns -1.
     */
    int findSelectedId(ArrayList<Pair<Integer, String>> selectionList, EditText editText) {
        for (int i = 0; i < selectionList.size(); i++) {
            if (selectionList.get(i).second.equals(editText.getText().toString())) {
                return selectionList.get(i).first;
            }
        }
        return -1;
    }

    public boolean hasCameraPermission() {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    public boolean hasStoragePermission() {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 123 matches the request code MainActivity's override asks the permissions with.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(123)
    public void cameraTask() {
        cameraLogin();
    }

    /**
     * The login dialog's camera button. MainActivity turns cameraTask into the enrolment, so the
     * dialog comes here, and its permission answer (124) comes back here too.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(124)
    private void cameraLogin() {
        // Camera login needs both camera and storage permission. When either is missing, both are
        // requested with code 124.
        if (hasCameraPermission() && hasStoragePermission()) {
            Intent cameraIntent = new Intent(this, CameraLoginActivity.class);
            cameraIntent.putExtra("camera_login", true);
            startActivity(cameraIntent);
        } else {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), 124,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Only logs; the granted flow reruns through the AfterPermissionGranted methods.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        timber.log.Timber.d("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * Hands the results to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied and runs the annotated method for the matching code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        timber.log.Timber.d("onPermissionsDenied:" + requestCode + ":" + perms.size());

        // When a permission was denied with "don't ask again", asking again would show nothing, so
        // a dialog points the user to the app settings instead.
        if (pub.devrel.easypermissions.EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new pub.devrel.easypermissions.AppSettingsDialog.Builder(this).setTitle(getString(R.string.title_settings_dialog_)).setRationale(getString(R.string.rationale_ask_again_)).build().show();
        }
    }


    /**
     * Continues with loadUserData without an OperationListener, so the missing-profile branch
     * there never fires and routing decides.
     */
    public void continueWithCallback(ActivityActionListener callback, int code) {
        continueWithCallbackMessage(callback, code, null);
    }

    public void continueWithCallbackMessage(ActivityActionListener callback, int code, String actionExtra) {
        loadUserData(callback, code, null, actionExtra);
    }

    /**
     * Only the "update_app" action is handled; a missing or unknown action does nothing.
     */
    public void handleActionIntent(Intent intent) {
        final String action = intent.getStringExtra("action");
        if(action == null) return;
        switch (action){
            case "update_app": {
                showUpdateDialog();
            }
        }
    }

    /**
     * The positive button opens the store page for this app's own package name, built from the
     * market: scheme.
     */
    public void showUpdateDialog() {
        super.buildDialog(R.layout.dialog_info, null,
                getString(R.string.remember_late), null);
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?id=" +
                getApplicationContext().getPackageName()));

        dialogBuilder.setPositiveButton(getString(R.string.update), (dialog, id) ->
                startActivity(goToMarket));
        dialog = dialogBuilder.create();

        TextView tvInfoMessage = dialogView.findViewById(R.id.tvDialogTitle);
        tvInfoMessage.setText(R.string.new_version);

        dialog.show();
    }

    /**
     * Reads the same "fcm_user_token" key as loginWithCredentials, with "" when none is stored.
     */
    String getFcmToken() {
        return preferences.getString("fcm_user_token", "");
    }

    /**
     * Empty hook reached from loadOrderAndContract for codes 8009 and 8007.
     */
    public void onContractLoaded(OrderContractResponse.ResultData data, int stepCode) {

    }

    public void openMainScreen(UserDataResponse userDataResponse, boolean clearPreviousTasks, OrderContractResponse.ResultData contractData, int requestCode, int selectedFragment) {
        openMainScreenWithAction(userDataResponse, clearPreviousTasks, contractData, requestCode, selectedFragment, null);
    }

    /**
     * Starts MainActivity with the user data, contract, action and selected item, clearing the
     * task when asked. If the contract has an order, it then starts WaitingForResultActivity,
     * unless the order status is 190 and "decline_shown" is set, which routes to registration
     * instead. With no order, 8000 also routes to registration. The activity always finishes.
     */
    public void openMainScreenWithAction(UserDataResponse userDataResponse, boolean clearPreviousTasks, OrderContractResponse.ResultData contractData, int requestCode, int selectedFragment, String action) {
        Intent upNext = new Intent(this, MainActivity.class);
        upNext.putExtra("user_data", userDataResponse);
        upNext.putExtra("contract_order", contractData);
        upNext.putExtra("action", action);
        // setFlags replaces any earlier flags with NO_ANIMATION, so the task flags must be added
        // after this line.
        upNext.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        if (clearPreviousTasks) {
            upNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        upNext.putExtra("arg_selected_item", selectedFragment);
        startActivity(upNext);

        if (contractData != null && contractData.getCreditOrder() != null) {
            Intent waitingActivity = new Intent(this, WaitingForResultActivity.class);
            if (requestCode == 8008) {
                // For 8008, an order sum of 5000 gives "5000 " plus the currency string, formatted
                // into the additional_credit text.
                String loanAmount = contractData.getCreditOrder().getSumm() + " " + getString(R.string.currency);
                waitingActivity.putExtra("additioonal_loan_descr",
                        String.format(getString(R.string.additional_credit), loanAmount));
            }
            final boolean declineShown = preferences.getBoolean("decline_shown", false);

            if (contractData.getCreditOrder().getStatusCode() == 190 && declineShown) {
                routeToRegistrationStep(userDataResponse, action);
            } else {
                waitingActivity.putExtra("contract_data", contractData);
                startActivity(waitingActivity);
            }
        } else if (requestCode == 8000) {
            routeToRegistrationStep(userDataResponse, action);

        }
        finish();
    }

    /**
     * Opens the first registration screen whose data is still missing. The checks run in order:
     * profile, passport, registration street code, employment type, then sphere or education.
     * Example: passport and street code set, employment type null → RegistrationSocialActivity.
     * "refresh_working_place" forces the working-place step even when those fields are filled.
     */
    void routeToRegistrationStep(UserDataResponse userDataResponse, String action) {
        userData = userDataResponse.getResultData();

        boolean refreshWorkingPlace = preferences.getBoolean("refresh_working_place", false);
        if (ProfileValidator.hasMissingProfileData(userData)) {
            launchActivity(RegistrationFirstStepActivity.class, userData, true, action);
        } else {
            Class clz;
            if (userData.getPassportNumber() == null) {
                clz = RegistrationPassportActivity.class;
            } else if (userData.getAddressRegistrationStreetCode() == null) {
                clz = RegistrationAddressActivity.class;
            } else if (userData.getEmploymentTypeCode() == null) {
                clz = RegistrationSocialActivity.class;
            } else if (userData.getEmploymentSphereCode() == null || refreshWorkingPlace || userData.getEducationCode() == null) {
                clz = RegistrationEducationOrWorkingPlaceActivity.class;
            } else {
                clz = RegistrationApplyActivity.class;
            }
            launchActivity(clz, userData, action);
        }

    }
}
