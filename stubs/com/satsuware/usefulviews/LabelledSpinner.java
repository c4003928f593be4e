// Small working replacement for usefulviews' LabelledSpinner: a label above a real Spinner; the chosen
// item is reported through OnItemChosenListener.
package com.satsuware.usefulviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.calvivel.bistrozaim.R;

public class LabelledSpinner extends LinearLayout implements AdapterView.OnItemSelectedListener {

    public interface OnItemChosenListener {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }

    private final Spinner spinner;
    private OnItemChosenListener listener;

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView label = new TextView(context);
        // Only the labelText attribute is read here; the library's LabelledSpinner takes further
        // XML styling attributes, which this stub ignores.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelledSpinner);
        label.setText(a.getString(R.styleable.LabelledSpinner_labelText));
        a.recycle();
        spinner = new Spinner(context);
        spinner.setOnItemSelectedListener(this);
        addView(label);
        addView(spinner);
    }

    public void setCustomAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public void setItemsArray(int arrayResId) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), arrayResId,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setOnItemChosenListener(OnItemChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemChosen(this, parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (listener != null) {
            listener.onNothingChosen(this, parent);
        }
    }
}
