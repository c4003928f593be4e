/*
 * Shows the client's active loan (amount, interest, amount due and due date) and passes the user's
 * requests to the host activity as OperationListener bundles or as LoanOperationActivity intents.
 * The arguments carry the contract and order data and the user data. refreshViews copies them into
 * fields and text views, and updateContract replaces the contract after a pull-to-refresh, whose
 * start sends "operation_refresh_loan" to the host. The auto-prolongation checkbox sends its state
 * on every change, while setAutoProlongChecked changes it without sending anything. onCreateView
 * also hides controls that the data or the device cannot support, and counts view creations to
 * decide when to offer a rating dialog.
 */
package com.calvivel.bistrozaim.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.LoanOperationActivity;
import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.callback.OperationListener;
import com.calvivel.bistrozaim.helpers.DateUtils;
import com.calvivel.bistrozaim.helpers.PackageInstallChecker;
import com.calvivel.bistrozaim.helpers.RatingDialogs;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.Calendar;

public class LoanFragment extends BaseFragment implements View.OnClickListener, OperationListener {

    /**
     * Kept as a field so setAutoProlongChecked can detach and reattach the same listener.
     */
    CompoundButton.OnCheckedChangeListener autoProlongListener;
    Toolbar toolbar;
    LinearLayout ll1;
    LinearLayout ll2;
    LinearLayout ll3;
    TextView tvInterest;
    TextView tvForPayment;
    TextView tvPaymentDate;
    ImageView ivCalendar;
    LinearLayout ll4;
    LinearLayout ll5;
    Button btnAdditionCredit;
    CheckBox cbAutolongation;
    TextView tvCurrentLoan;
    Button btnRepayLoan;
    PtrFrameLayout ptrFrame;
    Button btnProlong;

    /**
     * The host activity, cast in onAttach; every outgoing request goes through it, not through
     * this fragment's own empty OperationListener methods.
     */
    OperationListener operationListener;
    TextView tvLoanSum;
    UserDataResponse.ResultData userData;
    /**
     * Once set, it is not overwritten from the arguments by refreshViews, so a contract passed to
     * updateContract stays in use.
     */
    OrderContractResponse.ResultData.CreditContract creditContract;
    OrderContractResponse.ResultData.CreditOrder creditOrder;

