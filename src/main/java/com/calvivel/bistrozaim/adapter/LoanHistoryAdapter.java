/*
 * Lists loan agreements under a single header row. Position 0 is the header, and every other
 * position maps to items[position - 1]. For example, 3 items give 4 rows, and positions 1 to 3
 * read items 0 to 2. getItemViewType chooses 0 or 1, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills only agreement rows.
 */
package com.calvivel.bistrozaim.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.api.response.LoanHistoryResponse;

import java.util.List;

public class LoanHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LoanHistoryResponse.ResultData> items;

    public LoanHistoryAdapter(List<LoanHistoryResponse.ResultData> items) {
        this.items = items;
    }

    // позиция 0 занята заголовком
    private LoanHistoryResponse.ResultData getItem(int position) {
        return items.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still yields 1 and the header is always
        // shown.
        return items.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than 1 gets the header layout.
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_confirmed_agreement, parent, false);
            return new ConfirmedAgreementViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_of_documents, parent, false);
            return new HeaderViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header has nothing to bind. The instanceof check also keeps getItem from being
        // called with position 0, which would read index -1.
        if (holder instanceof  ConfirmedAgreementViewHolder) {

            LoanHistoryResponse.ResultData item = getItem(position);
            ConfirmedAgreementViewHolder confirmedAgreementViewHolder = (ConfirmedAgreementViewHolder) holder;

            confirmedAgreementViewHolder.numberView.setText(item.getNumber());
            confirmedAgreementViewHolder.dateView.setText(item.getDate());
            confirmedAgreementViewHolder.signatureView.setText(item.getSignature());

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;
        return 1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ConfirmedAgreementViewHolder extends RecyclerView.ViewHolder {

        private TextView numberView;
        private TextView dateView;
        private TextView signatureView;

        ConfirmedAgreementViewHolder(View itemView) {
            super(itemView);

            // The agreement number is shown in the view with id tvName.
            numberView = itemView.findViewById(R.id.tvName);
            dateView = itemView.findViewById(R.id.tvDate);
            signatureView = itemView.findViewById(R.id.tvSignature);
        }
    }
}
