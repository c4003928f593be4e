/*
 * Runs the first registration screen in one of two modes, chosen in onCreate by whether the
 * launching intent carries a "user_data" extra. Without it, the user enters an email, a password
 * and personal fields, and Next posts a registration; on success the credentials are saved, a
 * local userData is built and expandPersonalInfo switches to the personal-info stage. With it, or
 * after onOperation delivers loaded data, fillFromUserData fills the form, and Next either
 * finishes or sends an update request. Facebook sign-in enters through onSocialDataReceived.
 * RxJava field watchers feed formValid, which, together with the consent checkbox where it
 * applies, enables or disables the action button.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.NoInternetActivity;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.ExternalSystemServerRequest;
import com.calvivel.bistrozaim.api.request.MobileProfileData;
import com.calvivel.bistrozaim.api.request.UpdateClientMainInfoRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.LoginResp;
import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.callback.FacebookResultListener;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.helpers.DateUtils;
import com.calvivel.bistrozaim.helpers.HtmlTextUtils;
import com.calvivel.bistrozaim.helpers.TextFormatUtils;
import com.calvivel.bistrozaim.helpers.ViewAnimationUtils;
import com.calvivel.bistrozaim.secure.SecureStorage;
import com.calvivel.bistrozaim.socialNet.ProfileValidator;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;

/**
 * Implements the three listener interfaces so that the base-class helpers it calls (startLogin,
 * setupFacebookLogin, checkOrderAndContract, ApiErrorHandler) can be handed this same instance and
 * report back to it.
 */
public class RegistrationFirstStepActivity extends LoginActivity implements View.OnClickListener, FacebookResultListener, OperationListener {

    @BindView(R.id.tvFacebookDescr)
    TextView tvFacebookDescr;

    @BindView(R.id.fbLoginButton)
    LoginButton fbLoginButton;

    @BindView(R.id.llGlobalLayout)
    LinearLayout llGlobalLayout;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    @BindView(R.id.tilEmail)
    TextInputLayout tilEmail;

    @BindView(R.id.tilPasswordConfirm)
    TextInputLayout tilPasswordConfirm;

    @BindView(R.id.etPasswordConfirm)
    EditText etPasswordConfirm;

    @BindView(R.id.tilPassword)
    TextInputLayout tilPassword;

    @BindView(R.id.tilName)
    TextInputLayout tilName;

    @BindView(R.id.tilSurname)
    TextInputLayout tilSurname;

    @BindView(R.id.tilPatronymic)
    TextInputLayout tilPatronymic;

    @BindView(R.id.tilBirthday)
    TextInputLayout tilBirthday;

    @BindView(R.id.tilPhone)
    TextInputLayout tilPhone;

    @BindView(R.id.tilInn)
    TextInputLayout tilInn;

    @BindView(R.id.tilSex)
    TextInputLayout tilSex;

    @BindView(R.id.etEmail)
    EditText etEmail;

    @BindView(R.id.etPassword)
    EditText etPassword;

    @BindView(R.id.etName)
    EditText etName;

    @BindView(R.id.etSurname)
    EditText etSurname;

    @BindView(R.id.etPatronymic)
    EditText etPatronymic;

    @BindView(R.id.etPhone)
    EditText etPhone;

    @BindView(R.id.etBirthday)
    EditText etBirthday;

    @BindView(R.id.etSex)
    EditText etSex;

