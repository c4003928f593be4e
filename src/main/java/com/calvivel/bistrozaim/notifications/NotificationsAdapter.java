/*
 * RecyclerView adapter that shows each stored message as a row with a title, description and date.
 * onCreateViewHolder inflates one row layout and the holder finds its three text views once;
 * onBindViewHolder then only sets the texts for the given position.
 */
package com.calvivel.bistrozaim.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.storage.MessageModel;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {
    /**
     * The list is kept by reference; a change to it shows on screen only after a notify call.
     */
    private ArrayList<MessageModel> items;

    public NotificationsAdapter(ArrayList<MessageModel> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // The RecyclerView supplies the position, and it stays below getItemCount, which is the
        // list size.
        MessageModel notification = items.get(position);
        holder.titleView.setText(notification.getTitle());
        holder.textView.setText(notification.getDescription());
        holder.dateView.setText(notification.getDate());
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        TextView textView;
        TextView dateView;

        /**
         * The views are looked up once here, so binding does not search the row again.
         */
        NotificationViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.tvTitle);
            textView = view.findViewById(R.id.tvText);
            dateView = view.findViewById(R.id.tvDate);
        }
    }
}
