/*
 * Searchable pick-list dialog. showDialog inflates dialog_layout and fills its ListView from items
 * through an ArrayAdapter. Typing in the search box filters that adapter, and a tapped item is
 * reported to the SpinnerItemListener with the EditText the dialog was opened for. setListener
 * must be called before an item is tapped, and nothing is shown when items is null.
 */
package com.calvivel.bistrozaim.ui.searchSpinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivel.bistrozaim.R;

import java.util.ArrayList;

public class SpinnerDialog {

    private Activity activity;
    private ArrayList<String> items;
    private String title;
    private String subtitle;
    /**
     * Index of the tapped text in the full items list; it is overwritten only on a match, so it
     * can carry over from an earlier selection.
     */
    private int selectedIndex;
    private SpinnerItemListener listener;
    /**
     * Dialog from the most recent showDialog call; the list and close handlers dismiss whatever
     * this field holds when they run.
     */
    private AlertDialog dialog;


    public SpinnerDialog(Activity activity, ArrayList<String> items, String title) {
        this.items = items;
        this.activity = activity;
        this.title = title;
    }

    public SpinnerDialog(Activity activity, ArrayList<String> items, String title, String subtitle) {
        this.items = items;
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
    }


    public void showDialog(final EditText field) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_layout, null);
        TextView close = v.findViewById(R.id.close);
        TextView spinerTitle = v.findViewById(R.id.spinerTitle);
        TextView spinerSubTitle = v.findViewById(R.id.spinerSubTitle);
        spinerTitle.setText(title);

        // The subtitle view is made visible only when a subtitle was given; otherwise its
        // visibility comes from the layout.
        if (subtitle != null) {
            spinerSubTitle.setVisibility(View.VISIBLE);
            spinerSubTitle.setText(subtitle);
        }
        ListView listView = v.findViewById(R.id.list);
        EditText searchBox = v.findViewById(R.id.searchBox);

        if (items != null) {

            // Filtering changes which row sits at which position, so the click handler maps a row
            // back to items by its text rather than by position.
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.items_view, items);

            listView.setAdapter(adapter);
            alertBuilder.setView(v);
            dialog = alertBuilder.create();
            // Not cancelable, so back or an outside tap does not close it; only a selection or the
            // close view dismisses it.
            dialog.setCancelable(false);

            listView.setOnItemClickListener((parent, view, position, rowId) -> {
                TextView tv = view.findViewById(R.id.text1);
                // Compares case-insensitively and keeps the last match; e.g. with items
                // ["Kyiv","kyiv"], a tap on either row yields 1. With no match, selectedIndex
                // keeps its previous value.
                for (int i = 0; i < items.size(); i++) {
                    if (tv.getText().toString().equalsIgnoreCase(items.get(i).toString())) {
                        selectedIndex = i;

                    }
                }
                // The listener is called without a null check, so it must have been set before
                // this tap.
                listener.onItemSelected(tv.getText().toString(), selectedIndex, field);
                dialog.dismiss();
            });

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit re-filters with the whole box text; ArrayAdapter's default filter
                    // keeps rows whose text, or a word in it, starts with the typed text, ignoring
                    // case.
                    adapter.getFilter().filter(searchBox.getText().toString());

                }
            });

            // Closing dismisses without notifying the listener, so neither field nor selectedIndex
            // changes.
            close.setOnClickListener(view -> {
                dialog.dismiss();
            });

            dialog.show();

        }
    }

    public void setListener(SpinnerItemListener listener) {
        this.listener = listener;
    }
}
