package com.calvivel.bistrozaim.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.adapter.RejectedTrafficAdapter;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.errorhandling.ApiErrorHandler;
import com.calvivel.bistrozaim.api.request.InsertRejectedTrafficRequest;
import com.calvivel.bistrozaim.api.request.MobapUserDataRequest;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.SeparateUserDataResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;
import com.calvivel.bistrozaim.callback.ItemClickListener;
import com.calvivel.bistrozaim.fragment.BaseFragment;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;

import java.util.List;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Status 190: the order is refused and a new one can be made after the block days. When the order
 * is for sale, partner offers are listed, and taking one is reported to the server. Once shown,
 * "decline_shown" is set so that the next login goes to registration instead.
 */
public class DeclineFragment extends BaseFragment implements ItemClickListener, ActivityActionListener {

    private List<SeparateUserDataResponse.ResultData.RejectedTrraffic> offers;
    private RecyclerView rvOffers;

    public static Fragment newInstanceForSale(boolean forSale, int blockDays) {
        Fragment fragment = new DeclineFragment();
        Bundle args = new Bundle();
        args.putBoolean("for_sale", forSale);
        args.putInt("block_days", blockDays);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_decline, container, false);
        TextView tvDecline = view.findViewById(R.id.tvDecline);
        tvDecline.setText(getString(R.string.order_declined, getArguments().getInt("block_days") + ""));
        rvOffers = view.findViewById(R.id.rvOffers);
        rvOffers.setLayoutManager(new LinearLayoutManager(getActivity()));
        prefsEditor.putBoolean("decline_shown", true).apply();
        if (getArguments().getBoolean("for_sale")) {
            loadOffers();
        }
        return view;
    }

    void loadOffers() {
        APIInterface api = ApiClient.createApiWithToken(getActivity(), getAccessToken());
        disposables.add(api.getSeparateUserData(new MobapUserDataRequest(new String[]{MobapUserDataRequest.USER_DATA_TYPE__REJECTED_TRAFFIC}))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SeparateUserDataResponse>() {
                    @Override
                    public void onSuccess(SeparateUserDataResponse response) {
                        if (response.getResultCode() == 1 && response.getResultData().getRejected_traffic() != null) {
                            offers = response.getResultData().getRejected_traffic();
                            rvOffers.setAdapter(new RejectedTrafficAdapter(offers, DeclineFragment.this));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiErrorHandler.handleThrowable(e, getActivity(), DeclineFragment.this, 1019);
                    }
                }));
    }

    @Override
    public void onItemClick(int position) {
        InsertRejectedTrafficRequest request = new InsertRejectedTrafficRequest(offers.get(position).getOfferCode());
        disposables.add(ApiClient.createApiWithToken(getActivity(), getAccessToken()).insertRejectedTraffic(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * 1019 loads the offers again after a login.
     */
    @Override
    public void onStepCompleted(int code) {
        if (1019 == code) {
            loadOffers();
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
