/*
 * Sends the INN, birth date and sex code for one order to the server and reacts to the result code
 * that comes back. onCreateView wires three field watchers into one combined flag that enables
 * Next, a popup that sets the sex text and sexCode together, and a date picker. Next calls
 * submitInn, which reads the order number from the arguments and posts an InnRequest. HTTP errors
 * go to ApiErrorHandler, and onApiError hands this fragment and the operation id to the activity's
 * login dialog.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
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
import com.calvivel.bistrozaim.api.request.InnRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.fragment.BaseFragment;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Collects the INN, birth date and sex for the order passed in newInstance and posts them. As
 * ActivityActionListener it receives onStepCompleted/onApiError for the 1009 operation id it hands to
 * ApiErrorHandler.
 */
public class InnFragment extends BaseFragment implements ActivityActionListener {

	@BindView(R.id.tilSex) TextInputLayout tilSex;
	@BindView(R.id.etSex) EditText etSex;
	@BindView(R.id.tilBirthday) TextInputLayout tilBirthday;
	@BindView(R.id.etBirthday) EditText etBirthday;
	@BindView(R.id.etInn) EditText etInn;
	@BindView(R.id.tilInn) TextInputLayout tilInn;

	/**
	 * Code sent with the request; "0" matches the male item of the sex popup, so a user who never
	 * opens the popup is sent "0".
	 */
	String sexCode = "0";

	/**
	 * Stores the order number under "orderNumber"; submitInn reads it back with getArguments, so
	 * the fragment needs this argument before Next is pressed.
	 */
	public static Fragment newInstance(String orderNumber) {
		Fragment fragment = new InnFragment();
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

	void submitInn() {
		if (getActivity() != null) {
			((WaitingForResultActivity)getActivity()).showLoading();
		}
		// The value was put with putSerializable, but because it is a String it reads back through
		// getString under the same key.
		final String orderNumber = getArguments().getString("orderNumber");
		final String inn = etInn.getText().toString();
		final String birthday = etBirthday.getText().toString();

		// The client is built on each call with the token from getAccessToken, so a repeat after
		// login uses the current token.
		APIInterface mAPIService = ApiClient.createApiWithToken(getActivity(), getAccessToken());
		final InnRequest request = new InnRequest(orderNumber, inn, birthday, sexCode);
		Call<CommonResponse> call = mAPIService.sendInn(request);
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onFailure(Call<CommonResponse> call, Throwable t) {
				// The loading indicator is hidden and the toast shown only while the fragment is
				// still attached.
				call.cancel();
				if (getActivity() != null) {
					((WaitingForResultActivity) getActivity()).hideLoading();
					Toast.makeText(getActivity(), R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
				if (getActivity() != null) {
					((WaitingForResultActivity)getActivity()).hideLoading();
				}
				CommonResponse body = response.body();
				if (response.isSuccessful() && body != null) {

					// Result code 1 makes the activity refresh its waiting screen; 312 shows the
					// duplicate-INN toast and enables Next again.
					if (body.getResultCode() == 1) {
						if (getActivity() != null) {
							((WaitingForResultActivity)getActivity()).refreshWaitingFragment();
						}
					} else if(body.getResultCode() == 312) {
						// Any exception from showing the toast is swallowed, so enableNextButton
						// below still runs.
						try {
							Toast.makeText(getActivity(), R.string.exist_user_with_this_inn, Toast.LENGTH_LONG).show();
						} catch (Exception ex) {

						}
						enableNextButton();
					} else {
						// Any other result code is shown by the shared handler, keyed by the
						// request's action.
						ApiErrorHandler.showResultCodeToast(body, getActivity(), request.getAction());
					}
				} else {
					// A non-2xx reply or an empty body goes to the shared handler under operation
					// id 1009, which onStepCompleted maps back to submitInn.
					ApiErrorHandler.handleHttpResponse(response, getActivity(), InnFragment.this, 1009);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inn, container, false);
		unbinder = ButterKnife.bind(this, view);

		btnNext = view.findViewById(R.id.btnNext);
		// Next submits without checking the fields again; the combined watcher below only enables
		// or disables the button.
		btnNext.setOnClickListener((View v) -> { submitInn(); });
		Observable<Boolean> sexObservable = FormValidator.watchFieldLenient(etSex, tilSex, getString(R.string.correct_phone_incorrect), FormValidator.maxLengthPattern);
		Observable<Boolean> birthdayObservable = FormValidator.watchFieldLenient(etBirthday, tilBirthday, getString(R.string.correct_phone_incorrect), FormValidator.tenCharPattern);
		Observable<Boolean> innObservable = FormValidator.watchFieldLenient(etInn, tilInn, getString(R.string.error_inn), FormValidator.phone10DigitsPattern);

		// combineLatest emits only after each of the three watchers has emitted once, then on
		// every change. For example, sex true, birthday true and INN false give false.
		// distinctUntilChanged drops repeats, so the button is touched only when the combined flag
		// flips.
		Observable.combineLatest(
				sexObservable,
				birthdayObservable,
				innObservable,
				(a, b, c) -> a && b && c)
				.distinctUntilChanged()
				.subscribe(value -> {
					disableNextButton();
					if (value) {
						enableNextButton();
					}
				});

		etSex.setOnClickListener((View v) -> {
			PopupMenu popup = new PopupMenu(getActivity(), v);
			//Inflating the Popup using xml file
			popup.inflate(R.menu.edit_element_popup);

			// Keeps the shown text and sexCode in step: menuEdit sets male and "0", menuRemove
			// sets female and "1", and any other item changes nothing.
			popup.setOnMenuItemClickListener(item -> {
				switch (item.getItemId()) {
					case R.id.menuEdit:
						etSex.setText(R.string.sex_male);
						sexCode = "0";
						break;
					case R.id.menuRemove:
						etSex.setText(R.string.sex_female);
						sexCode = "1";
						break;
				}


				// Returning false reports the click as not consumed.
				return false;
			});
			popup.show();
		});

		// Tapping the birthday field opens the activity's date picker, which writes into
		// etBirthday.
		etBirthday.setOnClickListener((View v) -> ((WaitingForResultActivity)getActivity()).showDatePicker(getActivity(), etBirthday, 1988, true));
		return view;
	}

	@Override
	public void onStepCompleted(int operation) {
		// 1009 is the id the error path passes to ApiErrorHandler, so it repeats the submission;
		// 1013 only shows the loading indicator.
		if (1009 == operation) {
			submitInn();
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
		// Codes 301 and 400 get the wrong-credentials toast before the login dialog; any other
		// code goes straight to the dialog.
		if (error.getCode() == 301 || error.getCode() == 400) {
			Toast.makeText(getActivity(), getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
		}
		if (getActivity() != null) {
			((WaitingForResultActivity)getActivity()).startLogin(R.layout.dialog_login, getString(R.string.login_to), this, getActivity(), operation);
		}
	}
}
