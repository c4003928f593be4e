/*
 * Spinner adapter whose drop-down rows can wrap long text over several lines. The list is kept in
 * items as well as being passed to ArrayAdapter, and getDropDownView reads it from there. The
 * closed spinner view uses ArrayAdapter's default.
 */
package com.calvivel.bistrozaim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvivel.bistrozaim.R;

import java.util.List;

public class CustomSpinnerAdapter<T> extends ArrayAdapter<T> {

    List<T> items;

    public CustomSpinnerAdapter(@NonNull Context context, int resource, @NonNull List<T> objects) {
        super(context, resource, objects);

        items = objects;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses convertView when given, otherwise inflates the row. Either way, the row layout's
        // root must be a TextView for the cast.
        final TextView tv = (TextView) (convertView == null
                ? LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_spinner_item_layout, parent, false)
                : convertView);

        // The item is cast to CharSequence, so T must be a String or another CharSequence, or this
        // throws ClassCastException.
        tv.setText((CharSequence) items.get(position));

        // Posted to the view's message queue, so multi-line mode is applied after this call
        // returns, not during it; it is posted again on every reuse.
        tv.post(() -> {
            tv.setSingleLine(false);
        });
        return tv;
    }
}
