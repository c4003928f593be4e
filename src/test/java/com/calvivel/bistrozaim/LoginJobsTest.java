package com.calvivel.bistrozaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calvivel.bistrozaim.activity.SplashActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationFirstStepActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.LenderServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private LenderServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Activity launcher() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Types into the login dialog and presses Log in, as a user would. */
    static Activity logIn(Activity screen, String login, String password) {
        screen.findViewById(R.id.btnLogin).performClick();
        Host.settle(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etEmail)).setText(login);
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        Host.settle(1200);
        assertTrue("Log in enabled for a valid login and password", dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Host.follow(screen);
    }

    @Test
    public void j7PasswordLoginOpensTheFirstMissingRegistrationStep() throws Exception {
        Users.register(server, "olena@mail.example", "secret77", "+380501112233");

        Activity screen = logIn(launcher(), "olena@mail.example", "secret77");

        assertEquals(RegistrationFirstStepActivity.class, screen.getClass());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getString("access_token", "").startsWith("bearer "));
    }
}
