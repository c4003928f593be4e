/*
 * Collects a registration step's education level, employment sphere, company type, organization or
 * school name and start date, then posts them to the server. onCreate reads the user data passed
 * in the intent, fills the education spinner and builds the activity list from the user's
 * employment type code. It then prefills the form when saved data exists and no refresh is
 * flagged. Choosing an activity resets the field visibility, the company type list and the set of
 * validated fields, all of which the button handler and submitWorkAndStudy read later. A
 * successful submit either hands off to the order check or returns the updated user data to the
 * caller.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.adapter.CustomSpinnerAdapter;
import com.calvivel.bistrozaim.adapter.EducationSpinnerAdapter;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.WorkAndStudyRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.helpers.DateUtils;
import com.calvivel.bistrozaim.validation.InputFieldHolder;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The actionButton, disposables, preferences, preferencesEditor and inputFields fields used here
 * are not declared in this class, so they come from LoginActivity or its ancestors, as do helpers
 * such as validateInputFields, enableButton and startLogin.
 */
public class RegistrationEducationOrWorkingPlaceActivity extends LoginActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.llWorkingPlace)
    LinearLayout llWorkingPlace;

    @BindView(R.id.tilOrganizationName)
    TextInputLayout tilOrganizationName;

    @BindView(R.id.etOrganizationName)
    EditText etOrganizationName;

    @BindView(R.id.spActivityType)
    LabelledSpinner spActivityType;

    @BindView(R.id.lsCompanyType)
    LabelledSpinner lsCompanyType;

    @BindView(R.id.tilDateStart)
    TextInputLayout tilDateStart;

    @BindView(R.id.etDateStart)
    EditText etDateStart;

    @BindView(R.id.tvErrorText)
    TextView tvErrorText;

    @BindView(R.id.spEducationType)
    Spinner spEducationType;

    @BindView(R.id.tvLabelText)
    TextView tvLabelText;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    /**
     * True while the form is being prefilled from saved data; the activity listener clears it
     * after it handles its first choice, so only that first choice keeps the typed organization
     * name and preselects the saved company type.
     */
    boolean isEditing;
    /**
     * Read from the "user_data" intent extra, updated after a successful submit and sent back
     * under the same key.
     */
    UserDataResponse.ResultData userData;
    /**
     * Replaced wholesale by one of the three loadEmploymentTypesSet methods; first is the activity
     * kind code sent to the server, second the label, and spinner positions index straight into
     * it.
     */
    ArrayList<Pair<Integer, String>> companyTypes = new ArrayList<>();
    /**
     * Position 0 is a placeholder with code -1 that the button handler refuses to accept.
     */
    ArrayList<Pair<Integer, String>> educationTypes = new ArrayList<>();
    /**
     * Each first is an employment sphere code; the list order is the spinner order, so a spinner
     * position is an index here.
     */
    ArrayList<Pair<Integer, String>> activityTypes;
    /**
     * A position in companyTypes, not a code; it is set only by the company spinner listener.
     */
    int selectedCompanyIndex;
    /**
     * A position in educationTypes; it starts at 0, the placeholder, until the spinner reports a
     * selection.
     */
    int selectedEducationIndex;
    /**
     * Holds a sphere code, not a position. It starts at 0, which no activity type uses, so the
     * first choice always passes the change check in the listener.
     */
    int selectedActivityType;


    /**
     * Shows the wrong-login toast only for codes 301 and 400, but opens the login dialog for every
     * error, handing btnCode on unchanged.
     */
    @Override
    public void onApiError(ErrorInfo errorResponse, int btnCode) {
        super.onApiError(errorResponse, btnCode);
        if (errorResponse.getCode() == 301 || errorResponse.getCode() == 400) {
            Toast.makeText(this, getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        }
        startLogin(R.layout.dialog_login, getString(R.string.login_to), this, this, btnCode);
    }

    /**
     * Don't ask any work and organization info for employment type 1
     */
    boolean hideWorkFields() {
        // This returns false when userData is null, so callers then treat the work fields as
        // required.
        if (userData != null && userData.getEmploymentTypeCode() == 1) {
            // hide everything
            lsCompanyType.setVisibility(View.GONE);
            tilOrganizationName.setVisibility(View.GONE);
            tilDateStart.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Company types offered for sphere code 1, chosen both by the activity listener and by the
     * prefill in onCreate; each call builds a new list instead of appending.
     */
    void loadEmploymentTypesSetA() {
        companyTypes = new ArrayList<>();
        companyTypes.add(new Pair<>(22, getString(R.string.employment_type_1)));
        companyTypes.add(new Pair<>(23, getString(R.string.employment_type_2)));
        companyTypes.add(new Pair<>(24, getString(R.string.employment_type_3)));
        companyTypes.add(new Pair<>(25, getString(R.string.employment_type_4)));
        companyTypes.add(new Pair<>(28, getString(R.string.employment_type_7)));
        companyTypes.add(new Pair<>(29, getString(R.string.employment_type_31)));
        companyTypes.add(new Pair<>(31, getString(R.string.employment_type_32)));
        companyTypes.add(new Pair<>(32, getString(R.string.employment_type_9)));
        companyTypes.add(new Pair<>(33, getString(R.string.employment_type_10)));
        companyTypes.add(new Pair<>(34, getString(R.string.employment_type_11)));
        companyTypes.add(new Pair<>(35, getString(R.string.employment_type_12)));
        companyTypes.add(new Pair<>(38, getString(R.string.employment_type_34)));
        companyTypes.add(new Pair<>(39, getString(R.string.employment_type_35)));
        companyTypes.add(new Pair<>(41, getString(R.string.employment_type_16)));
        companyTypes.add(new Pair<>(42, getString(R.string.employment_type_17)));
        companyTypes.add(new Pair<>(43, getString(R.string.employment_type_18)));
        companyTypes.add(new Pair<>(44, getString(R.string.employment_type_37)));
        companyTypes.add(new Pair<>(45, getString(R.string.employment_type_19)));
        companyTypes.add(new Pair<>(46, getString(R.string.employment_type_38)));
        companyTypes.add(new Pair<>(47, getString(R.string.employment_type_39)));
        companyTypes.add(new Pair<>(48, getString(R.string.employment_type_20)));
        companyTypes.add(new Pair<>(50, getString(R.string.employment_type_22)));
        companyTypes.add(new Pair<>(51, getString(R.string.employment_type_23)));
        companyTypes.add(new Pair<>(52, getString(R.string.employment_type_40)));
        companyTypes.add(new Pair<>(53, getString(R.string.employment_type_24)));
        companyTypes.add(new Pair<>(55, getString(R.string.employment_type_26)));
        companyTypes.add(new Pair<>(56, getString(R.string.employment_type_30)));
        companyTypes.add(new Pair<>(57, getString(R.string.employment_type_29)));
        companyTypes.add(new Pair<>(58, getString(R.string.employment_type_36)));
        companyTypes.add(new Pair<>(59, getString(R.string.employment_type_33)));
        companyTypes.add(new Pair<>(61, getString(R.string.employment_type_28)));
    }
    
    /**
     * The placeholder is added first so that it sits at spinner position 0 and index 0 of the list
     * alike.
     */
    void loadEducationTypes() {
        educationTypes = new ArrayList<>();
        educationTypes.add(new Pair<>(-1, getString(R.string.education_type)));
        educationTypes.add(new Pair<>(1, getString(R.string.education_type_1)));
        educationTypes.add(new Pair<>(2, getString(R.string.education_type_2)));
        educationTypes.add(new Pair<>(3, getString(R.string.education_type_3)));
        educationTypes.add(new Pair<>(4, getString(R.string.education_type_4)));
        educationTypes.add(new Pair<>(5, getString(R.string.education_type_5)));
        educationTypes.add(new Pair<>(6, getString(R.string.education_type_6)));
        educationTypes.add(new Pair<>(7, getString(R.string.education_type_7)));
        educationTypes.add(new Pair<>(8, getString(R.string.education_type_8)));
        educationTypes.add(new Pair<>(9, getString(R.string.education_type_9)));
    }

    /**
     * Company types offered for sphere code 8; a shorter set than set A, with code 30 added.
     */
    void loadEmploymentTypesSetB() {
        companyTypes = new ArrayList<>();
        companyTypes.add(new Pair<>(22, getString(R.string.employment_type_1)));
        companyTypes.add(new Pair<>(25, getString(R.string.employment_type_4)));
        companyTypes.add(new Pair<>(28, getString(R.string.employment_type_7)));
        companyTypes.add(new Pair<>(30, getString(R.string.employment_type_8)));
        companyTypes.add(new Pair<>(31, getString(R.string.employment_type_32)));
        companyTypes.add(new Pair<>(32, getString(R.string.employment_type_9)));
        companyTypes.add(new Pair<>(33, getString(R.string.employment_type_10)));
        companyTypes.add(new Pair<>(34, getString(R.string.employment_type_11)));
        companyTypes.add(new Pair<>(35, getString(R.string.employment_type_12)));
        companyTypes.add(new Pair<>(38, getString(R.string.employment_type_34)));
        companyTypes.add(new Pair<>(39, getString(R.string.employment_type_35)));
        companyTypes.add(new Pair<>(41, getString(R.string.employment_type_16)));
        companyTypes.add(new Pair<>(43, getString(R.string.employment_type_18)));
        companyTypes.add(new Pair<>(46, getString(R.string.employment_type_38)));
        companyTypes.add(new Pair<>(47, getString(R.string.employment_type_39)));
        companyTypes.add(new Pair<>(48, getString(R.string.employment_type_20)));
        companyTypes.add(new Pair<>(50, getString(R.string.employment_type_22)));
        companyTypes.add(new Pair<>(51, getString(R.string.employment_type_23)));
        companyTypes.add(new Pair<>(52, getString(R.string.employment_type_40)));
        companyTypes.add(new Pair<>(55, getString(R.string.employment_type_26)));
        companyTypes.add(new Pair<>(56, getString(R.string.employment_type_30)));
        companyTypes.add(new Pair<>(57, getString(R.string.employment_type_29)));
        companyTypes.add(new Pair<>(58, getString(R.string.employment_type_36)));
        companyTypes.add(new Pair<>(59, getString(R.string.employment_type_33)));
    }

    /**
     * Company types offered for sphere code 2, the largest of the three sets.
     */
    void loadEmploymentTypesSetC() {
        companyTypes = new ArrayList<>();
        companyTypes.add(new Pair<>(22, getString(R.string.employment_type_1)));
        companyTypes.add(new Pair<>(23, getString(R.string.employment_type_2)));
        companyTypes.add(new Pair<>(24, getString(R.string.employment_type_3)));
        companyTypes.add(new Pair<>(25, getString(R.string.employment_type_4)));
        companyTypes.add(new Pair<>(26, getString(R.string.employment_type_5)));
        companyTypes.add(new Pair<>(27, getString(R.string.employment_type_6)));
        companyTypes.add(new Pair<>(28, getString(R.string.employment_type_7)));
        companyTypes.add(new Pair<>(30, getString(R.string.employment_type_8)));
        companyTypes.add(new Pair<>(32, getString(R.string.employment_type_9)));
        companyTypes.add(new Pair<>(33, getString(R.string.employment_type_10)));
        companyTypes.add(new Pair<>(34, getString(R.string.employment_type_11)));
        companyTypes.add(new Pair<>(35, getString(R.string.employment_type_12)));
        companyTypes.add(new Pair<>(36, getString(R.string.employment_type_13)));
        companyTypes.add(new Pair<>(37, getString(R.string.employment_type_14)));
        companyTypes.add(new Pair<>(40, getString(R.string.employment_type_15)));
        companyTypes.add(new Pair<>(41, getString(R.string.employment_type_16)));
        companyTypes.add(new Pair<>(42, getString(R.string.employment_type_17)));
        companyTypes.add(new Pair<>(43, getString(R.string.employment_type_18)));
        companyTypes.add(new Pair<>(45, getString(R.string.employment_type_19)));
        companyTypes.add(new Pair<>(48, getString(R.string.employment_type_20)));
        companyTypes.add(new Pair<>(49, getString(R.string.employment_type_21)));
        companyTypes.add(new Pair<>(50, getString(R.string.employment_type_22)));
        companyTypes.add(new Pair<>(51, getString(R.string.employment_type_23)));
        companyTypes.add(new Pair<>(53, getString(R.string.employment_type_24)));
        companyTypes.add(new Pair<>(54, getString(R.string.employment_type_25)));
        companyTypes.add(new Pair<>(55, getString(R.string.employment_type_26)));
        companyTypes.add(new Pair<>(60, getString(R.string.employment_type_27)));
        companyTypes.add(new Pair<>(61, getString(R.string.employment_type_28)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_place);
        // Binding must happen after setContentView and before any @BindView field is touched
        // below.
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.working_place));
        actionButton = findViewById(R.id.btnNext);

        // Most of the code below calls methods on userData directly, so it expects this extra to
        // be present.
        userData = (UserDataResponse.ResultData) getIntent().getSerializableExtra("user_data");
        handleActionIntent(getIntent());

        loadEducationTypes();
        // WORK AREA STARTS
        // Load spinner education type
        ArrayList<String> spinnerList = new ArrayList<>();
        // Labels are copied in list order, so spinner position i maps to educationTypes.get(i).
        for (int i = 0; i < educationTypes.size(); i++) {
            spinnerList.add(educationTypes.get(i).second);
        }
        EducationSpinnerAdapter arrayAdapter = new EducationSpinnerAdapter(this,
                android.R.layout.simple_spinner_item, spinnerList.toArray());
        arrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item_layout);
        spEducationType.setAdapter(arrayAdapter);
        spEducationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any selection clears the red label and error text, including the placeholder;
                // the button handler shows them again if the placeholder is still chosen on
                // submit.
                selectedEducationIndex = i;
                tvErrorText.setVisibility(View.GONE);
                tvLabelText.setTextColor(getResources().getColor(R.color.black_opacity_54));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // Select education type on load
        if (userData.getEducationCode() != null) {
            // Finds the list position whose code matches the saved education code; with no match
            // the spinner stays on the placeholder.
            for (int i = 0; i < educationTypes.size(); i++) {
                if (userData.getEducationCode().intValue() == educationTypes.get(i).first) {
                    int finalI = i;
                    // The selection is posted to the spinner's queue, so it is applied after
                    // onCreate returns rather than at once; finalI exists because the lambda may
                    // only capture an effectively final variable.
                    spEducationType.post(() -> spEducationType.setSelection(finalI));
                    break;
                }
            }
        }

        // Code 1 is always offered. Employment type 1 adds codes 3 to 7, type 2 adds 2 and 8, type
        // 3 adds 8, and any other type leaves code 1 as the only choice.
        activityTypes = new ArrayList<>();
        activityTypes.add(new Pair<>(1, getString(R.string.commercial_type)));
        if (userData.getEmploymentTypeCode() == 1) {
            activityTypes.add(new Pair<>(3, getString(R.string.pensioner)));
            activityTypes.add(new Pair<>(4, getString(R.string.pensioner_employment)));
            activityTypes.add(new Pair<>(5, getString(R.string.student)));
            activityTypes.add(new Pair<>(6, getString(R.string.social_help)));
            activityTypes.add(new Pair<>(7, getString(R.string.pensioner_disabled)));
            // hide everything
            hideWorkFields();
        } else if (userData.getEmploymentTypeCode() == 2) {
            activityTypes.add(new Pair<>(2, getString(R.string.government_type)));
            activityTypes.add(new Pair<>(8, getString(R.string.fop)));
        } else if (userData.getEmploymentTypeCode() == 3) {
            activityTypes.add(new Pair<>(8, getString(R.string.fop)));
        }

        // Register EditText focus changed listeners to validate fields accordingly
        InputFieldHolder companyNameHolder = new InputFieldHolder(etOrganizationName, tilOrganizationName,
                FormValidator.companyNameErrors(this), FormValidator.fullNamePatterns());
        // These two holders are created once and reused: the activity listener puts them into
        // inputFields only for the choices that need the fields checked.
        InputFieldHolder dateStartHolder = new InputFieldHolder(etDateStart, tilDateStart,
                getString(R.string.not_valid_working_start), FormValidator.maxLengthPattern);
        Observable<Boolean> companyNameValid = FormValidator.watchFieldGroup(companyNameHolder);
        Observable<Boolean> dateStartValid = FormValidator.watchFieldGroup(dateStartHolder);
        // Combined validity of both fields
        disposables.add(Observable.combineLatest(companyNameValid, dateStartValid,
                (nameFieldValid, dateFieldValid) ->
                        nameFieldValid && dateFieldValid
        ).distinctUntilChanged().subscribe(aBoolean -> {}));
        // Two messages built from the same template, one naming the company and one naming the
        // school; the listener binds whichever fits the chosen activity to the name field.
        final String incorrectCompanyName = String.format(getString(R.string.correct_name), getString(R.string.company_name));
        final String incorrectEducationName = String.format(getString(R.string.correct_name), getString(R.string.education_name));

        // Labels in activityTypes order, so position i in the spinner maps to
        // activityTypes.get(i).
        ArrayList<String> spActivitySpinnerList = new ArrayList<>();
        for (int i = 0; i < activityTypes.size(); i++) {
            spActivitySpinnerList.add(activityTypes.get(i).second);
        }
        // Activity types
        ArrayAdapter<CharSequence> spActivityArrayAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, spActivitySpinnerList);
        spActivityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spActivityType.setCustomAdapter(spActivityArrayAdapter);
        spActivityType.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int i, long id) {
                // The reset runs only when the chosen code differs from the current one. Codes 3,
                // 4, 6 and 7 end up with every work field hidden, an empty inputFields list and
                // companyTypes left unchanged.
                if (selectedActivityType != activityTypes.get(i).first) {
                    lsCompanyType.setVisibility(View.GONE);
                    tilOrganizationName.setVisibility(View.GONE);
                    tilDateStart.setVisibility(View.GONE);
                    tilOrganizationName.setHint(getString(R.string.company_name));
                    tilDateStart.setHint(getString(R.string.start_date));
                    // During prefill the saved organization name must survive this reset, so the
                    // text is cleared only outside editing.
                    if (!isEditing) {
                        etOrganizationName.setText("");
                    }
                    selectedActivityType = activityTypes.get(i).first;
                    // Replaced with an empty list so that only the holders added by the branch
                    // below are checked on submit.
                    inputFields = new ArrayList<>();
                    // For employment type 1 with code 1, the fields are shown here and hidden
                    // again at once by hideWorkFields, so nothing is validated and set A is still
                    // loaded.
                    if (selectedActivityType == 1) {
                        lsCompanyType.setVisibility(View.VISIBLE);
                        tilOrganizationName.setVisibility(View.VISIBLE);
                        tilDateStart.setVisibility(View.VISIBLE);
                        // Register EditText into array of fields to validate on button click
                        if (!hideWorkFields()) {
                            inputFields.add(companyNameHolder);
                            inputFields.add(dateStartHolder);
                            FormValidator.bindFocusError(etOrganizationName, tilOrganizationName, incorrectCompanyName, RegistrationEducationOrWorkingPlaceActivity.this);
                        }
                        loadEmploymentTypesSetA();
                    } else if (selectedActivityType == 2) {
                        // Sphere code 2 follows the same steps as code 1 but loads set C.
                        lsCompanyType.setVisibility(View.VISIBLE);
                        tilOrganizationName.setVisibility(View.VISIBLE);
                        tilDateStart.setVisibility(View.VISIBLE);
                        if (!hideWorkFields()) {
                            // Register EditText into array of fields to validate on button click
                            inputFields.add(companyNameHolder);
                            inputFields.add(dateStartHolder);
                            FormValidator.bindFocusError(etOrganizationName, tilOrganizationName, incorrectCompanyName, RegistrationEducationOrWorkingPlaceActivity.this);
                        }
                        loadEmploymentTypesSetC();
                    } else if (selectedActivityType == 8) {
                        // Sphere code 8 follows the same steps but loads set B.
                        lsCompanyType.setVisibility(View.VISIBLE);
                        tilOrganizationName.setVisibility(View.VISIBLE);
                        tilDateStart.setVisibility(View.VISIBLE);
                        if (!hideWorkFields()) {
                            // Register EditText into array of fields to validate on button click
                            inputFields.add(companyNameHolder);
                            inputFields.add(dateStartHolder);
                            FormValidator.bindFocusError(etOrganizationName, tilOrganizationName, incorrectCompanyName, RegistrationEducationOrWorkingPlaceActivity.this);
                        }
                        loadEmploymentTypesSetB();
                    } else if (selectedActivityType == 5) {
                        tilOrganizationName.setVisibility(View.VISIBLE);
                        tilDateStart.setVisibility(View.VISIBLE);
                        tilOrganizationName.setHint(getString(R.string.education_name));
                        tilDateStart.setHint(getString(R.string.education_start));
                        inputFields.add(companyNameHolder);
                        inputFields.add(dateStartHolder);
                        FormValidator.bindFocusError(etOrganizationName, tilOrganizationName, incorrectEducationName, RegistrationEducationOrWorkingPlaceActivity.this);
                    }
                }
                // Runs after every choice, even an unchanged one, so the company spinner is
                // rebuilt from whatever companyTypes currently holds and its listener is attached
                // again.
                ArrayList<String> spinnerList = new ArrayList<>();
                for (int i1 = 0; i1 < companyTypes.size(); i1++) {
                    spinnerList.add(companyTypes.get(i1).second);
                }
                CustomSpinnerAdapter arrayAdapter = new CustomSpinnerAdapter(RegistrationEducationOrWorkingPlaceActivity.this,
                        android.R.layout.simple_spinner_item, spinnerList);
                arrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item_layout);
                lsCompanyType.setCustomAdapter(arrayAdapter);
                lsCompanyType.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
                    @Override
                    public void onItemChosen(View view, AdapterView<?> adapterView, View view1, int i, long l) {
                        // Only the position is stored; submitWorkAndStudy turns it into a code
                        // through companyTypes.
                        selectedCompanyIndex = i;
                    }

                    @Override
                    public void onNothingChosen(View view, AdapterView<?> adapterView) { }
                });
                // Select company type on load
                if (isEditing && userData.getActivityKindCode() != null) {
                    for (int j = 0; j < companyTypes.size(); j++) {
                        if (companyTypes.get(j).first == userData.getActivityKindCode().intValue()) {
                            lsCompanyType.setSelection(j);
                            break;
                        }
                    }
                }
                // Cleared once the first choice has been handled, so later activity changes clear
                // the name field as usual.
                if (isEditing) {
                    isEditing = false;
                }
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {}
        });
        // WORK AREA ENDS
        actionButton.setOnClickListener(v -> {
            // The placeholder has code -1, so submitting without a real education level only turns
            // the label red and shows the error text.
            if (educationTypes.get(selectedEducationIndex).first == -1) {
                tvLabelText.setTextColor(getResources().getColor(R.color.design_default_color_error));
                tvErrorText.setVisibility(View.VISIBLE);
            } else if (validateInputFields() && isStartDateValid())  {
                // Use employment date start in dd.MM.yyyy format
                submitWorkAndStudy();
            }
        });

        // Tapping the date field opens a picker that writes into etDateStart; its other arguments
        // are passed through as given.
        etDateStart.setOnClickListener(v -> showDatePicker(this, etDateStart, -1, true));

        // Prefill the fields from the saved user data unless a working place refresh is pending
        boolean isClientLoadRequired = preferences.getBoolean("refresh_working_place", false);
        // Prefill runs only when a sphere code and a start date are saved and the
        // "refresh_working_place" flag is not set.
        if (userData != null && userData.getEmploymentSphereCode() != null &&
                !isClientLoadRequired && userData.getEmploymentDateBegin() != null)
        {
            // Set before setSelection, so the activity listener sees editing mode when it handles
            // this choice.
            isEditing = true;
            // Selects the spinner position whose code equals the saved sphere code; with no match
            // nothing is selected here.
            for (int i = 0; i < activityTypes.size(); i++) {
                if (userData.getEmploymentSphereCode().intValue() == activityTypes.get(i).first) {
                    spActivityType.setSelection(i);
                    break;
                }
            }
            // Only users whose employment type is not 1 get the saved name and date copied into
            // the fields.
            if (userData.getEmploymentTypeCode() != 1 &&
                    (userData.getEmploymentSphereCode() == 1 ||
                            userData.getEmploymentSphereCode() == 2 ||
                            userData.getEmploymentSphereCode() == 8 ||
                            userData.getEmploymentSphereCode() == 5)) {
                // Show the work fields and fill them from the saved user data
                tilOrganizationName.setVisibility(View.VISIBLE);
                tilDateStart.setVisibility(View.VISIBLE);
                // Converts the server form to the field form, for example "15.03.2010T00:00:00" to
                // "15.03.2010".
                String dateOfEmploymentStart = DateUtils.reformatDate(userData.getEmploymentDateBegin(), "dd.MM.yyyy'T'HH:mm:ss", "dd.MM.yyyy");
                etDateStart.setText(dateOfEmploymentStart);
                etOrganizationName.setText(userData.getOrganizationName());
                // Puts the cursor after the prefilled name.
                etOrganizationName.setSelection(etOrganizationName.getText().length());
                // Loads the set that matches the saved sphere before the listener rebuilds the
                // company spinner from companyTypes, so the saved company type can be found in it.
                if (userData.getEmploymentSphereCode() == 1) {
                    loadEmploymentTypesSetA();
                } else if (userData.getEmploymentSphereCode() == 2) {
                    loadEmploymentTypesSetC();
                } else if (userData.getEmploymentSphereCode() == 8) {
                    loadEmploymentTypesSetB();
                }
            } else if (userData.getEmploymentSphereCode() == 5) {
                // For employment type 1 with a saved student sphere, only the fields and their
                // school hints are shown; the saved texts are not copied in.
                tilOrganizationName.setVisibility(View.VISIBLE);
                tilDateStart.setVisibility(View.VISIBLE);
                tilOrganizationName.setHint(getString(R.string.education_name));
                tilDateStart.setHint(getString(R.string.education_start));
            }
        }
        enableButton();
    }

    /**
     * Builds a WorkAndStudyRequest from the current selections and field texts and sends it. The
     * button stays disabled until either callback runs, and the progress bar is hidden again in
     * both callbacks.
     */
    void submitWorkAndStudy() {
        pbLoading.setVisibility(View.VISIBLE);
        // Read before the request is sent and captured by the success callback, which writes it
        // back into userData.
        int educationCode = educationTypes.get(selectedEducationIndex).first;
        WorkAndStudyRequest request = new WorkAndStudyRequest();
        request.setEducationCode(educationCode);
        // Sphere codes 3, 4, 6 and 7 send only the education and sphere codes.
        if (selectedActivityType == 1 || selectedActivityType == 2 || selectedActivityType == 8 || selectedActivityType == 5) {
            String orgName = etOrganizationName.getText().toString();
            String startDate = etDateStart.getText().toString();
            // The student choice sends the date exactly as typed, in dd.MM.yyyy form, together
            // with the school name.
            if (selectedActivityType == 5) {
                request.setEmploymentDateBegin(startDate);
                request.setOrganizationName(orgName);
            }

            // Spheres 1, 2 and 8 send name, date and activity kind only when the employment type
            // is not 1; for type 1 the hidden fields are left out.
            if (selectedActivityType != 5 && userData.getEmploymentTypeCode() != 1) {
                // Use data from non-pensioner, non-student
                request.setEmploymentDateBegin(startDate);
                request.setOrganizationName(orgName);
                // Turns the stored spinner position into the code of the current company set.
                request.setActivityKindCode(companyTypes.get(selectedCompanyIndex).first);
            }
        }

        APIInterface apiService = ApiClient.createApiWithToken(this, getAccessToken());
        request.setEmploymentSphereCode(selectedActivityType);

        // Disabling before subscribing keeps a second tap from sending a duplicate request while
        // this one is in flight.
        disableButton();
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the views are updated.
        disposables.add(apiService.registerWorkAndStudy(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse registerWorkAndStudyResponse) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        enableButton();
                        switch (registerWorkAndStudyResponse.getResultCode()) {
                            case 1:
                                // Save to app refresh state
                                preferencesEditor.putBoolean("refresh_working_place", false).commit();
                                // Success with no saved education or sphere yet (a first-time
                                // user) goes on through the order check to the next step.
                                if (userData == null || userData.getEmploymentSphereCode() == null ||
                                        userData.getEducationCode() == null)
                                {
                                    // This branch returns without setResult or finish, leaving the
                                    // next step to checkOrderAndContract.
                                    checkOrderAndContract(RegistrationEducationOrWorkingPlaceActivity.this, 8000);
                                    return;
                                }
                                // Copies the submitted values into userData so the caller receives
                                // what was just saved.
                                userData.setEducationCode(educationCode);
                                userData.setEmploymentSphereCode(selectedActivityType);
                                // Save the user entered data into the returned user data
                                if (selectedActivityType == 1 || selectedActivityType == 2 || selectedActivityType == 8 || selectedActivityType == 5) {
                                    String orgName = etOrganizationName.getText().toString();
                                    // This converts the field form back to the server form, for
                                    // example "15.03.2010" to "15.03.2010T00:00:00", before
                                    // storing it in userData.
                                    String startDate = DateUtils.reformatDate(etDateStart.getText().toString(), "dd.MM.yyyy", "dd.MM.yyyy'T'HH:mm:ss");
                                    if (selectedActivityType == 5) {
                                        userData.setEmploymentDateBegin(startDate);
                                        userData.setOrganizationName(orgName);
                                    }

                                    // This repeats the rule used when building the request, so the
                                    // returned userData matches what was sent.
                                    if (selectedActivityType != 5  && userData.getEmploymentTypeCode() != 1) {
                                        // Use data from non-pensioner, non-student
                                        userData.setEmploymentDateBegin(startDate);
                                        userData.setOrganizationName(orgName);
                                        int activityKindCode = companyTypes.get(selectedCompanyIndex).first;
                                        userData.setActivityKindCode(activityKindCode);
                                    }
                                }

                                Intent intent = new Intent();
                                intent.putExtra("user_data", userData);
                                // The caller gets result code 22 together with the updated data
                                // under "user_data".
                                setResult(22, intent);
                                finish();
                                break;
                            case 301:
                            case 302:
                            case 316:
                                // Codes 301, 302 and 316 are all shown as a blocked user and keep
                                // the screen open.
                                Toast.makeText(RegistrationEducationOrWorkingPlaceActivity.this, R.string.error_blocked_user, Toast.LENGTH_SHORT).show();
                                break;
                            case 317:
                                // Code 317 reports a start date the server did not accept.
                                Toast.makeText(RegistrationEducationOrWorkingPlaceActivity.this, R.string.wrong_working_date_start, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                enableButton();
                                // Any other code goes to the shared handler with action code 1009,
                                // the same code that makes onStepCompleted send the request again.
                                ApiErrorHandler.handleCommonResponse(registerWorkAndStudyResponse, RegistrationEducationOrWorkingPlaceActivity.this,
                                        RegistrationEducationOrWorkingPlaceActivity.this, 1009);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure only hides the progress bar and re-enables the
                        // button; no message is shown.
                        pbLoading.setVisibility(View.INVISIBLE);
                        enableButton();
                    }
                }));
    }

    /**
     * Returns true straight away for employment type 1, whose date field is hidden. Otherwise it
     * requires at least 10 whole years between birth date and start date and shows a toast when
     * the check fails.
     */
    boolean isStartDateValid() {
        if (userData != null && userData.getEmploymentTypeCode() == 1) {
            return true;
        }
        boolean result = true;
        int yearsDiff = 0;
        // Start date must be at least 10 years after the birth date
        String dob = DateUtils.reformatDate(userData.getClientBirthDay(), "dd.MM.yyyy'T'HH:mm:ss", "dd.MM.yyyy");
        String dateStart = etDateStart.getText().toString();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        try {
            Date dateBirthDay = simpleDateFormat.parse(dob);
            Date dateBegin = simpleDateFormat.parse(dateStart);
            long diffInMs = dateBegin.getTime() - dateBirthDay.getTime();
            // The divisor is close to 365 × 86,400,000, the milliseconds in a 365-day year, and
            // the int cast truncates. A birth on 01.01.2000 with a start on 01.01.2009 gives 9 and
            // is rejected; a start before the birth date gives a negative value and is rejected
            // too.
            yearsDiff = (int) (diffInMs / 3.1535999993088005E10);
        } catch (ParseException e) {
            // If either date fails to parse, an empty date field for example, yearsDiff stays 0,
            // so the check fails and the toast is shown.
            e.printStackTrace();
        }
        if (yearsDiff < 10) {
            Toast.makeText(this, R.string.wrong_working_date_start, Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    @Override
    public void onStepCompleted(int actionCode) {
        // Code 1009 is the one passed to ApiErrorHandler, so completing that step resends the
        // request with the current form values.
        if (1009 == actionCode) {
            submitWorkAndStudy();
        } else if (actionCode == 1013) {
            pbLoading.setVisibility(View.VISIBLE);
        } else if (actionCode == 1005) {
            pbLoading.setVisibility(View.INVISIBLE);
        }
    }
}
