/*
 * Shows the signed-in user's loan history. onCreate binds the views and then starts one
 * asynchronous request. The list is filled when results arrive; if none arrive, an empty-state
 * text is shown.
 */
package com.calvivel.bistrozaim.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.registration.LoginActivity;
import com.calvivel.bistrozaim.adapter.LoanHistoryAdapter;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.request.GetLoansHistory;
import com.calvivel.bistrozaim.api.response.LoanHistoryResponse;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class LoansHistoryActivity extends LoginActivity {

    ProgressBar pbLoading;

    RecyclerView rvConfirmedAgreements;

    Toolbar toolbar;

    TextView textView34;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView and come before loadLoansHistory, because
        // the request callbacks use the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loans_history);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.loans_history));
        loadLoansHistory();
    }

    /**
     * The request runs on the IO scheduler and delivers its result on the main thread. Its
     * Disposable is added to the inherited disposables. Any error, HTTP or network, shows only a
     * retry toast; no error handler or login step is involved.
     */
    void loadLoansHistory() {

        pbLoading.setVisibility(View.VISIBLE);
        APIInterface api = ApiClient.createApiWithToken(this, getAccessToken());

        disposables.add(api.getLoansHistory(new GetLoansHistory())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<LoanHistoryResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        Toast.makeText(LoansHistoryActivity.this, R.string.error_server_connection_retry, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(LoanHistoryResponse response) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        // A null or empty result list makes textView34 visible and leaves the
                        // RecyclerView in its layout state. One or more entries get an adapter, a
                        // vertical linear layout and the default item animator, and the list is
                        // made visible.
                        List<LoanHistoryResponse.ResultData> result = response.getResultData();
                        if (result != null && result.size() > 0) {
                            final LoanHistoryAdapter loanHistoryAdapter = new LoanHistoryAdapter(result);
                            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                            rvConfirmedAgreements.setLayoutManager(manager);
                            rvConfirmedAgreements.setItemAnimator(new DefaultItemAnimator());
                            rvConfirmedAgreements.setAdapter(loanHistoryAdapter);
                            rvConfirmedAgreements.setVisibility(View.VISIBLE);
                        } else
                            textView34.setVisibility(View.VISIBLE);
                    }
                }));
    }
}
