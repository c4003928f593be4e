/*
 * Sends a loan passport request for one order and, while the fragment is started, polls the order
 * state through the activity every 5 seconds. The Next button starts a ButtonCountDownTimer and
 * posts a ResultLoanPassportRequest. A result code of 1 reports operation 25 to the hosting
 * OperationListener and shows the letter-sent toast. The host must implement OperationListener,
 * which onAttach enforces, and the login and retry flow runs through onApiError and
 * onStepCompleted under operation id 1009.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.ResultLoanPassportRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.fragment.BaseFragment;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoanPassportFragment extends BaseFragment implements ActivityActionListener {

	/**
	 * Set in onAttach from the host context and used by onResponse to report success.
	 */
	private OperationListener listener;
	Handler handler;
	/**
	 * One runnable instance, so removeCallbacks in onStart and onStop can find and drop its
	 * pending post.
	 */
	Runnable pollRunnable;

	public static Fragment newInstance(String orderNumber) {
		Fragment fragment = new LoanPassportFragment();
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

	void submitLoanPassport() {
		if (getActivity() != null) {
			((WaitingForResultActivity)getActivity()).showLoading();
		}
		// Put with putSerializable in newInstance; as a String it reads back through getString.
		final String orderNumber = getArguments().getString("orderNumber");


		APIInterface mAPIService = ApiClient.createApiWithToken(getActivity(), getAccessToken());
		final ResultLoanPassportRequest request = new ResultLoanPassportRequest(orderNumber);
		Call<CommonResponse> call = mAPIService.sendLoanPassport(request);
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onFailure(Call<CommonResponse> call, Throwable t) {
				call.cancel();
				if (getActivity() != null) {
					((WaitingForResultActivity) getActivity()).hideLoading();
					Toast.makeText(getActivity(), R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
				if (getActivity() != null) {
					((WaitingForResultActivity) getActivity()).hideLoading();
				}

				CommonResponse body = response.body();
				if (response.isSuccessful() && body != null) {

					// Only result code 1 notifies the host and shows the toast. 312 goes to the
					// shared handler, and any other code leaves the screen as it is.
					if (body.getResultCode() == 1) {
						Bundle bundle = new Bundle();
						bundle.putInt("operation", 25);
						listener.onOperation(bundle);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), getString(R.string.the_letter_sent), Toast.LENGTH_SHORT).show();
						}
					} else if(body.getResultCode() == 312) {
						ApiErrorHandler.showResultCodeToast(body, getActivity(), request.getAction());
					}

				} else {
					ApiErrorHandler.handleHttpResponse(response, getActivity(), LoanPassportFragment.this, 1009);
				}
			}
		});
	}

	@Override
	public void onAttach (Context context) {
		super.onAttach(context);

		try {
			// Rethrows with the context's name, so a host without OperationListener fails when the
			// fragment attaches rather than at the first success.
			listener = (OperationListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OperationListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_result_loan_passport, container, false);

		// checks the order status every 5 seconds
		handler = new Handler();
		// The runnable posts itself again after each run, so a single post keeps the loop going
		// until removeCallbacks drops it.
		pollRunnable = new Runnable() {
			@Override
			public void run() {
				// The check is skipped while the fragment is detached, but the next post still
				// happens.
				if (getActivity() != null) {
					((WaitingForResultActivity)getActivity()).checkOrderAndContract((WaitingForResultActivity)getActivity(), 8007);
				}
				handler.postDelayed(this, 5000);
			}
		};
		// onStop stops this loop and onStart starts it again.
		handler.postDelayed(pollRunnable, 5000);

		btnNext = view.findViewById(R.id.btnNext);
		btnNext.setOnClickListener((View v) -> {
			// The timer is started with 59,000 ms in total and 1,000 ms steps, just before the
			// request is sent.
			new ButtonCountDownTimer(this, 59000L, 1000L).start();
			submitLoanPassport();
		});

		return view;
	}

	@Override
	public void onStart () {
		super.onStart();
		// onCreateView has already posted once before onStart runs, so removing first leaves one
		// pending post; without this, two loops would tick.
		handler.removeCallbacks(pollRunnable);
		handler.postDelayed(pollRunnable, 5000);
	}

	@Override
	public void onStop () {
		super.onStop();

		handler.removeCallbacks(pollRunnable);
	}

	@Override
	public void onStepCompleted(int operation) {
		// 1009 repeats the submission after login; 1013 only shows the loading indicator.
		if (1009 == operation) {
			submitLoanPassport();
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
