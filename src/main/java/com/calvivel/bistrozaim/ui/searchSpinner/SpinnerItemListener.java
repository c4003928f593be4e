package com.calvivel.bistrozaim.ui.searchSpinner;

import android.widget.EditText;

public interface SpinnerItemListener {
    /**
     * selectedIndex is the position in the unfiltered items. field is the one passed
     * to showDialog.
     */
    void onItemSelected(String item, int selectedIndex, EditText field);
}
