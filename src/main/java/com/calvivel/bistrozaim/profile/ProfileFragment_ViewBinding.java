package com.calvivel.bistrozaim.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.calvivel.bistrozaim.R;

/**
 * Assigns each view field of ProfileFragment from the inflated layout by id and clears them all in
 * a(). A view field added to the fragment needs a matching line both in the constructor and in
 * a().
 */
public class ProfileFragment_ViewBinding implements Unbinder {
    private ProfileFragment target;

    /**
     * Once the constructor returns, all 30 view fields are set and the fragment may use them.
     */
    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        this.target = target;

        target.llPersonalData = c_2.b(source, R.id.llPersonalData, "field 'llPersonalData'", LinearLayout.class);
        target.llAddressData = c_2.b(source, R.id.llAddressData, "field 'llAddressData'", LinearLayout.class);
        target.llCards = c_2.b(source, R.id.llCards, "field 'llCards'", LinearLayout.class);
        target.llContactPersons = c_2.b(source, R.id.llContactPersons, "field 'llContactPersons'", LinearLayout.class);
        target.llEmployment = c_2.b(source, R.id.llEmployment, "field 'llEmployment'", LinearLayout.class);
        target.ivPersonalDataIndicator = c_2.b(source, R.id.ivPersonalDataIndicator, "field 'ivPersonalDataIndicator'", ImageView.class);
        target.ivAddressDataIndicator = c_2.b(source, R.id.ivAddressDataIndicator, "field 'ivAddressDataIndicator'", ImageView.class);
        target.ivCards = c_2.b(source, R.id.ivCards, "field 'ivCards'", ImageView.class);
        target.ivEmploymentIndicator = c_2.b(source, R.id.ivEmploymentIndicator, "field 'ivEmploymentIndicator'", ImageView.class);
        target.ivContactPersons = c_2.b(source, R.id.ivContactPersons, "field 'ivContactPersons'", ImageView.class);
        target.tvCards = c_2.b(source, R.id.tvCards, "field 'tvCards'", TextView.class);
        target.tvEmploymentTitle = c_2.b(source, R.id.tvEmploymentTitle, "field 'tvEmploymentTitle'", TextView.class);
        target.llChangeLogin = c_2.b(source, R.id.llChangeLogin, "field 'llChangeLogin'", LinearLayout.class);
        target.llChangePassword = c_2.b(source, R.id.llChangePassword, "field 'llChangePassword'", LinearLayout.class);
        target.llSocialData = c_2.b(source, R.id.llSocialData, "field 'llSocialData'", LinearLayout.class);
        target.tvSocialTitle = c_2.b(source, R.id.tvSocialTitle, "field 'tvSocialTitle'", TextView.class);
        target.ivSocialIndicator = c_2.b(source, R.id.ivSocialIndicator, "field 'ivSocialIndicator'", ImageView.class);
        target.ivPassport = c_2.b(source, R.id.ivPassport, "field 'ivPassport'", ImageView.class);
        target.llPassport = c_2.b(source, R.id.llPassport, "field 'llPassport'", LinearLayout.class);
        target.llQuit = c_2.b(source, R.id.llQuit, "field 'llQuit'", LinearLayout.class);
        target.tvPassportTitle = c_2.b(source, R.id.tvPassportTitle, "field 'tvPassportTitle'", TextView.class);
        target.tvAddressTitle = c_2.b(source, R.id.tvAddressTitle, "field 'tvAddressTitle'", TextView.class);
        target.tvContactPersons = c_2.b(source, R.id.tvContactPersons, "field 'tvContactPersons'", TextView.class);
        target.llLoyaltyProgram = c_2.b(source, R.id.llLoyaltyProgram, "field 'llLoyaltyProgram'", LinearLayout.class);
        target.llSocialNet = c_2.b(source, R.id.llSocialNet, "field 'llSocialNet'", LinearLayout.class);
        target.llChangePasswordDivicer = c_2.b(source, R.id.llChangePasswordDivicer, "field 'llChangePasswordDivicer'", LinearLayout.class);
        target.llInviteFriend = c_2.b(source, R.id.llInviteFriend, "field 'llInviteFriend'", LinearLayout.class);
        target.llLoansHistory = c_2.b(source, R.id.llLoansHistory, "field 'llLoansHistory'", LinearLayout.class);
        target.llPhotoLogin = c_2.b(source, R.id.llPhotoLogin, "field 'llPhotoLogin'", LinearLayout.class);
        target.ivFaceIdActivation = c_2.b(source, R.id.ivFaceIdActivation, "field 'ivFaceIdActivation'", ImageView.class);
    }

    @Override
    public void a() {
        ProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second call fails at the check above with
        // IllegalStateException.
        this.target = null;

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
