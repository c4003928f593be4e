/*
 * Fills loan-calculator TextViews from user input. Tabular results come from a response list
 * matched exactly on amount and days. A second path computes figures from rates passed in by the
 * caller, and a third picks a new-contract bonus tier from user data. Numbers are parsed straight
 * from TextView text, so empty or non-numeric text throws NumberFormatException.
 */
package com.calvivel.bistrozaim.helpers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.response.PublicCalculatorResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LoanCalculatorViews {

    public static void updateResultsFromText(TextView txtAmount, List<PublicCalculatorResponse.ResultData> resultList, TextView txtDays, TextView txtReturn, TextView txtAmountToReturn, Context context, TextView txtProfit, LinearLayout lytProfit) {
        int days = Integer.parseInt(txtDays.getText().toString());
        showResultForDays(txtAmount, resultList, days, txtReturn, txtAmountToReturn, context, txtProfit, lytProfit);
    }

    public static void showResultForDays(TextView txtAmount, List<PublicCalculatorResponse.ResultData> resultList, int days, TextView txtReturn, TextView txtAmountToReturn, Context context, TextView txtProfit, LinearLayout lytProfit) {
        // Null when no row matches both the entered amount and the days; in that case no view is
        // touched.
        PublicCalculatorResponse.ResultData res = findResultByText(resultList, txtAmount, days);
        if (res != null) {

            Date current = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(current);
            // getD() - 1 days are added to today, so a row with getD() of 30 shows the date 29
            // days ahead, in dd.MM.yyyy form.
            cal.add(Calendar.DATE, res.getD() - 1);
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            String stringDate = sdf.format(cal.getTime());

            txtReturn.setText(stringDate);
            txtAmountToReturn.setText(String.valueOf(res.getF() + res.getS()) + " " + context.getString(R.string.currency));
            txtProfit.setText(String.valueOf(res.getP() - res.getF()) + " " + context.getString(R.string.currency));

            lytProfit.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps the row's space in the layout when the difference
            // is zero.
            if (res.getP() - res.getF() == 0) {
                lytProfit.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void showLoanCalculation(TextView txtAmount, int p, int limitSum, int days, int k, TextView txtAmountToReturn, Context context, TextView txtC, TextView txtProfit) {
        int s = Integer.parseInt(txtAmount.getText().toString());

        double percent = (double) p / 100;
        int L;
        if (s > limitSum) {
            L = 0;
        } else {
            L = s;
        }
        // Example with p=2, limitSum=5000, days=10 and k=1. For s=1000, L=1000, c=200+20=220 and
        // profit=200-220=-20, so amountToReturn stays 1000. For s=6000, L=0, c=120,
        // profit=1200-120=1080 and amountToReturn=6000+1080-120=6960.
        double c = (percent * L * days) + (k * s * percent);
        double profit = (s) * percent * days - c;
        double amountToReturn = (profit > 0) ? s + profit - c : s;

        txtAmountToReturn.setText(amountToReturn + " " + context.getString(R.string.currency));
        txtC.setText(c + " " + context.getString(R.string.currency));
        txtProfit.setText(profit + " " + context.getString(R.string.currency));
    }

    public static void showNewContractBonus(TextView txtAmount, TextView txtMessage, TextView txtBonus, UserDataResponse.ResultData res, Context context) {
        List<UserDataResponse.ResultData.BonusesForNewContract> allBonuses = res.getBonusesForNewContract();
        if (allBonuses != null && allBonuses.size() != 0) {

            int s = Integer.parseInt(txtAmount.getText().toString());

            int minSumm = allBonuses.get(0).getSummMin();
            int desiredSumIndex = 0;

            // Tracks the smallest getSummMin over all tiers, and the last tier whose inclusive
            // getSummMin..getSummMax range contains s. If no tier matches, desiredSumIndex stays
            // 0.
            for (int i = 0; i < allBonuses.size(); i++) {
                if (allBonuses.get(i).getSummMin() < minSumm) {
                    minSumm = allBonuses.get(i).getSummMin();
                }

                if (s >= allBonuses.get(i).getSummMin() && s <= allBonuses.get(i).getSummMax()) {
                    desiredSumIndex = i;
                }

            }

            txtMessage.setVisibility(View.VISIBLE);
            txtBonus.setVisibility(View.VISIBLE);

            // Below every tier minimum, the message shows that minimum in the decline colour and
            // the bonus line is hidden.
            if (s < minSumm) {
                txtMessage.setText(String.format(context.getString(R.string.min_bonus), "" + minSumm));

                txtMessage.setTextColor(context.getResources().getColor(R.color.status_decline));
                txtBonus.setVisibility(View.GONE);
            } else {
                txtMessage.setText(R.string.you_earn);
                txtMessage.setTextColor(context.getResources().getColor(R.color.text_color));
                txtBonus.setText(formatNumber(allBonuses.get(desiredSumIndex).getBonusCount()) + " " + context.getString(R.string.bonuses));
            }
        } else {
            txtMessage.setVisibility(View.GONE);
            txtBonus.setVisibility(View.GONE);
        }


    }

    private static String formatNumber(double num) {
        // Whole values print without a decimal part: 3.0 gives "3", while 2.5 gives "2.5".
        if (num % 1 == 0) {
            return String.valueOf((int) num);
        } else {
            return num + "";
        }
    }

    private static PublicCalculatorResponse.ResultData findResultByText(List<PublicCalculatorResponse.ResultData> resultList, TextView txtAmount, int days) {
        return findResult(resultList, Double.parseDouble(txtAmount.getText().toString()), days);
    }

    private static PublicCalculatorResponse.ResultData findResult(List<PublicCalculatorResponse.ResultData> resultList, double amount, int days) {
        if (resultList != null) {
            for (int i = 0; i < resultList.size(); i++) {

                // Compares exactly against a double parsed from the text, so "1000" matches a row
                // of 1000 but "1000.5" matches none.
                if (amount == resultList.get(i).getS() && days == resultList.get(i).getD()) {
                    return resultList.get(i);
                }
            }
        }
        return null;
    }

    public static int findMinSum(List<PublicCalculatorResponse.ResultData> resultData) {
        // The list must be non-empty: element 0 seeds the scan, so an empty list throws.
        int minSum = resultData.get(0).getS();
        for (int i = 0; i < resultData.size(); i++) {
            if (resultData.get(i).getS() < minSum) {
                minSum = resultData.get(i).getS();
            }
        }
        return minSum;
    }

    public static int findMaxSum(List<PublicCalculatorResponse.ResultData> resultData) {
        // Same seeding rule as findMinSum, here scanning for the largest getS().
        int maxSum = resultData.get(0).getS();
        for (int i = 0; i < resultData.size(); i++) {
            if (resultData.get(i).getS() > maxSum) {
                maxSum = resultData.get(i).getS();
            }
        }
        return maxSum;
    }

}
