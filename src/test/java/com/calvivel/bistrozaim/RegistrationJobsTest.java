package com.calvivel.bistrozaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.calvivel.bistrozaim.activity.registration.RegistrationFirstStepActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationPassportActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.LenderServer;

/** J13-J21: the registration steps, contact persons and editing from the profile. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    private LenderServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void pickFromPopup(View field, int itemId) {
        field.performClick();
        Shadows.shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(itemId));
    }

    private static Activity signUpForm(String email, String phone) {
        Activity screen = Host.launchOnly(new Intent(app(), RegistrationFirstStepActivity.class));
        Host.type(screen.findViewById(R.id.etEmail), email);
        Host.type(screen.findViewById(R.id.etPassword), "secret77");
        Host.type(screen.findViewById(R.id.etPasswordConfirm), "secret77");
        Host.type(screen.findViewById(R.id.etDate), "Олена");
        Host.type(screen.findViewById(R.id.etContact), "Коваль");
        Host.type(screen.findViewById(R.id.etBonuses), "Іванівна");
        Host.type(screen.findViewById(R.id.etStatus), phone);
        Host.type(screen.findViewById(R.id.etBirthday), "15.07.1990");
        pickFromPopup(screen.findViewById(R.id.etSex), R.id.menuRemove);
        Host.settle(1200);
        return screen;
    }

    @Test
    public void j13SignUpThenPersonalDataLeadsToThePassportStep() {
        Activity screen = signUpForm("olena@ukr.net", "+380501112233");
        assertFalse("Next needs the consent", screen.findViewById(R.id.btnNext).isEnabled());
        ((CheckBox) screen.findViewById(R.id.cbConfirm)).setChecked(true);
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 5000));
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(2500);

        assertTrue(screen.findViewById(R.id.tilInn).isShown());
        Host.type(screen.findViewById(R.id.etInn), "3312345678");
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 5000));
        screen.findViewById(R.id.btnNext).performClick();

        Activity next = Host.follow(screen);
        assertEquals(RegistrationPassportActivity.class, next.getClass());
        JsonObject stored = server.userInfo("olena@ukr.net");
        assertEquals("3312345678", stored.get("INN").getAsString());
        assertEquals(1, stored.get("ClientSexCode").getAsInt());
    }

    @Test
    public void j13AnEmailOrPhoneAlreadyUsedIsTold() throws Exception {
        Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        Activity screen = signUpForm("olena@ukr.net", "+380671112233");
        ((CheckBox) screen.findViewById(R.id.cbConfirm)).setChecked(true);
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(1500);
        assertEquals(app().getString(R.string.exist_user_with_this_email), ShadowToast.getTextOfLatestToast());

        screen = signUpForm("taras@ukr.net", "+380501112233");
        ((CheckBox) screen.findViewById(R.id.cbConfirm)).setChecked(true);
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(1500);
        assertEquals(app().getString(R.string.exist_user_with_this_phone), ShadowToast.getTextOfLatestToast());
    }
}
