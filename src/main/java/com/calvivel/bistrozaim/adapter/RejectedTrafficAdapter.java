/*
 * Shows offer cards, each with a description, an image loaded by Glide and a button enabled by the
 * item's active flag. Tapping the button, the card or the image all lead to openTrafficLink. It
 * reports the position to the listener, marks the item inactive, redraws all rows so the button
 * shows disabled, and then opens the item's URL through an ACTION_VIEW intent.
 */
package com.calvivel.bistrozaim.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.callback.ItemClickListener;
import com.calvivel.bistrozaim.api.response.SeparateUserDataResponse;

import java.util.List;

public class RejectedTrafficAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SeparateUserDataResponse.ResultData.RejectedTrraffic> traffics;
    private ItemClickListener listener;

    public RejectedTrafficAdapter(List<SeparateUserDataResponse.ResultData.RejectedTrraffic> traffics, ItemClickListener listener) {
        this.traffics = traffics;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.for_sale_row, parent, false);
        return new RejectedTrafficViewHolder(view);
    }

    /**
     * The steps run in a fixed order: listener, flag, refresh, then startActivity last. If no
     * activity can handle the URL, startActivity throws ActivityNotFoundException after the item
     * has already been marked inactive.
     */
    private void openTrafficLink(int position, Context c) {

        listener.onItemClick(position);
        // This changes the item in the shared list itself, so the inactive state lasts as long as
        // that list and appears on the next bind.
        traffics.get(position).setActive(false);
        notifyDataSetChanged();
        c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(traffics.get(position).getUrl())));

    }

    private SeparateUserDataResponse.ResultData.RejectedTrraffic getTraffic(int position) {
        return traffics.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SeparateUserDataResponse.ResultData.RejectedTrraffic traffic = getTraffic(position);
        RejectedTrafficViewHolder trafficViewHolder = (RejectedTrafficViewHolder) holder;

        trafficViewHolder.descriptionView.setText(traffic.getDescription());

        // A disabled button ignores clicks. The card and image listeners below still call
        // openTrafficLink, so those taps open the link whatever the flag is.
        trafficViewHolder.buttonView.setEnabled(traffic.getActive());
        // Loads the image path into imageView, replacing any image a recycled row showed before.
        Glide.with(trafficViewHolder.descriptionView.getContext())
                .load(traffic.getImagePath())
                .into(trafficViewHolder.imageView);

        trafficViewHolder.buttonView.setOnClickListener(e ->{
            // The context is taken from the row's view at click time, so the intent starts from
            // the screen hosting the list.
            Context c = trafficViewHolder.descriptionView.getContext();
            openTrafficLink(position, c);
        });

        trafficViewHolder.cardView.setOnClickListener(e -> {
            Context c = trafficViewHolder.descriptionView.getContext();
            openTrafficLink(position, c);
        });
        trafficViewHolder.imageView.setOnClickListener(e -> {
            Context c = trafficViewHolder.descriptionView.getContext();
            openTrafficLink(position, c);
        });
    }

    @Override
    public int getItemCount() {
        return traffics.size();
    }

    public class RejectedTrafficViewHolder extends RecyclerView.ViewHolder {

        private TextView descriptionView;
        private ImageView imageView;
        private Button buttonView;
        private CardView cardView;

        RejectedTrafficViewHolder(View itemView) {
            super(itemView);

            descriptionView = itemView.findViewById(R.id.textDescription);
            imageView = itemView.findViewById(R.id.imageView7);
            buttonView = itemView.findViewById(R.id.button2);
            cardView = itemView.findViewById(R.id.cvCard);
        }
    }
}
