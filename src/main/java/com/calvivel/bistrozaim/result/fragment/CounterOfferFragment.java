package com.calvivel.bistrozaim.result.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.CounterOfferRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.fragment.BaseFragment;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Status 170: the lender offers another sum than the one asked for. Accepting sends the offered
 * sum and reports operation 24 to the host.
 */
public class CounterOfferFragment extends BaseFragment implements ActivityActionListener {

    private OperationListener listener;

    public static Fragment newInstanceForOrder(String orderNumber, OrderContractResponse.ResultData.CreditOrder order) {
        Fragment fragment = new CounterOfferFragment();
        Bundle args = new Bundle();
        args.putSerializable("orderNumber", orderNumber);
        args.putSerializable("credit_order", order);
        fragment.setArguments(args);
        return fragment;
    }

    private OrderContractResponse.ResultData.CreditOrder.ContrOfferParameters getOffer() {
        return ((OrderContractResponse.ResultData.CreditOrder) getArguments().getSerializable("credit_order")).getContrOfferParameters();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OperationListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_counter_offer, container, false);
        TextView tvCounterOffer = view.findViewById(R.id.tvCounterOffer);
        tvCounterOffer.setText(getString(R.string.counter_offer, getOffer().getDesiredSumm() + "", getOffer().getConfirmedSumm() + ""));
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(v -> acceptCounterOffer());
        return view;
    }

    void acceptCounterOffer() {
        ((WaitingForResultActivity) getActivity()).showLoading();
        CounterOfferRequest request = new CounterOfferRequest(getArguments().getString("orderNumber"));
        request.setSumm(getOffer().getConfirmedSumm());
        disposables.add(ApiClient.createApiWithToken(getActivity(), getAccessToken()).sendCounterOffer(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse response) {
                        ((WaitingForResultActivity) getActivity()).hideLoading();
                        if (response.getResultCode() == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("operation", 24);
                            listener.onOperation(bundle);
                        } else {
                            ApiErrorHandler.showResultCodeToast(response, getActivity(), request.getAction());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((WaitingForResultActivity) getActivity()).hideLoading();
                        ApiErrorHandler.handleThrowable(e, getActivity(), CounterOfferFragment.this, 1009);
                    }
                }));
    }

    /**
     * 1009 sends the acceptance again after a login.
     */
    @Override
    public void onStepCompleted(int code) {
        if (1009 == code) {
            acceptCounterOffer();
        }
    }

    @Override
    public void onApiError(ErrorInfo error, int code) {
        if (error.getCode() == 301 || error.getCode() == 400) {
            Toast.makeText(getActivity(), getString(R.string.wrong_login_or_password), Toast.LENGTH_SHORT).show();
        }
        ((WaitingForResultActivity) getActivity()).startLogin(R.layout.dialog_login, getString(R.string.login_to), this, getActivity(), code);
    }

    @Override
    public void onRestorePasswordRequested() {
        ((WaitingForResultActivity) getActivity()).onRestorePasswordRequested();
    }
}
