/*
 * Shows a list of referral clients in a RecyclerView, one row per client, with contact, bonus,
 * date and loan status. Rows are inflated in onCreateViewHolder, and ButterKnife fills their
 * fields in MyViewHolder. onBindViewHolder then formats each client's data into them, and
 * setClients swaps the list and redraws.
 */
package com.calvivel.bistrozaim.inviteFriend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.response.UserDataResponse;
import com.calvivel.bistrozaim.helpers.DateUtils;

import java.util.List;

public class InviteFriendAdapter extends RecyclerView.Adapter<InviteFriendAdapter.MyViewHolder> {

    private Context context;

    /**
     * This list must not be null, since getItemCount and onBindViewHolder read it directly.
     */
    private List<UserDataResponse.ResultData.ReferralClients> clients;

    InviteFriendAdapter(List<UserDataResponse.ResultData.ReferralClients> clients, Context context) {
        this.clients = clients;

        this.context = context;
    }

    /**
     * Stores the given list itself rather than a copy, then rebinds every visible row.
     */
    void setClients(List<UserDataResponse.ResultData.ReferralClients> clients) {
        this.clients = clients;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView etContact;
        TextView etBonuses;
        TextView etDate;
        TextView etStatus;

        MyViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain all four ids, otherwise binding throws.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UserDataResponse.ResultData.ReferralClients client = clients.get(position);

        String contact = client.getContact();
        // For example, "380501234567" is shown as "+380501234567", while a contact containing "@"
        // is left unchanged.
        String finalContact = contact;
        // Phone numbers stored without the leading plus get it back; e-mail contacts stay as they are
        if (contact.startsWith("380") && !(contact.contains("@")))
            finalContact = "+" + contact;

        holder.etContact.setText(finalContact);
        holder.etBonuses.setText(String.valueOf(client.getBonus()));
        String date = client.getDateAdd();
        // Keeps only the day part of a "dd.MM.yyyy'T'HH:mm:ss" timestamp.
        date = DateUtils.reformatDate(date, "dd.MM.yyyy'T'HH:mm:ss", "dd.MM.yyyy");
        holder.etDate.setText(date);
        int status = client.getStatus();
        String noLoanText = context.getString(R.string.no_loan);
        // Only status 0 shows no_loan. Any other value, negatives included, shows loan_exist.
        String statusText = status != 0 ? context.getString(R.string.loan_exist) : noLoanText;
        holder.etStatus.setText(statusText);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent gives the row its layout params, and false lets RecyclerView attach it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invite_friend_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }
}
