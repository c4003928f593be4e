/*
 * Spinner adapter that shows a fixed education-type label in the closed spinner the first time it
 * is drawn, instead of the selected item. The first getView call sets headerInflated and returns a
 * freshly inflated view holding the label. Every later call falls back to ArrayAdapter's default
 * view for the given position.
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

public class EducationSpinnerAdapter<T> extends ArrayAdapter<T> {

    private Context context;
    private int layoutResId;
    private String educationTypeLabel;
    /**
     * One-shot per adapter instance and never reset. Only the very first getView call shows the
     * label, whatever position it asks for.
     */
    private boolean headerInflated = false;

    public EducationSpinnerAdapter(@NonNull Context context, int resource, @NonNull T[] objects){
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
        this.educationTypeLabel = context.getResources().getString(R.string.education_type);
    }

    // при первом вызове показывается подпись вместо выбранного значения
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (headerInflated) {
            return super.getView(position, convertView, parent);
        } else {
            headerInflated = true;

            // convertView is ignored here, and the layout's root must be a TextView for the cast
            // below.
            View view = LayoutInflater.from(context)
                    .inflate(layoutResId, parent, false);
            ((TextView)view).setText(educationTypeLabel);

            return view;
        }
    }
}
