/*
 * Connects RegistrationAddressActivity to the views of its inflated layout through Butter Knife.
 * The constructor looks up each view in source by resource id, checks that it has the expected
 * class, and stores it in the matching field of the activity. unbind reverses this by setting each
 * of those fields back to null. The activity's fields must be accessible from this package,
 * because they are assigned directly here. Binding has to happen after the layout is inflated, or
 * the required lookups fail.
 */
package com.calvivel.bistrozaim.activity.registration;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;

public class RegistrationAddressActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until the first unbind; unbind uses null here as its
   * "already cleared" marker.
   */
  private RegistrationAddressActivity target;

  /**
   * source is the view tree that is searched, so it must already contain every id listed below.
   * The fields are filled one by one in order, so if one lookup fails, the fields before it are
   * already set.
   */
  public RegistrationAddressActivity_ViewBinding(RegistrationAddressActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing from source or the
    // view is not of the given class. The quoted field text only appears in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tilCity = Utils.findRequiredViewAsType(source, R.id.tilCity, "field 'tilCity'", TextInputLayout.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.etCity, "field 'etCity'", EditText.class);
    target.tilRegion = Utils.findRequiredViewAsType(source, R.id.tilRegion, "field 'tilRegion'", TextInputLayout.class);
    target.tilStreet = Utils.findRequiredViewAsType(source, R.id.tilStreet, "field 'tilStreet'", TextInputLayout.class);
    target.tilHouse = Utils.findRequiredViewAsType(source, R.id.tilHouse, "field 'tilHouse'", TextInputLayout.class);
    target.etRegion = Utils.findRequiredViewAsType(source, R.id.etRegion, "field 'etRegion'", EditText.class);
    target.etHouse = Utils.findRequiredViewAsType(source, R.id.etHouse, "field 'etHouse'", EditText.class);
    target.etStreet = Utils.findRequiredViewAsType(source, R.id.etStreet, "field 'etStreet'", EditText.class);
    target.cbAddressIsSame = Utils.findRequiredViewAsType(source, R.id.cbAddressIsSame, "field 'cbAddressIsSame'", CheckBox.class);
    target.llRealAddress = Utils.findRequiredViewAsType(source, R.id.llRealAddress, "field 'llRealAddress'", LinearLayout.class);
    // The fields ending in 2 form a second set of region, city, street, house, building, flat and
    // post code inputs, each bound from its own id.
    target.tilRegion2 = Utils.findRequiredViewAsType(source, R.id.tilRegion2, "field 'tilRegion2'", TextInputLayout.class);
    target.etRegion2 = Utils.findRequiredViewAsType(source, R.id.etRegion2, "field 'etRegion2'", EditText.class);
    target.tilCity2 = Utils.findRequiredViewAsType(source, R.id.tilCity2, "field 'tilCity2'", TextInputLayout.class);
    target.etCity2 = Utils.findRequiredViewAsType(source, R.id.etCity2, "field 'etCity2'", EditText.class);
    target.tilStreet2 = Utils.findRequiredViewAsType(source, R.id.tilStreet2, "field 'tilStreet2'", TextInputLayout.class);
    target.etStreet2 = Utils.findRequiredViewAsType(source, R.id.etStreet2, "field 'etStreet2'", EditText.class);
    target.tilHouse2 = Utils.findRequiredViewAsType(source, R.id.tilHouse2, "field 'tilHouse2'", TextInputLayout.class);
    target.etHouse2 = Utils.findRequiredViewAsType(source, R.id.etHouse2, "field 'etHouse2'", EditText.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    // Building and flat have only their EditText bound. Post code, like region, city, street and
    // house, also has its TextInputLayout bound below.
    target.etBuilding = Utils.findRequiredViewAsType(source, R.id.etBuilding, "field 'etBuilding'", EditText.class);
    target.etBuilding2 = Utils.findRequiredViewAsType(source, R.id.etBuilding2, "field 'etBuilding2'", EditText.class);
    target.etFlat = Utils.findRequiredViewAsType(source, R.id.etFlat, "field 'etFlat'", EditText.class);
    target.etFlat2 = Utils.findRequiredViewAsType(source, R.id.etFlat2, "field 'etFlat2'", EditText.class);
    target.etPostCode = Utils.findRequiredViewAsType(source, R.id.etPostCode, "field 'etPostCode'", EditText.class);
    target.etPostCode2 = Utils.findRequiredViewAsType(source, R.id.etPostCode2, "field 'etPostCode2'", EditText.class);
    target.tilPostCode = Utils.findRequiredViewAsType(source, R.id.tilPostCode, "field 'tilPostCode'", TextInputLayout.class);
    target.tilPostCode2 = Utils.findRequiredViewAsType(source, R.id.tilPostCode2, "field 'tilPostCode2'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local first lets the field be cleared before the views are released, so
    // a second unbind call fails fast instead of nulling twice.
    RegistrationAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any read of these activity fields returns null, so code that runs after unbind
    // must not touch these views.
    target.toolbar = null;
    target.tilCity = null;
    target.etCity = null;
    target.tilRegion = null;
    target.tilStreet = null;
    target.tilHouse = null;
    target.etRegion = null;
    target.etHouse = null;
    target.etStreet = null;
    target.cbAddressIsSame = null;
    target.llRealAddress = null;
    target.tilRegion2 = null;
    target.etRegion2 = null;
    target.tilCity2 = null;
    target.etCity2 = null;
    target.tilStreet2 = null;
    target.etStreet2 = null;
    target.tilHouse2 = null;
    target.etHouse2 = null;
    target.pbLoading = null;
    target.etBuilding = null;
    target.etBuilding2 = null;
    target.etFlat = null;
    target.etFlat2 = null;
    target.etPostCode = null;
    target.etPostCode2 = null;
    target.tilPostCode = null;
    target.tilPostCode2 = null;
  }
}