    public static Fragment newInstance(OrderContractResponse.ResultData resultData, UserDataResponse userDataResponse) {
        Fragment frag = new LoanFragment();
        Bundle args = new Bundle();
        args.putSerializable("contract_order", resultData);
        args.putSerializable("user_data", userDataResponse);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Does nothing unless the fragment is added and has an activity; it writes into the row text
     * views, so onCreateView calls it only after looking them up.
     */
    void refreshViews() {
        if(getActivity() != null && isAdded()) {
            if(getArguments().getSerializable("user_data") != null)
                userData = ((UserDataResponse)getArguments().getSerializable("user_data")).getResultData();
            if(getArguments().getSerializable("contract_order") != null) {
                if(creditContract == null) //Doesn't set this value on refresh
                    creditContract = ((OrderContractResponse.ResultData)getArguments().getSerializable("contract_order")).getCreditContract();
                // Unlike the contract, creditOrder is read again from the arguments on every call;
                // onClick uses it to choose between starting an additional loan and showing its
                // status.
                creditOrder = ((OrderContractResponse.ResultData)getArguments().getSerializable("contract_order")).getCreditOrder();
            }
            //Use cached
            if(creditContract != null) {
                tvLoanSum.setText(creditContract.getSumm() + " " + getString(R.string.currency));
                tvInterest.setText(creditContract.getDebtTotalPercent() + " " + getString(R.string.currency));
                tvForPayment.setText(creditContract.getSummPaymentForClosed() + " " + getString(R.string.currency));
                // In onCreateView this runs before the checkbox listener is attached, so the first
                // fill sends nothing; calls through updateContract come later and send an
                // "operation_auto_prolong" bundle when the state changes.
                cbAutolongation.setChecked(creditContract.isAutoProlongationActive());
                tvCurrentLoan.setText(String.format(getString(R.string.you_have_active_loan), creditContract.getContractNumber()));
                tvCurrentLoan.setTextColor(getResources().getColor(R.color.black_opacity_87));
                tvPaymentDate.setTextColor(getResources().getColor(R.color.black_opacity_87));
                tvForPayment.setTextColor(getResources().getColor(R.color.black_opacity_87));

                String dateEnd = creditContract.getDateEnd();
                String date = DateUtils.formatDate(dateEnd);
                tvPaymentDate.setText(date);

                // A positive count means the due date has passed: for example, 3 days overdue
                // turns the three texts to the decline colour, names the client and shows a
                // payment reminder dialog.
                int daysSince = DateUtils.daysSince(dateEnd);
                if (daysSince > 0) {
                    String fullName = userData.getClientName() + " " + userData.getClientSurname();
                    tvCurrentLoan.setText(String.format(getString(R.string.you_have_active_loan_overdue), fullName, daysSince + ""));
                    tvCurrentLoan.setTextColor(getResources().getColor(R.color.status_decline));
                    tvPaymentDate.setTextColor(getResources().getColor(R.color.status_decline));
                    tvForPayment.setTextColor(getResources().getColor(R.color.status_decline));

                    String dearMale = getString(R.string.dear_m);
                    String dearFemale = getString(R.string.dear_f);

                    // Sex code 1 selects the female form of the greeting; any other value uses the
                    // male form.
                    String dear = userData.getClientSexCode() == 1 ? dearFemale : dearMale;
                    dear += " " + String.format(getString(R.string.pay_now), fullName);

                    showMessage(dear);
                }

                //Prolongation is hidden when no interest is due
                double totalPercent = Math.ceil(creditContract.getDebtTotalPercent());

                // Rounding up first means any fraction of interest, such as 0.01, becomes 1 and
                // keeps the button; only zero hides it, and nothing here shows it again.
                if(totalPercent == 0) {
                    btnProlong.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive the refresh, auto-prolong and status
        // bundles this fragment sends.
        try {
            operationListener = (OperationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OperationListener");
        }
    }

    /**
     * Required by OperationListener but left empty; this fragment's requests go to
     * operationListener instead.
     */
    @Override
    public void onBankAccountRequested() {

    }

    @Override
    public void onOperation(Bundle data) {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnAdditionCredit: {
                // Without both an order and a contract, LoanOperationActivity opens with the
                // additional-credit ceiling and, when a contract exists, its formatted end date;
                // with both present, the host is asked to show the additional loan's status.
                if(creditOrder == null || creditContract == null) {
                    intent = new Intent(getActivity(), LoanOperationActivity.class);
                    intent.putExtra("max_loan", userData.getAdditionCreditSumm());
                    if (creditContract != null)
                        intent.putExtra("date", DateUtils.formatDate(creditContract.getDateEnd()));
                    intent.putExtra("operation", "operation_addition_credit");
                    startActivity(intent);
                } else {
                    Bundle data = new Bundle();
                    data.putString("operation_name", "operation_show_additional_loan_status");
                    operationListener.onOperation(data);
                }
                break;
            }
            case R.id.btnRepayLoan: {
                // Repay and prolong pass the same user and contract extras and differ only in the
                // "operation" value.
                intent = new Intent(getActivity(), LoanOperationActivity.class);
                intent.putExtra("user_data", userData);
                intent.putExtra("contract_order", creditContract);
                intent.putExtra("operation", "operation_repay");
                startActivity(intent);
                break;
            }
            case R.id.btnProlong: {
                intent = new Intent(getActivity(), LoanOperationActivity.class);
                intent.putExtra("user_data", userData);
                intent.putExtra("contract_order", creditContract);
                intent.putExtra("operation", "operation_prolong");
                startActivity(intent);
                break;
            }
            case R.id.ivCalendar:
                // Builds an all-day calendar insert event on the contract's end date, with the
                // amount due filling both placeholders of the description.
                Calendar calendar = DateUtils.parseToCalendar(creditContract.getDateEnd());
                String summ = creditContract.getSummPaymentForClosed() + "";
                intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendar.getTimeInMillis())
                        .putExtra(CalendarContract.Events.TITLE, getString(R.string.data_for_payment))
                        .putExtra(CalendarContract.Events.DESCRIPTION, String.format(getString(R.string.calendar_data), summ, creditContract.getSummPaymentForClosed() + ""))
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_loan, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Each of ll1 to ll5 holds its own tvTitle and tvValue, so the rows are reached through
        // their containers; the value view of ll2 is not kept.
        TextView titles[] = new TextView[5];

        titles[0] = ll1.findViewById(R.id.tvTitle);
        titles[1] = ll2.findViewById(R.id.tvTitle);
        titles[2] = ll3.findViewById(R.id.tvTitle);
        titles[3] = ll4.findViewById(R.id.tvTitle);
        titles[4] = ll5.findViewById(R.id.tvTitle);

        final MaterialHeader header = new MaterialHeader(getActivity());
        header.setColorSchemeColors(getResources().getIntArray(R.array.color_array));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, dpToPx(16, getActivity()), 0, dpToPx(16, getActivity()));
        header.setPtrFrameLayout(ptrFrame);
        // The refresh indicator shows for at least 1000 ms and ends when updateContract calls
        // refreshComplete.
        ptrFrame.setLoadingMinTime(1000);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed whatever the content's scroll position.
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Bundle data = new Bundle();
                data.putString("operation_name", "operation_refresh_loan");
                operationListener.onOperation(data);
            }
        });

        titles[0].setText(R.string.current_loan);
        titles[1].setText(R.string.commission);
        titles[2].setText(R.string.interest);
        titles[3].setText(R.string.for_payment);
        titles[4].setText(R.string.date_of_payment);

        tvLoanSum = ll1.findViewById(R.id.tvValue);
        tvInterest = ll3.findViewById(R.id.tvValue);
        tvForPayment = ll4.findViewById(R.id.tvValue);
        tvPaymentDate = ll5.findViewById(R.id.tvValue);

        // Must come after the tvValue lookups, because refreshViews writes into those views.
        refreshViews();

        //Larger text for the amount due and the payment date
        tvForPayment.setTextSize(20);
        tvPaymentDate.setTextSize(20);

        autoProlongListener = (cb, isChecked) -> {
            Bundle data = new Bundle();
            data.putString("operation_name", "operation_auto_prolong");
            // Sends the checkbox's current state, which equals isChecked inside this callback.
            data.putBoolean("auto_prolong", cbAutolongation.isChecked());
            operationListener.onOperation(data);
        };
        cbAutolongation.setOnCheckedChangeListener(autoProlongListener);

        ivCalendar.setOnClickListener(this);
        btnAdditionCredit.setOnClickListener(this);

        // The button is hidden only when user data is present and offers no additional credit
        // (null or 0); without user data it stays visible.
        if(userData != null && (userData.getAdditionCreditSumm() == null || userData.getAdditionCreditSumm() == 0)) {
            btnAdditionCredit.setVisibility(View.GONE);
        }

        btnRepayLoan.setOnClickListener(this);
        btnProlong.setOnClickListener(this);

        // The calendar shortcut is offered only when Google Calendar's package is installed.
        if (!PackageInstallChecker.isPackageInstalled("com.google.android.calendar", getActivity())) {
            ivCalendar.setVisibility(View.GONE);
        }

        // Counts view creations in preferences: a stored 9 becomes 10 and the rating dialog
        // appears, and it appears again on every later creation because nothing here resets the
        // count.
        int launchCount = prefs.getInt("appReloaded", 0);
        prefsEditor.putInt("appReloaded", ++launchCount).commit();
        if (launchCount >= 10) {
            RatingDialogs.showRatingDialog(getActivity());
        }

        return v;
    }

    void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.ok, (dialog, id) -> dialog.cancel());
        builder.setMessage(message);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: 16 dp at 480 dpi gives 16 × 3 = 48 px.
     */
    public static int dpToPx(int dp, Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (density / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * The new contract replaces the cached one before the redraw; ptrFrame is null-checked because
     * unbind sets it to null once the view is destroyed.
     */
    public void updateContract(OrderContractResponse.ResultData resultData) {
        creditContract = resultData.getCreditContract();
        refreshViews();
        if(ptrFrame != null) ptrFrame.refreshComplete();
    }

    /**
     * The listener is detached while the state is set, so this change in code does not send an
     * "operation_auto_prolong" bundle.
     */
    public void setAutoProlongChecked(boolean checked) {
        cbAutolongation.setOnCheckedChangeListener(null);
        cbAutolongation.setChecked(checked);
        cbAutolongation.setOnCheckedChangeListener(autoProlongListener);
    }
}
