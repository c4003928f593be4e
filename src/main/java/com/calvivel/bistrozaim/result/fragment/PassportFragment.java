/*
 * Collects passport details for one order in one of two layouts, chosen by swNewPassport, and
 * posts them as a ResultPassportRequest. Two combineLatest pipelines watch the fields of each
 * layout and store their results in oldFormValid and newFormValid. Only the pipeline of the layout
 * shown drives Next, and the switch listener swaps the visible fields, the validators list and the
 * button state together. On click, validateFields checks the active validators once more before
 * submitPassport builds the request from that layout. A result code of 1 reports operation 23 to
 * the hosting OperationListener.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.ResultPassportRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.fragment.BaseFragment;
import com.calvivel.bistrozaim.helpers.TextFormatUtils.CardDashWatcher;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;
import com.calvivel.bistrozaim.validation.InputFieldHolder;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PassportFragment extends BaseFragment implements ActivityActionListener {

	/**
	 * Set in onAttach from the host context and used when the server returns result code 1.
	 */
	private OperationListener listener;

	@BindView(R.id.tilNumber) TextInputLayout tilNumber;
	@BindView(R.id.etSeries) EditText etSeries;
	@BindView(R.id.etNumber) EditText etNumber;
	@BindView(R.id.tilSeries) TextInputLayout tilSeries;
	@BindView(R.id.tilOwner) TextInputLayout tilOwner;
	@BindView(R.id.etOwner) EditText etOwner;
	@BindView(R.id.tilDateOfReceiving) TextInputLayout tilDateOfReceiving;
	@BindView(R.id.etDateOfReceiving) EditText etDateOfReceiving;
	@BindView(R.id.swNewPassport) Switch swNewPassport;
	@BindView(R.id.tilNewPassportNumb) TextInputLayout tilNewPassportNumb;
	@BindView(R.id.etNewPassportNumb) EditText etNewPassportNumb;
	@BindView(R.id.tilNewRecNumb) TextInputLayout tilNewRecNumb;
	@BindView(R.id.etNewRecNumb) EditText etNewRecNumb;
	@BindView(R.id.tilNewValidUntil) TextInputLayout tilNewValidUntil;
	@BindView(R.id.etNewValidUntil) EditText etNewValidUntil;
	@BindView(R.id.tilNewOwner) TextInputLayout tilNewOwner;
	@BindView(R.id.etNewOwner) EditText etNewOwner;

	/**
	 * Stores the order number under "orderNumber"; submitPassport reads it back with getString.
	 */
	public static Fragment newInstance(String orderNumber) {
		Fragment fragment = new PassportFragment();
		Bundle args = new Bundle();
		args.putSerializable("orderNumber", orderNumber);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onRestorePasswordRequested() {
		if (getActivity() != null) {
			((WaitingForResultActivity)getActivity()).onRestorePasswordRequested();
		}
	}

	void submitPassport() {
		if (getActivity() != null) {
			((WaitingForResultActivity)getActivity()).showLoading();
		}
		// Next stays disabled while the call runs; a connection failure or an HTTP error enables
		// it again.
		disableNextButton();
		final String orderNumber = getArguments().getString("orderNumber");

		APIInterface mAPIService = ApiClient.createApiWithToken(getActivity(), getAccessToken());
		// Old-form values are read first, and in new mode the branch below replaces them. Either
		// way the request gets all six values, with record number and valid-until left as empty
		// strings in old mode.
		String newRecNumb = "";
		String newValidUntil = "";
		String passportSeries = etSeries.getText().toString();
		String passportNumber = etNumber.getText().toString();
		String passportIssued = etOwner.getText().toString();
		String passportDate = etDateOfReceiving.getText().toString();
		//тип паспорта
		if(swNewPassport.isChecked()) {
			// New mode sends an empty series, the new number, the record number and the
			// valid-until date, and takes the issuer from etNewOwner. The date of receiving comes
			// from etDateOfReceiving in both modes.
			passportSeries = "";
			passportNumber = etNewPassportNumb.getText().toString();
			newRecNumb = etNewRecNumb.getText().toString();
			newValidUntil = etNewValidUntil.getText().toString();
			passportIssued = etNewOwner.getText().toString();
		}
		final ResultPassportRequest request = new ResultPassportRequest(orderNumber);
		request.setPassportDate(passportDate);
		request.setPassportSeries(passportSeries);
		request.setPassportNumber(passportNumber);
		request.setPassportRecordNumber(newRecNumb);
		request.setPassportDateExpired(newValidUntil);
		request.setPassportIssued(passportIssued);
		Call<CommonResponse> call = mAPIService.sendPassport(request);
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onFailure(Call<CommonResponse> call, Throwable t) {
				call.cancel();
				if (getActivity() != null) {
					((WaitingForResultActivity) getActivity()).hideLoading();
					Toast.makeText(getActivity(), R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
				}
				enableNextButton();
			}

			@Override
			public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
				if (getActivity() != null) {
					((WaitingForResultActivity) getActivity()).hideLoading();
				}
				CommonResponse body = response.body();
				if (response.isSuccessful() && body != null) {

					// Only result code 1 notifies the host; 312 is shown by the shared handler.
					if (body.getResultCode() == 1) {
						Bundle bundle = new Bundle();
						bundle.putInt("operation", 23);
						listener.onOperation(bundle);
					} else if(body.getResultCode() == 312) {
						ApiErrorHandler.showResultCodeToast(body, getActivity(), request.getAction());
					}

				} else {
					// Error id 1009 comes back through onStepCompleted, which calls submitPassport
					// again.
					ApiErrorHandler.handleHttpResponse(response, getActivity(), PassportFragment.this, 1009);
					enableNextButton();
				}
			}
		});
	}

	/**
	 * Holders checked by validateFields. The list is replaced in onCreateView and on every switch
	 * toggle, so it matches the visible layout.
	 */
	ArrayList<InputFieldHolder> validators = new ArrayList<>();
	/**
	 * Last value from each pipeline, kept so the switch listener can set Next at once when the
	 * layout changes.
	 */
	boolean oldFormValid;
	boolean newFormValid;

	/**
	 * Walks the holders in list order and each holder's patterns in order, stopping at the first
	 * mismatch. It sets the error at the same index in that holder's error list and returns false.
	 * For example, if the series passes but the number fails its first pattern, tilNumber shows
	 * its first error and the date and owner are not checked. An empty list returns true.
	 */
	boolean validateFields() {
		for (int i = 0; i < validators.size(); i++) {
			for (int j = 0; j < validators.get(i).getPatternList().size(); j++) {
				String input = validators.get(i).getEditText().getText().toString();
				if (!FormValidator.matches(input, validators.get(i).getPatternList().get(j))) {
					validators.get(i).getInputLayout().setError(validators.get(i).getErrorList().get(j));
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onAttach (Context context) {
		super.onAttach(context);

		try {
			// Rethrows with the context's name, so a host without OperationListener fails when the
			// fragment attaches.
			listener = (OperationListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OperationListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_result_passport, container, false);
		unbinder = ButterKnife.bind(this, view);

		btnNext = view.findViewById(R.id.btnNext);
		// Before submitting, the click checks the fields against the active validators list, which
		// may set an error on the first failing field.
		btnNext.setOnClickListener((View v) -> {
			if (validateFields()) {
				submitPassport();
			}
		});

		// Кнопка "Дата выдачи"
		etDateOfReceiving
				.setOnClickListener((View v) -> {
					((WaitingForResultActivity)getActivity()).showDatePicker(getActivity(), etDateOfReceiving, 1988, true);
				});

		// Кнопка "Действ. паспорт до"
		etNewValidUntil
				.setOnClickListener((View v) -> {
					((WaitingForResultActivity)getActivity()).showDatePicker(getActivity(), etNewValidUntil, 1988, false);
				});
		etNewRecNumb.addTextChangedListener(new CardDashWatcher(etNewRecNumb));

		// The starting visibility matches the unchecked switch: old-form fields are shown and
		// new-form fields are gone.
		tilSeries.setVisibility(View.VISIBLE);
		tilNumber.setVisibility(View.VISIBLE);
		tilOwner.setVisibility(View.VISIBLE);
		tilNewPassportNumb.setVisibility(View.GONE);
		tilNewRecNumb.setVisibility(View.GONE);
		tilNewValidUntil.setVisibility(View.GONE);
		tilNewOwner.setVisibility(View.GONE);

		// Each holder pairs a field, its layout, an error text and a pattern; watchFieldGroup
		// turns it into a Boolean stream.
		InputFieldHolder fieldSeries = new InputFieldHolder(etSeries, tilSeries, getString(R.string.check_correct_data), FormValidator.twoLetterPattern);
		InputFieldHolder fieldNumber = new InputFieldHolder(etNumber, tilNumber, getString(R.string.error_passport_number), FormValidator.sixDigitsPattern);
		InputFieldHolder fieldOwner = new InputFieldHolder(etOwner, tilOwner, getString(R.string.error_owner), FormValidator.maxLengthPattern);
		InputFieldHolder fieldDateOfReceiving = new InputFieldHolder(etDateOfReceiving, tilDateOfReceiving, getString(R.string.error_date_receiving), FormValidator.tenCharPattern);

		Observable<Boolean> seriesObservable = FormValidator.watchFieldGroup(fieldSeries);
		Observable<Boolean> numberObservable = FormValidator.watchFieldGroup(fieldNumber);
		// dateObservable is subscribed by both pipelines below.
		Observable<Boolean> dateObservable = FormValidator.watchFieldGroup(fieldDateOfReceiving);
		Observable<Boolean> ownerObservable = FormValidator.watchFieldGroup(fieldOwner);

		// Emits once all four old-form streams have emitted, then only when their AND changes.
		Observable.combineLatest(
				seriesObservable,
				numberObservable,
				ownerObservable,
				dateObservable,
				(a, b, c, d) -> a && b && c && d)
				.distinctUntilChanged()
				.subscribe(value -> {
					// Stored in either mode, so the switch listener can use it after a toggle.
					oldFormValid = value;
					// when new passport is selected, validation is ignored
					if (!swNewPassport.isChecked()) {
						// Both pipelines drive the same button, and each acts only in its own
						// mode; the switch listener sets the button from the last value of the
						// form it shows.
						disableNextButton();
						if (value) {
							enableNextButton();
						}
					}
				});

		// New-form holders; their streams and dateObservable make up the second pipeline.
		InputFieldHolder fieldNewNumber = new InputFieldHolder(etNewPassportNumb, tilNewPassportNumb, getString(R.string.error_new_passport_numb), FormValidator.digits9Pattern);
		InputFieldHolder fieldNewRecNumb = new InputFieldHolder(etNewRecNumb, tilNewRecNumb, getString(R.string.error_new_rec), FormValidator.passportPattern);
		InputFieldHolder fieldNewValidUntil = new InputFieldHolder(etNewValidUntil, tilNewValidUntil, getString(R.string.error_valid_until), FormValidator.maxLengthPattern);
		InputFieldHolder fieldNewOwner = new InputFieldHolder(etNewOwner, tilNewOwner, getString(R.string.error_valid_ne_owner), FormValidator.fourDigitsPattern);

		Observable<Boolean> newNumberObservable = FormValidator.watchFieldGroup(fieldNewNumber);
		Observable<Boolean> newRecObservable = FormValidator.watchFieldGroup(fieldNewRecNumb);
		Observable<Boolean> newValidUntilObservable = FormValidator.watchFieldGroup(fieldNewValidUntil);
		Observable<Boolean> newOwnerObservable = FormValidator.watchFieldGroup(fieldNewOwner);

		// Starts with the old-form holders, matching the unchecked switch.
		validators = new ArrayList<>();
		validators.add(fieldSeries);
		validators.add(fieldNumber);
		validators.add(fieldDateOfReceiving);
		validators.add(fieldOwner);

		// dateObservable also feeds this pipeline, since the date of receiving is required in both
		// modes.
		Observable.combineLatest(
				dateObservable,
				newNumberObservable,
				newRecObservable,
				newValidUntilObservable,
				newOwnerObservable,
				(a, b, c, d, e) -> a && b && c && d && e)
				.distinctUntilChanged()
				.subscribe(value -> {
					// Stored in either mode, as with oldFormValid.
					newFormValid = value;
					// when new passport is not selected, validation is ignored
					if (swNewPassport.isChecked()) {
						disableNextButton();
						if (value) {
							enableNextButton();
						}
					}
				});


		swNewPassport.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
			// Resets to the old layout and validators first, then the checked branch overrides
			// both, so each toggle ends in one complete state.
			validators = new ArrayList<>();
			validators.add(fieldSeries);
			validators.add(fieldNumber);
			validators.add(fieldDateOfReceiving);
			validators.add(fieldOwner);
			tilSeries.setVisibility(View.VISIBLE);
			tilNumber.setVisibility(View.VISIBLE);
			tilOwner.setVisibility(View.VISIBLE);
			tilNewPassportNumb.setVisibility(View.GONE);
			tilNewRecNumb.setVisibility(View.GONE);
			tilNewValidUntil.setVisibility(View.GONE);
			tilNewOwner.setVisibility(View.GONE);
			if (isChecked) {
				validators = new ArrayList<>();
				validators.add(fieldNewNumber);
				validators.add(fieldNewRecNumb);
				validators.add(fieldDateOfReceiving);
				validators.add(fieldNewValidUntil);
				validators.add(fieldNewOwner);
				tilSeries.setVisibility(View.GONE);
				tilNumber.setVisibility(View.GONE);
				tilOwner.setVisibility(View.GONE);
				tilNewPassportNumb.setVisibility(View.VISIBLE);
				tilNewRecNumb.setVisibility(View.VISIBLE);
				tilNewValidUntil.setVisibility(View.VISIBLE);
				tilNewOwner.setVisibility(View.VISIBLE);
				// simplest way to get validation
				etNewPassportNumb.requestFocus();
				// setText with the current text fires the fields' change listeners, so the
				// new-form streams report again. etDateOfReceiving is included because it feeds
				// that pipeline too.
				etNewPassportNumb.setText(etNewPassportNumb.getText().toString());
				etNewRecNumb.setText(etNewRecNumb.getText().toString());
				etNewValidUntil.setText(etNewValidUntil.getText().toString());
				etNewOwner.setText(etNewOwner.getText().toString());
				etDateOfReceiving.setText(etDateOfReceiving.getText().toString());
			}
			// Each pipeline passes on only a change, so Next follows the last value of the form now
			// shown.
			disableNextButton();
			if (isChecked ? newFormValid : oldFormValid) enableNextButton();
		});

		// setChecked calls the listener only when the state changes; when the switch is already
		// off, the setup above already shows the old form.
		swNewPassport.setChecked(false);
		return view;
	}

	@Override
	public void onStepCompleted(int operation) {
		// 1009 repeats the submission after login; 1013 only shows the loading indicator.
		if (1009 == operation) {
			submitPassport();
		} else if (1013 == operation) {
			if (getActivity() != null) {
				((WaitingForResultActivity)getActivity()).showLoading();
			}
		}
	}

	@Override
	public void onApiError(ErrorInfo error, int operation) {
		if (getActivity() != null) {
			((WaitingForResultActivity)getActivity()).hideLoading();
		}
		// Codes 301 and 400 get the wrong-credentials toast; every error then opens the login
		// dialog with this fragment and the operation id.
		if (error.getCode() == 301 || error.getCode() == 400) {
			Toast.makeText(getActivity(), getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
		}
		if (getActivity() != null) {
			((WaitingForResultActivity)getActivity()).startLogin(R.layout.dialog_login, getString(R.string.login_to), this, getActivity(), operation);
		}
	}
}