    @BindView(R.id.etInn)
    EditText etInn;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tvPersonalInfo)
    TextView tvPersonalInfo;

    @BindView(R.id.cbSpam)
    CheckBox cbSpam;

    @BindView(R.id.llTermsConfirm)
    LinearLayout llTermsConfirm;

    @BindView(R.id.tvLogin)
    TextView tvLogin;

    @BindView(R.id.cbConfirm)
    CheckBox cbConfirm;

    @BindView(R.id.tvThermsAndConditions)
    TextView tvThermsAndConditions;

    @BindView(R.id.ivArrow)
    ImageView ivArrow;

    /**
     * Latest combined result of whichever validation pipeline is active. The consent checkbox
     * listener reads it, so ticking the box can re-enable the button without waiting for a field
     * to emit again.
     */
    boolean formValid;
    /**
     * True once llGlobalLayout has been collapsed into the personal-info stage. It picks the arrow
     * rotation and the branch taken in the ivArrow click listener.
     */
    boolean personalInfoExpanded;
    /**
     * A null value means a brand-new registration. A non-null value means an existing account, and
     * onClick then updates that account instead of registering. It is set from the intent extra,
     * from onOperation, or built locally after a successful registration.
     */
    UserDataResponse.ResultData userData;
    /**
     * 0 goes with the sex_male label and 1 with sex_female. The popup, fillFromUserData and the
     * Facebook handler each update it together with etSex, and requests send this number rather
     * than parsing the field text.
     */
    int sexCode = 0;

    /**
     * Moves to the personal-info stage after a registration or a Facebook sign-in: collapses the
     * main layout, shows the personal-info header and the INN field, and replaces the validation
     * rules.
     */
    void expandPersonalInfo() {
        ViewAnimationUtils.collapse(llGlobalLayout);
        ivArrow.setVisibility(View.VISIBLE);
        tvLogin.setVisibility(View.GONE);

        // The direction is read before the flag is set to true. When the stage is entered for the
        // first time, createArrowAnimation(false) therefore loads rotate_down.
        ivArrow.startAnimation(createArrowAnimation(personalInfoExpanded));
        personalInfoExpanded = true;
        tvPersonalInfo.setVisibility(View.VISIBLE);
        tilInn.setVisibility(View.VISIBLE);

        // A Handler created without a looper uses the current thread's looper, so on the UI thread
        // these views are hidden 1000 ms later rather than together with the collapse.
        new Handler().postDelayed(() -> {
            tvFacebookDescr.setVisibility(View.GONE);
            fbLoginButton.setVisibility(View.GONE);
            tilPassword.setVisibility(View.GONE);
            tilPasswordConfirm.setVisibility(View.GONE);
            cbSpam.setVisibility(View.GONE);
            llTermsConfirm.setVisibility(View.GONE);
        }, 1000);

        setupValidation();
    }

      /**
       * Builds the personal-info validation from eight field watchers, including INN and excluding
       * both password fields. combineLatest emits only after every watcher has emitted at least
       * once, and distinctUntilChanged lets the button be touched only when overall validity
       * flips. Unlike the onCreate pipeline, this one does not check cbConfirm, because the
       * consent views are hidden at this stage.
       */
      void setupValidation() {
        Observable<Boolean> emailValid = FormValidator
                .watchFieldSkipFirst(etEmail, tilEmail, getString(R.string.not_valid_mail), FormValidator.emailPattern, true);

        Observable<Boolean> nameValid = FormValidator
                .watchFieldListImmediateChecked(etName, tilName, FormValidator.nameErrors(this),
                        FormValidator.namePatterns(), true);
        Observable<Boolean> surnameValid = FormValidator
                .watchFieldListImmediateChecked(etSurname, tilSurname, FormValidator.surnameErrors(this),
                        FormValidator.namePatterns(), true);

        Observable<Boolean> patronymicValid = FormValidator
                .watchFieldListImmediateChecked(etPatronymic, tilPatronymic, FormValidator.patronymicErrors(this),
                        FormValidator.namePatterns(), true);

        Observable<Boolean> phoneValid = FormValidator
                .watchFieldListImmediate(etPhone, tilPhone, FormValidator.phoneErrors(this),
                        FormValidator.phonePatterns());

        Observable<Boolean> birthdayValid = FormValidator
                .watchFieldTrimmed(etBirthday, tilBirthday, getString(R.string.wrong_empty_field), FormValidator.tenCharPattern);

        Observable<Boolean> sexValid = FormValidator
                .watchFieldTrimmed(etSex, tilSex, getString(R.string.wrong_empty_field), FormValidator.maxLengthPattern);

        Observable<Boolean> innValid = FormValidator
                .watchFieldTrimmed(etInn, tilInn, getString(R.string.error_inn), FormValidator.phone10DigitsPattern);

        // The subscription goes into the shared disposables so that it is released together with
        // the request observers.
        disposables.add(Observable.combineLatest(
                emailValid, nameValid, surnameValid,
                phoneValid, patronymicValid,
                birthdayValid, sexValid, innValid,
                (email, name, surname, phone, patronimic, bd, sex, inn)
                        -> email && name && surname && phone && patronimic && bd && sex && inn)
                .distinctUntilChanged()
                .subscribe(isValid -> {
                            // The button is always disabled first and then enabled only on a valid
                            // result, so each emission leaves it in a known state.
                            disableButton();
                            formValid = isValid;
                            if (formValid) {
                                enableButton();
                            }
                        }
                ));
    }

    /**
     * Fills the form from an existing profile and hides the login link, the credential fields and
     * the consent views. It requires a non-null userData.
     */
    void fillFromUserData() {
        tvLogin.setVisibility(View.GONE);
        tilEmail.setVisibility(View.GONE);
        tilPassword.setVisibility(View.GONE);
        tilPasswordConfirm.setVisibility(View.GONE);
        llTermsConfirm.setVisibility(View.GONE);
        cbSpam.setVisibility(View.GONE);
        etName.setText(userData.getClientName());
        etSurname.setText(userData.getClientSurname());
        etPatronymic.setText(userData.getClientPatronymic());
        etEmail.setText(userData.getClientEmail());
        etInn.setText(userData.getINN());
        tilInn.setVisibility(View.VISIBLE);

        // Expects a non-null phone string. An empty phone is replaced with the same "+38 0" prefix
        // that onCreate uses as its default.
        String phone = userData.getClientMobilePhoneNumber();
        if (phone.isEmpty()) {
            phone = "+38 0";
        }

        // A stored "380501234567" becomes "+380501234567", while "+38 0" is left as it is.
        if (!phone.startsWith("+")) {
            phone = "+" + phone;
        }

        etPhone.setText(phone);
        // For example, "15.03.1990T00:00:00" becomes "15.03.1990". A result that begins with
        // "01.01.0001" is not written, so etBirthday keeps its current text.
        String bd = DateUtils.reformatDate(userData.getClientBirthDay(), "dd.MM.yyyy'T'HH:mm:ss", "dd.MM.yyyy");
        if (!bd.startsWith("01.01.0001")) {
            etBirthday.setText(bd);
        }

        // A null sex code, or any value other than 1, gives the male label and code 0. Only the
        // value 1 selects female.
        sexCode = 0;
        String sex = getString(R.string.sex_male);
        if (userData.getClientSexCode() != null && userData.getClientSexCode() == 1) {
            sex = getString(R.string.sex_female);
            sexCode = 1;
        }
        etSex.setText(sex);

        // For a complete profile, every field is made read-only with TYPE_NULL and
        // setFocusable(false), the date and sex pickers are detached, and the button is enabled
        // without validation; onClick then just finishes the screen.
        if (ProfileValidator.isProfileComplete(userData)) {
            etBirthday.setOnClickListener(null);
            etSex.setOnClickListener(null);

            etName.setInputType(InputType.TYPE_NULL);
            etSurname.setInputType(InputType.TYPE_NULL);
            etPatronymic.setInputType(InputType.TYPE_NULL);
            etPhone.setInputType(InputType.TYPE_NULL);
            etBirthday.setInputType(InputType.TYPE_NULL);
            etSex.setInputType(InputType.TYPE_NULL);
            etInn.setInputType(InputType.TYPE_NULL);

            etName.setFocusable(false);
            etSurname.setFocusable(false);
            etPatronymic.setFocusable(false);
            etPhone.setFocusable(false);
            etBirthday.setFocusable(false);
            etSex.setFocusable(false);
            etInn.setFocusable(false);
            // The phone field shows an info icon at its end. A tap on the field shows the
            // change_phone_Info toast instead of allowing an edit.
            Drawable imgInfo = androidx.appcompat.content.res.AppCompatResources.getDrawable(RegistrationFirstStepActivity.this, R.drawable.ic_info_outline_black_24dp);
            etPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, imgInfo, null);
            etPhone.setOnClickListener(view -> Toast.makeText(RegistrationFirstStepActivity.this,
                    getString(R.string.change_phone_Info),
                    Toast.LENGTH_SHORT).show());
            enableButton();

        } else {
            // For an incomplete profile, the email field comes back only if no email is stored,
            // and setupValidation then controls the button.
            if (userData.getClientEmail() == null || userData.getClientEmail().isEmpty()) {
                tilEmail.setVisibility(View.VISIBLE);
            }

            setupValidation();
        }
    }

    /**
     * Handles btnNext, which registers, updates or finishes depending on userData, and tvLogin,
     * which opens the login dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                pbLoading.setVisibility(View.VISIBLE);
                String login = etEmail.getText().toString();
                String password = etPassword.getText().toString();
                String name = etName.getText().toString();
                String surname = etSurname.getText().toString();
                String patronimic = etPatronymic.getText().toString();
                // All spaces are removed before sending, so "+38 050 1234567" is sent as
                // "+380501234567".
                String phone = etPhone.getText().toString().replaceAll(" ", "");
                String birthday = etBirthday.getText().toString();
                boolean spam = cbSpam.isChecked();
                String INN = etInn.getText().toString();

                // The SHA-1 hash is sent only with a new registration. The plain password is still
                // needed later for SecureStorage.
                String hashedPassword = TextFormatUtils.sha1(password);

                // An existing account whose profile is complete just closes the screen. Otherwise
                // its main info is updated, with a client built from the stored access token.
                if (userData != null) {
                    if (ProfileValidator.isProfileComplete(userData)) {
                        finish();
                    } else {
                        disableButton();
                        pbLoading.setVisibility(View.VISIBLE);

                        UpdateClientMainInfoRequest updateClientMainInfoRequest = new UpdateClientMainInfoRequest();
                        updateClientMainInfoRequest.setClientBirthDay(birthday);
                        updateClientMainInfoRequest.setClientEmail(login);
                        updateClientMainInfoRequest.setClientMobilePhoneNumber(phone);
                        updateClientMainInfoRequest.setClientName(name);
                        updateClientMainInfoRequest.setClientSurname(surname);
                        updateClientMainInfoRequest.setClientPatronymic(patronimic);
                        // Sends sexCode rather than the displayed label, so the request does not
                        // depend on the language of the label.
                        updateClientMainInfoRequest.setClientSexCode(sexCode);
                        updateClientMainInfoRequest.setINN(INN);

                        APIInterface apiInterface = ApiClient.createApiWithToken(this, getAccessToken());
                        DisposableSingleObserver<CommonResponse> updateObserver = new DisposableSingleObserver<CommonResponse>() {
                                    @Override
                                    public void onSuccess(CommonResponse response) {
                                        pbLoading.setVisibility(View.INVISIBLE);

                                        // Code 1 moves on to checkOrderAndContract with request
                                        // code 8000. The listed codes re-enable the button and
                                        // show the message named for each, and any other code goes
                                        // to ApiErrorHandler with request code 1009.
                                        switch (response.getResultCode()) {
                                            case 1:
                                                checkOrderAndContract(RegistrationFirstStepActivity.this, 8000);
                                                break;

                                            case 4:
                                            case 308:
                                            case 314:
                                                enableButton();
                                                Toast.makeText(RegistrationFirstStepActivity.this, R.string.exist_user_with_this_email, Toast.LENGTH_LONG).show();
                                                break;

                                            case 5:
                                            case 315:
                                                enableButton();
                                                Toast.makeText(RegistrationFirstStepActivity.this, R.string.exist_user_with_this_phone, Toast.LENGTH_LONG).show();
                                                break;

                                            case 313:
                                                enableButton();
                                                Toast.makeText(RegistrationFirstStepActivity.this, R.string.inn_wrong_format, Toast.LENGTH_LONG).show();
                                                break;

                                            case 202:
                                                enableButton();
                                                Toast.makeText(RegistrationFirstStepActivity.this, R.string.wrong_inn, Toast.LENGTH_LONG).show();
                                                break;

                                            case 312:
                                                enableButton();
                                                Toast.makeText(RegistrationFirstStepActivity.this, R.string.exist_user_with_this_inn, Toast.LENGTH_LONG).show();
                                                break;

                                            default:
                                                enableButton();
                                                ApiErrorHandler.handleCommonResponse(response, RegistrationFirstStepActivity.this, RegistrationFirstStepActivity.this, 1009);
                                                break;
                                        }
                                    }

                                    // A transport failure only resets the spinner and the button;
                                    // no message is shown.
                                    @Override
                                    public void onError(Throwable e) {
                                        pbLoading.setVisibility(View.INVISIBLE);
                                        enableButton();
                                    }
                                };
                        // The request runs on the io scheduler, and its callbacks come back on the
                        // main thread because they touch views.
                        apiInterface.updateClientMainInfo(updateClientMainInfoRequest)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribeWith(updateObserver);
                        disposables.add(updateObserver);
                    }
                } else {
                    disableButton();
                    if (userData != null && !ProfileValidator.isProfileComplete(userData)) {
                        userData.setClientEmail(login);
                        userData.setClientName(name);
                        userData.setClientSurname(surname);
                        userData.setClientPatronymic(patronimic);
                        userData.setClientMobilePhoneNumber(phone);
                        userData.setClientBirthDay(birthday);
                        userData.setClientSexCode(sexCode);

                        UserDataResponse userDataResponse = new UserDataResponse();
                        userDataResponse.setResultData(userData);

                        openMainScreen(userDataResponse, true,
                                new OrderContractResponse.ResultData(), 8000, 1);
                    } else {
                        // A new registration sends the hashed password, sexCode as a string ("0"
                        // or "1"), the newsletter flag, and the FCM token both inside the
                        // additional params and as the notification token.
                        MobileProfileData mobileProfileData = new MobileProfileData(login, hashedPassword, name, surname, patronimic, phone, birthday, sexCode + "", spam);
                        mobileProfileData.setAdditionalParams(buildAdditionalParams(getFcmToken()));
                        mobileProfileData.setNotificationToken(getFcmToken());

                        APIInterface apiInterface = ApiClient.createApi(this);
                        DisposableSingleObserver<LoginResp> registrationObserver = new DisposableSingleObserver<LoginResp>() {
                                    @Override
                                    public void onSuccess(LoginResp loginResp) {
                                        pbLoading.setVisibility(View.INVISIBLE);
                                        enableButton();

                                        // Reason code 1100 is success. The auth header, the
                                        // password encrypted with the login, and the login are
                                        // saved with commit(), which writes synchronously, before
                                        // the screen changes stage.
                                        switch (loginResp.getReasonCode()) {
                                            case 1100:
                                                String encryptedPassword = SecureStorage.getInstance().encrypt(RegistrationFirstStepActivity.this, login, password);
                                                preferencesEditor
                                                        .putString("access_token", buildAuthHeader(loginResp))
                                                        .putString("pass_pref", encryptedPassword)
                                                        .putString("login", login)
                                                        .commit();

                                                // Building userData here means that the next click
                                                // on Next takes the userData != null branch and
                                                // updates the account instead of registering it
                                                // again.
                                                userData = new UserDataResponse.ResultData();
                                                userData.setClientEmail(login);
                                                userData.setClientName(name);
                                                userData.setClientSurname(surname);
                                                userData.setClientPatronymic(patronimic);
                                                userData.setClientMobilePhoneNumber(phone);
                                                userData.setClientBirthDay(birthday);
                                                userData.setClientSexCode(sexCode);

                                                userData.setSubscribeNews(spam);
                                                expandPersonalInfo();
                                                break;

                                            // Codes 1141 and 1142 report an email already in use,
                                            // and 1140 a phone already in use. Any other reason
                                            // code opens NoInternetActivity.
                                            case 1141:
                                            case 1142:
                                                Toast.makeText(RegistrationFirstStepActivity.this, R.string.exist_user_with_this_email, Toast.LENGTH_LONG).show();
                                                break;

                                            case 1140:
                                                Toast.makeText(RegistrationFirstStepActivity.this, R.string.exist_user_with_this_phone, Toast.LENGTH_LONG).show();
                                                break;

                                            default:
                                                Intent intent = new Intent(RegistrationFirstStepActivity.this, NoInternetActivity.class);
                                                startActivity(intent);
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        pbLoading.setVisibility(View.INVISIBLE);
                                        enableButton();

                                        ApiErrorHandler.handleThrowable(e, RegistrationFirstStepActivity.this, RegistrationFirstStepActivity.this, 1009);
                                    }
                                };
                        apiInterface.registrationPersonal(mobileProfileData)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribeWith(registrationObserver);
                        disposables.add(registrationObserver);
                    }
                }
                break;

            case R.id.tvLogin:
                // Opens the login dialog with request code 8000, the code that onStepCompleted
                // handles by checking the order and contract.
                startLogin(R.layout.dialog_login, getString(R.string.login_to), this, this, 8000);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        ButterKnife.bind(this);

        setupToolbar(toolbar, getString(R.string.personal_data));
        // The action button is stored in the inherited actionButton field, and its clicks arrive
        // in onClick under R.id.btnNext.
        actionButton = findViewById(R.id.btnNext);
        // Null when the activity is started without the extra; this decides between the
        // fresh-registration pipeline and fillFromUserData below.
        userData = (UserDataResponse.ResultData) getIntent().getSerializableExtra("user_data");
        actionButton.setOnClickListener(this);
        tvLogin.setOnClickListener(this);

        // Set default phone if empty
        if(etPhone.getText().toString().isEmpty()) {
            etPhone.setText("+38 0");
        }
        // Puts the cursor after the prefix so typing continues from there. The grouping watcher is
        // attached only after the default text has been set.
        etPhone.setSelection(etPhone.getText().length());
        etPhone.addTextChangedListener(new TextFormatUtils.SpaceGroupingWatcher());

        etBirthday.setOnClickListener(view -> {
            // The date picker writes into etBirthday and opens at the year 1988.
            showDatePicker(RegistrationFirstStepActivity.this, etBirthday, 1988, true);
        });

        etSex.setOnClickListener(view -> {
            // Uses the edit_element_popup menu: the menuEdit item sets male and code 0, and
            // menuRemove sets female and code 1. The label and the code are always changed
            // together.
            PopupMenu popup = new PopupMenu(RegistrationFirstStepActivity.this, view);
            popup.inflate(R.menu.edit_element_popup);
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menuEdit:
                        etSex.setText(R.string.sex_male);
                        sexCode = 0;
                        break;
                    case R.id.menuRemove:
                        etSex.setText(R.string.sex_female);
                        sexCode = 1;
                        break;
                }
                return false;
            });
            popup.show();
        });

        // Fresh registration checks nine streams, including the password pattern and the
        // confirmation match. The button becomes enabled only when all of them pass and cbConfirm
        // is ticked.
        if (userData == null) {
            Observable<Boolean> emailValid = FormValidator
                    .watchFieldImmediate(etEmail, tilEmail, getString(R.string.not_valid_mail), FormValidator.emailPattern, true);

            Observable<Boolean> passwordValid = FormValidator
                    .watchFieldLenient(etPassword, tilPassword, getString(R.string.not_valid_password), FormValidator.passwordPattern);

            Observable<Boolean> nameValid = FormValidator
                    .watchFieldListChecked(etName, tilName, FormValidator.nameErrors(this),
                            FormValidator.namePatterns(), true);

            Observable<Boolean> surnameValid = FormValidator
                    .watchFieldListChecked(etSurname, tilSurname, FormValidator.surnameErrors(this),
                            FormValidator.namePatterns(), true);

            Observable<Boolean> patronymicValid = FormValidator
                    .watchFieldListChecked(etPatronymic, tilPatronymic, FormValidator.patronymicErrors(this),
                            FormValidator.namePatterns(), true);

            Observable<Boolean> phoneValid = FormValidator
                    .watchFieldList(etPhone, tilPhone, FormValidator.phoneErrors(this),
                            FormValidator.phonePatterns());

            Observable<Boolean> birthdayValid = FormValidator
                    .watchFieldLenient(etBirthday, tilBirthday, getString(R.string.wrong_empty_field), FormValidator.tenCharPattern);

            Observable<Boolean> sexValid = FormValidator
                    .watchFieldLenient(etSex, tilSex, getString(R.string.wrong_empty_field), FormValidator.maxLengthPattern);

            Observable<Boolean> passwordsEqual = FormValidator
                    .watchConfirmation(etPassword, etPasswordConfirm, tilPasswordConfirm, getString(R.string.passwords_not_equals));
            disposables.add(Observable.combineLatest(
                    emailValid, passwordValid, passwordsEqual,
                    nameValid, surnameValid, phoneValid, patronymicValid, birthdayValid, sexValid,
                    (email, password, passwordsEquals, name, surname, phone, patronimic, bd, sex)
                            -> email && password && passwordsEquals && name && surname && phone && patronimic && bd && sex)
                    .distinctUntilChanged()
                    .subscribe(isValid -> {
                                disableButton();
                                formValid = isValid;
                                if (formValid && cbConfirm.isChecked()) {
                                    enableButton();
                                }
                            }
                    ));
        } else {
            // Profile mode changes the toolbar title, and fillFromUserData either enables the
            // button directly or installs setupValidation.
            setupToolbar(toolbar, getString(R.string.personal_info));
            fillFromUserData();
        }

        HtmlTextUtils.setHtmlText(String.format(getString(R.string.confirm_personal_data), "https://loans.example/private_policy.pdf"), tvThermsAndConditions);
        // Re-checks the button against the cached formValid. With a valid form, ticking the box
        // enables it and unticking disables it; with an invalid form it stays disabled either way.
        cbConfirm.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            disableButton();
            if (isChecked && formValid) {
                enableButton();
            }
        });

        // Each message fills the correct_name template with the label of its field and is bound to
        // that field's focus changes.
        String wrongName = String.format(getString(R.string.correct_name), getString(R.string.name));
        String wrongSurname = String.format(getString(R.string.correct_name), getString(R.string.surname));
        String wrongPatronymic = String.format(getString(R.string.correct_name), getString(R.string.patronymic));

        FormValidator.bindFocusError(etName, tilName, wrongName, this);
        FormValidator.bindFocusError(etSurname, tilSurname, wrongSurname, this);
        FormValidator.bindFocusError(etPatronymic, tilPatronymic, wrongPatronymic, this);

        // The Facebook button, its description and the login link all start hidden. They are shown
        // only for a fresh registration when no Facebook access token is active.
        boolean fbLoggedIn = com.facebook.AccessToken.getCurrentAccessToken() != null;
        fbLoginButton.setVisibility(View.GONE);
        tvFacebookDescr.setVisibility(View.GONE);
        tvLogin.setVisibility(View.GONE);

        if (!fbLoggedIn && userData == null) {
            fbLoginButton.setVisibility(View.VISIBLE);
            tvFacebookDescr.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.VISIBLE);
        }

        // Request code 1001 matches the branch in onStepCompleted that calls expandPersonalInfo.
        setupFacebookLogin(fbLoginButton, RegistrationFirstStepActivity.this, this, false, 1001);

        // Lets the user switch stages by hand. Collapsing also hides the Facebook description, and
        // expanding hides the personal-info header again. The arrow direction is taken from the
        // flag before it flips.
        ivArrow.setOnClickListener(view -> {
            if (!personalInfoExpanded) {
                tvFacebookDescr.setVisibility(View.GONE);
                ViewAnimationUtils.collapse(llGlobalLayout);
                ivArrow.startAnimation(createArrowAnimation(personalInfoExpanded));
                personalInfoExpanded = true;
                tvPersonalInfo.setVisibility(View.VISIBLE);
            } else {
                tvPersonalInfo.setVisibility(View.GONE);
                ivArrow.startAnimation(createArrowAnimation(personalInfoExpanded));
                personalInfoExpanded = false;
                ViewAnimationUtils.expand(llGlobalLayout);
            }
        });
    }

    @Override
    public void onStepCompleted(int requestCode) {
        if (1001 == requestCode) {
            pbLoading.setVisibility(View.GONE);
            expandPersonalInfo();

        } else if (1013 == requestCode) {
            pbLoading.setVisibility(View.VISIBLE);

        } else if (1018 == requestCode) {
            pbLoading.setVisibility(View.GONE);
            checkOrderAndContract(RegistrationFirstStepActivity.this, 8000);

        } else if (8000 == requestCode) {
            checkOrderAndContract(RegistrationFirstStepActivity.this, 8000);
        }
    }

    /**
     * A true direction loads rotate_up and false loads rotate_down. The linear interpolator keeps
     * the rotation speed constant.
     */
    private Animation createArrowAnimation(boolean direction) {
        Animation animation = AnimationUtils.loadAnimation(RegistrationFirstStepActivity.this, direction ? R.anim.rotate_up : R.anim.rotate_down);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    @Override
    public void onSocialDataReceived(Bundle socialData) {
        pbLoading.setVisibility(View.VISIBLE);
        fbLoginButton.setVisibility(View.GONE);
        tvFacebookDescr.setVisibility(View.GONE);
        tvLogin.setVisibility(View.GONE);

        APIInterface apiInterface = ApiClient.createApi(RegistrationFirstStepActivity.this);
        ExternalSystemServerRequest externalSystemServerRequest = buildExternalSystemRequest(socialData);
        DisposableSingleObserver<LoginResp> fbRegistrationObserver = new DisposableSingleObserver<LoginResp>() {
                    @Override
                    public void onSuccess(LoginResp loginResp) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        enableButton();

                        switch (loginResp.getReasonCode()) {
                            case 1100:
                                // Only the access token is saved here; no password exists for a
                                // Facebook account.
                                preferencesEditor
                                        .putString("access_token", buildAuthHeader(loginResp))
                                        .commit();

                                String email = socialData.getString("facebook_email");
                                String birthday = socialData.getString("facebook_birthday");
                                String firstName = socialData.getString("facebook_first_name");
                                String lastName = socialData.getString("facebook_last_name");
                                String gender = socialData.getString("facebook_gender");

                                etEmail.setText(email);
                                etBirthday.setText(birthday);
                                etName.setText(firstName);
                                etSurname.setText(lastName);
                                // A null or empty gender leaves the sex field unchanged. "male"
                                // gives code 0, and any other non-empty value, such as "female",
                                // gives code 1.
                                if (gender != null && !gender.isEmpty()) {
                                    sexCode = 0;
                                    etSex.setText(R.string.sex_male);
                                    if (!"male".equals(gender)) {
                                        sexCode = 1;
                                        etSex.setText(R.string.sex_female);
                                    }
                                }
                                checkOrderAndContract(RegistrationFirstStepActivity.this, 8000);
                                break;

                            // Reason code 1147 makes loginWithFacebook run with request code 1018,
                            // which onStepCompleted then completes.
                            case 1147:
                                pbLoading.setVisibility(View.VISIBLE);
                                loginWithFacebook(socialData, RegistrationFirstStepActivity.this, 1018);
                        }
                        // The result code is checked separately from the reason code. Even after
                        // the 1100 or 1147 branch, a result of 1000 logs out of Facebook, restores
                        // the controls and asks the user to retry.
                        if (loginResp.getResultCode() == 1000) {
                            tvLogin.setVisibility(View.VISIBLE);
                            com.facebook.login.LoginManager.getInstance().logOut();
                            fbLoginButton.setVisibility(View.VISIBLE);
                            tvFacebookDescr.setVisibility(View.VISIBLE);
                            Toast.makeText(RegistrationFirstStepActivity.this, getString(R.string.error_server_connection_retry), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        enableButton();
                        tvLogin.setVisibility(View.VISIBLE);
                        com.facebook.login.LoginManager.getInstance().logOut();
                        fbLoginButton.setVisibility(View.VISIBLE);
                        tvFacebookDescr.setVisibility(View.VISIBLE);
                        Toast.makeText(RegistrationFirstStepActivity.this, getString(R.string.error_server_connection_retry), Toast.LENGTH_SHORT).show();
                        timber.log.Timber.d("createAgent onError");
                    }
                };
        apiInterface.fbRegistration(externalSystemServerRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(fbRegistrationObserver);
        disposables.add(fbRegistrationObserver);
    }

    @Override
    public void onApiError(ErrorInfo errorInfo, int req) {
        pbLoading.setVisibility(View.INVISIBLE);
        if (errorInfo.getCode() == 301 || errorInfo.getCode() == 400) {
            Toast.makeText(RegistrationFirstStepActivity.this, getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        }
        startLogin(R.layout.dialog_login, getString(R.string.login_to), this, this, 8001);
    }

    @Override
    public void onOperation(Bundle bundle) {
        userData = ((UserDataResponse) bundle.getSerializable("user_data")).getResultData();
        fillFromUserData();
        pbLoading.setVisibility(View.INVISIBLE);
        tvLogin.setVisibility(View.GONE);
    }

    @Override
    public void onBankAccountRequested() {

    }
}
