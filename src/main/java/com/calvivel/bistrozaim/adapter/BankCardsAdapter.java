/*
 * Shows a list of bank cards in a RecyclerView, one row per card, with its masked number and a
 * remove control. onCreateViewHolder inflates the row layout, and the holder looks up its two text
 * views once. onBindViewHolder then fills them from the card list and wires the remove control to
 * the caller's listener with the row position.
 */
package com.calvivel.bistrozaim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.callback.ItemClickListener;
import com.calvivel.bistrozaim.api.response.CardsResponse;

import java.util.ArrayList;

public class BankCardsAdapter extends RecyclerView.Adapter<BankCardsAdapter.BankCardViewHolder> {

    /**
     * The caller's list is stored as given, with no copy. getItemCount and onBindViewHolder read
     * it directly, so any change to it must be followed by a notify call on this adapter.
     */
    private ArrayList<CardsResponse.ResultData.BankCards> cards;
    private ItemClickListener listener;
    Context context;

    public BankCardsAdapter(ArrayList<CardsResponse.ResultData.BankCards> cards, ItemClickListener listener, Context context) {
        this.cards = cards;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BankCardViewHolder holder, int position) {

        CardsResponse.ResultData.BankCards card = cards.get(position);
        holder.cardMaskView.setText(card.getCardMask());
        // Made visible on every bind, whatever state the recycled row was left in.
        holder.removeView.setVisibility(View.VISIBLE);

        // The listener gets the position captured at bind time. The adapter does not remove the
        // card itself, so the listener's owner must update the list and notify.
        holder.removeView.setOnClickListener(e->{
            listener.onItemClick(position);
        });
    }

    @Override
    public BankCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bank_account_rv_item, parent, false);
        return new BankCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public class BankCardViewHolder extends RecyclerView.ViewHolder {

        public TextView cardMaskView;
        TextView removeView;

        BankCardViewHolder(View itemView) {
            super(itemView);
            this.cardMaskView = itemView.findViewById(R.id.tvBankAccount);
            this.removeView = itemView.findViewById(R.id.tvRemove);
        }
    }
}
