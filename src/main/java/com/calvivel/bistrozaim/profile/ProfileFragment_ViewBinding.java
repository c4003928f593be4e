/*
 * Connects each ProfileFragment view field to its view in the inflated layout and clears them
 * again later. The constructor looks every field up by resource id and checked widget class, so
 * the layout must contain all thirty ids with matching types or binding fails. unbind nulls the
 * same thirty fields and may run only once per binding.
 */
package com.calvivel.bistrozaim.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvivel.bistrozaim.R;

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private ProfileFragment target;

    /**
     * The fields are package-private in ProfileFragment, so this class must stay in the same
     * package to assign them.
     */
    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        this.target = target;

        // Each lookup carries the field name in its description so a missing or wrongly typed view
        // reports which field failed.
        target.llPersonalData = Utils.findRequiredViewAsType(source, R.id.llPersonalData, "field 'llPersonalData'", LinearLayout.class);
        target.llAddressData = Utils.findRequiredViewAsType(source, R.id.llAddressData, "field 'llAddressData'", LinearLayout.class);
        target.llCards = Utils.findRequiredViewAsType(source, R.id.llCards, "field 'llCards'", LinearLayout.class);
        target.llContactPersons = Utils.findRequiredViewAsType(source, R.id.llContactPersons, "field 'llContactPersons'", LinearLayout.class);
        target.llEmployment = Utils.findRequiredViewAsType(source, R.id.llEmployment, "field 'llEmployment'", LinearLayout.class);
        target.ivPersonalDataIndicator = Utils.findRequiredViewAsType(source, R.id.ivPersonalDataIndicator, "field 'ivPersonalDataIndicator'", ImageView.class);
        target.ivAddressDataIndicator = Utils.findRequiredViewAsType(source, R.id.ivAddressDataIndicator, "field 'ivAddressDataIndicator'", ImageView.class);
        target.ivCards = Utils.findRequiredViewAsType(source, R.id.ivCards, "field 'ivCards'", ImageView.class);
        target.ivEmploymentIndicator = Utils.findRequiredViewAsType(source, R.id.ivEmploymentIndicator, "field 'ivEmploymentIndicator'", ImageView.class);
        target.ivContactPersons = Utils.findRequiredViewAsType(source, R.id.ivContactPersons, "field 'ivContactPersons'", ImageView.class);
        target.tvCards = Utils.findRequiredViewAsType(source, R.id.tvCards, "field 'tvCards'", TextView.class);
        target.tvEmploymentTitle = Utils.findRequiredViewAsType(source, R.id.tvEmploymentTitle, "field 'tvEmploymentTitle'", TextView.class);
        target.llChangeLogin = Utils.findRequiredViewAsType(source, R.id.llChangeLogin, "field 'llChangeLogin'", LinearLayout.class);
        target.llChangePassword = Utils.findRequiredViewAsType(source, R.id.llChangePassword, "field 'llChangePassword'", LinearLayout.class);
        target.llSocialData = Utils.findRequiredViewAsType(source, R.id.llSocialData, "field 'llSocialData'", LinearLayout.class);
        target.tvSocialTitle = Utils.findRequiredViewAsType(source, R.id.tvSocialTitle, "field 'tvSocialTitle'", TextView.class);
        target.ivSocialIndicator = Utils.findRequiredViewAsType(source, R.id.ivSocialIndicator, "field 'ivSocialIndicator'", ImageView.class);
        target.ivPassport = Utils.findRequiredViewAsType(source, R.id.ivPassport, "field 'ivPassport'", ImageView.class);
        target.llPassport = Utils.findRequiredViewAsType(source, R.id.llPassport, "field 'llPassport'", LinearLayout.class);
        target.llQuit = Utils.findRequiredViewAsType(source, R.id.llQuit, "field 'llQuit'", LinearLayout.class);
        target.tvPassportTitle = Utils.findRequiredViewAsType(source, R.id.tvPassportTitle, "field 'tvPassportTitle'", TextView.class);
        target.tvAddressTitle = Utils.findRequiredViewAsType(source, R.id.tvAddressTitle, "field 'tvAddressTitle'", TextView.class);
        target.tvContactPersons = Utils.findRequiredViewAsType(source, R.id.tvContactPersons, "field 'tvContactPersons'", TextView.class);
        target.llLoyaltyProgram = Utils.findRequiredViewAsType(source, R.id.llLoyaltyProgram, "field 'llLoyaltyProgram'", LinearLayout.class);
        target.llSocialNet = Utils.findRequiredViewAsType(source, R.id.llSocialNet, "field 'llSocialNet'", LinearLayout.class);
        target.llChangePasswordDivicer = Utils.findRequiredViewAsType(source, R.id.llChangePasswordDivicer, "field 'llChangePasswordDivicer'", LinearLayout.class);
        target.llInviteFriend = Utils.findRequiredViewAsType(source, R.id.llInviteFriend, "field 'llInviteFriend'", LinearLayout.class);
        target.llLoansHistory = Utils.findRequiredViewAsType(source, R.id.llLoansHistory, "field 'llLoansHistory'", LinearLayout.class);
        target.llPhotoLogin = Utils.findRequiredViewAsType(source, R.id.llPhotoLogin, "field 'llPhotoLogin'", LinearLayout.class);
        target.ivFaceIdActivation = Utils.findRequiredViewAsType(source, R.id.ivFaceIdActivation, "field 'ivFaceIdActivation'", ImageView.class);
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields means any later call sees the cleared state.
        this.target = null;

        // After this, fragment code that reaches a view field gets null, so view access must stay
        // within the bound period, as in setCardsIndicator, which checks ivCards for null.
        target.llPersonalData = null;
        target.llAddressData = null;
        target.llCards = null;
        target.llContactPersons = null;
        target.llEmployment = null;
        target.ivPersonalDataIndicator = null;
        target.ivAddressDataIndicator = null;
        target.ivCards = null;
        target.ivEmploymentIndicator = null;
        target.ivContactPersons = null;
        target.tvCards = null;
        target.tvEmploymentTitle = null;
        target.llChangeLogin = null;
        target.llChangePassword = null;
        target.llSocialData = null;
        target.tvSocialTitle = null;
        target.ivSocialIndicator = null;
        target.ivPassport = null;
        target.llPassport = null;
        target.llQuit = null;
        target.tvPassportTitle = null;
        target.tvAddressTitle = null;
        target.tvContactPersons = null;
        target.llLoyaltyProgram = null;
        target.llSocialNet = null;
        target.llChangePasswordDivicer = null;
        target.llInviteFriend = null;
        target.llLoansHistory = null;
        target.llPhotoLogin = null;
        target.ivFaceIdActivation = null;
    }
}
