package com.calvivel.bistrozaim.ui.searchSpinner;

import android.widget.EditText;

public interface SpinnerItemListener {
    /**
     * selectedIndex is the position in the unfiltered items. userNationality1 is the field passed
     * to showDialog.
     */
    void onItemSelected(String item, int selectedIndex, EditText userNationality1);
}
