/*
 * Collects one contact person (surname, name, patronymic, phone and relation type) and sends it to
 * the server. Four field validators are combined, and Next is enabled only after all fields
 * validate and a relation is chosen. The contacts button asks the host through OperationListener,
 * and fillFromContact copies a picked contact into the form. A successful send passes operation 26
 * to the host, while an HTTP error goes through ApiErrorHandler with code 1009 and onStepCompleted
 * maps that code back to sendContactPerson. The host must be both an OperationListener and a
 * WaitingForResultActivity.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.satsuware.usefulviews.LabelledSpinner;
import com.calvivel.bistrozaim.App;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.ContactPersonRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.fragment.BaseFragment;
import com.calvivel.bistrozaim.helpers.TextFormatUtils;
import com.calvivel.bistrozaim.model.ContactEntry;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactPersonFragment extends BaseFragment implements ActivityActionListener {

    LabelledSpinner spType;
    EditText etSurname;
    TextInputLayout tilSurname;

    EditText etName;
    TextInputLayout tilName;

    EditText etPatronymic;
    TextInputLayout tilPatronymic;

    EditText etPhone;
    TextInputLayout tilPhone;

    Button btnFromContacts;

    OperationListener listener;
    /**
     * -1 means no relation has been chosen yet; otherwise it holds the code from
     * relation_array_codes at the chosen spinner position.
     */
    int relationCode = -1;
    /**
     * Latest combined validity of the four fields, kept so that a later relation choice can enable
     * Next.
     */
    boolean fieldsValid;

    /**
     * The arguments bundle is left empty; nothing is read from it.
     */
    public static Fragment newInstance() {
        Fragment fragment = new ContactPersonFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRestorePasswordRequested() {
        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).onRestorePasswordRequested();
        }
    }

    /**
     * Sends the form as a one-item contact list with the current relationCode. Result code 1
     * passes operation 26 to the host, 314 and 315 show phone-related toasts, and other codes do
     * nothing.
     */
    void sendContactPerson() {

        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).showLoading();
        }

        // Removes spaces and plus signs; for example, "+38 050 123 45 67" becomes "380501234567".
        String phone = etPhone.getText().toString().replaceAll(" ", "").replaceAll("\\+", "");

        APIInterface api = ApiClient.createApiWithToken(getActivity(), getAccessToken());

        ContactPersonRequest request = new ContactPersonRequest();

        ArrayList<ContactPersonRequest.ContactPersons> contactPersons = new ArrayList<>();

        ContactPersonRequest.ContactPersons data = new ContactPersonRequest.ContactPersons();

        data.setName(etName.getText().toString());
        data.setSurname(etSurname.getText().toString());
        data.setPatronymic(etPatronymic.getText().toString());
        data.setPhoneNumber(phone);
        data.setRelationCode(relationCode);

        contactPersons.add(data);

        request.setContactPersons(contactPersons);

        api.sendContactPerson(request).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (getActivity() != null) {
                    ((WaitingForResultActivity) getActivity()).hideLoading();
                }

                if (response.isSuccessful()) {

                    if (getActivity() != null) {
                        ((WaitingForResultActivity) getActivity()).hideLoading();
                    }

                    CommonResponse commonResponse = response.body();

                    if (response.isSuccessful() && commonResponse != null) {

                        if (commonResponse.getResultCode() == 1) {

                            Bundle args = new Bundle();
                            args.putInt("operation", 26);
                            listener.onOperation(args);
                        } else if(commonResponse.getResultCode() == 314){
                            // Toasts use the application instance, so they still show if the
                            // fragment detached while waiting.
                            Toast.makeText(App.getInstance(), R.string.phone_exists, Toast.LENGTH_SHORT).show();
                        }else if(commonResponse.getResultCode() == 315){
                            Toast.makeText(App.getInstance(), R.string.same_phone_numbers, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // onStepCompleted maps 1009 back to sendContactPerson.
                    ApiErrorHandler.handleHttpResponse(response, getActivity(), ContactPersonFragment.this, 1009);
                }
            }


            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                call.cancel();
                if (getActivity() != null) ((WaitingForResultActivity) getActivity()).hideLoading();
                // A network failure only shows a retry toast and does not open the login flow.
                Toast.makeText(App.getInstance(), R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (OperationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OperationListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_contact_person, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        btnNext = view.findViewById(R.id.btnNext);

        btnNext.setOnClickListener(v -> sendContactPerson());

        // The country prefix is prefilled only when the field is empty, so existing text is kept,
        // and the cursor is then placed at the end.
        if (etPhone.getText().toString().isEmpty()) {
            etPhone.setText("+38 0");
        }

        etPhone.setSelection(etPhone.getText().length());
        etPhone.addTextChangedListener(new TextFormatUtils.SpaceGroupingWatcher());

        // Next starts disabled; only the validity stream and the relation choice enable it.
        disableNextButton();

        // combineLatest emits once all four watchers have emitted and then on any change after
        // that; distinctUntilChanged drops repeats, so the subscriber runs only when overall
        // validity flips.
        Observable.combineLatest(

                FormValidator.watchFieldList(etName, tilName, FormValidator.nameErrors(getActivity()), FormValidator.namePatterns()),
                FormValidator.watchFieldList(etSurname, tilSurname, FormValidator.surnameErrors(getActivity()), FormValidator.namePatterns()),
                FormValidator.watchFieldList(etPatronymic, tilPatronymic, FormValidator.patronymicErrors(getActivity()), FormValidator.namePatterns()),
                FormValidator.watchFieldList(etPhone, tilPhone, FormValidator.phoneErrors(getActivity()), FormValidator.phonePatterns()),
                (nameValid, surnameValid, patronymicValid, phoneValid) -> nameValid && surnameValid && patronymicValid && phoneValid

        )
                .distinctUntilChanged()
                .subscribe(
                        s -> {
                            // The button state is recomputed when the combined validity changes;
                            // choosing a relation after the fields are already valid enables it
                            // in the spinner's listener.
                            fieldsValid = s;
                            // Without a chosen relation the button is left as it is, which is
                            // disabled from the start.
                            if (relationCode != -1) {

                                disableNextButton();

                                if (s) {
                                    enableNextButton();

                                }
                            }
                        }

                );

        // The codes are read in the same order as relation_array, so spinner position i maps to
        // relationCodes[i].
        final int[] relationCodes = getResources().getIntArray(R.array.relation_array_codes);

        spType.setItemsArray(R.array.relation_array);
        spType.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                relationCode = relationCodes[position];
                if (fieldsValid) enableNextButton();
            }

            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

            }
        });

        // Shows the loading indicator and asks the host for contacts through the listener.
        btnFromContacts.setOnClickListener(v -> {
            if (getActivity() != null) {
                ((WaitingForResultActivity) getActivity()).showLoading();
            }

            listener.onContactsRequested();
        });

        // Each focus error fills the same correct_name template with that field's label.
        String errorName = String.format(getString(R.string.correct_name), getString(R.string.name));
        String errorSurname = String.format(getString(R.string.correct_name), getString(R.string.surname));
        String errorPatronymic = String.format(getString(R.string.correct_name), getString(R.string.patronymic));

        // These focus errors are bound separately from the validation streams above.
        FormValidator.bindFocusError(etName, tilName, errorName, getActivity());
        FormValidator.bindFocusError(etSurname, tilSurname, errorSurname, getActivity());
        FormValidator.bindFocusError(etPatronymic, tilPatronymic, errorPatronymic, getActivity());

        return view;
    }

    /**
     * Code 1013 only shows the loading indicator; other unlisted codes are ignored.
     */
    @Override
    public void onStepCompleted(int code) {
        if (1009 == code) {
            sendContactPerson();
        } else if (1013 == code) {
            if (getActivity() != null) {
                ((WaitingForResultActivity) getActivity()).showLoading();
            }
        }
    }

    /**
     * Copies a picked contact into the form.
     */
    public void fillFromContact(ContactEntry contact) {

        String phoneNumber = contact.getPhone();

        // Prefixes move numbers toward the +38 form: "80501234567" becomes "+380501234567" and
        // "0501234567" becomes "+38 0501234567"; a number starting with "380" gets "+ ". Other
        // numbers stay unprefixed.
        if (contact.getPhone().startsWith("380")) {
            phoneNumber = "+ " + phoneNumber;
        } else if (contact.getPhone().startsWith("80")) {
            phoneNumber = "+3" + phoneNumber;
        } else if (contact.getPhone().startsWith("(") || contact.getPhone().startsWith("0")) {
            phoneNumber = "+38 " + phoneNumber;
        }

        // Trace: "(050) 123-45-67" starts with "(", so it becomes "+38 (050) 123-45-67", and then
        // loses brackets and dashes to give "+38 050 1234567".
        phoneNumber = phoneNumber.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("-", "");

        // Setting the text also runs the space-grouping watcher added in onCreateView.
        etPhone.setText(phoneNumber);
        etName.setText(contact.getFirstName());
        etSurname.setText(contact.getLastName());
        etPatronymic.setText(contact.getMiddleName());
    }

    /**
     * Hides loading and shows the wrong-credentials toast for 301 and 400. For every error it then
     * opens the login dialog, passing this fragment and rqCode to startLogin.
     */
    @Override
    public void onApiError(ErrorInfo error, int rqCode) {
        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).hideLoading();
        }
        if (error.getCode() == 301 || error.getCode() == 400) {
            Toast.makeText(getActivity(), getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        }


        if (getActivity() != null) {
            ((WaitingForResultActivity) getActivity()).startLogin(R.layout.dialog_login, getString(R.string.login_to), this, getActivity(), rqCode);
        }
    }
}
