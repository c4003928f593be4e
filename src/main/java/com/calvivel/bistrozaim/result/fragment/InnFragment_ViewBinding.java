/*
 * Binds and clears the six views that InnFragment declares with @BindView. The constructor looks
 * each one up by id in the inflated view and casts it to its field type. unbind sets them back to
 * null, so the fragment holds no views afterwards.
 */
package com.calvivel.bistrozaim.result.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;

public class InnFragment_ViewBinding implements Unbinder {
  private InnFragment target;

  /**
   * findRequiredViewAsType fails at bind time if an id is absent or has the wrong type, naming the
   * field in its message.
   */
  public InnFragment_ViewBinding(InnFragment target, View source) {
    this.target = target;

    target.tilSex = Utils.findRequiredViewAsType(source, R.id.tilSex, "field 'tilSex'", TextInputLayout.class);
    target.etSex = Utils.findRequiredViewAsType(source, R.id.etSex, "field 'etSex'", EditText.class);
    target.tilBirthday = Utils.findRequiredViewAsType(source, R.id.tilBirthday, "field 'tilBirthday'", TextInputLayout.class);
    target.etBirthday = Utils.findRequiredViewAsType(source, R.id.etBirthday, "field 'etBirthday'", EditText.class);
    target.etInn = Utils.findRequiredViewAsType(source, R.id.etInn, "field 'etInn'", EditText.class);
    target.tilInn = Utils.findRequiredViewAsType(source, R.id.tilInn, "field 'tilInn'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    InnFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilSex = null;
    target.etSex = null;
    target.tilBirthday = null;
    target.etBirthday = null;
    target.etInn = null;
    target.tilInn = null;
  }
}
