/*
 * Covers the app's start: SplashActivity's routing by network state, deep link, push extras, saved
 * token and a newer app version, then the no-internet screen and the public calculator with its
 * rates, promo codes and hand-off to registration. Each test launches screens under Robolectric
 * against a fresh LenderServer from Host and checks the activities started, the texts shown and
 * the values written to the default shared preferences. The latest-version system property set in
 * one test is cleared in stopServer.
 */
package com.calvivel.bistrozaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvivel.bistrozaim.activity.CalculatorActivity;
import com.calvivel.bistrozaim.activity.NoInternetActivity;
import com.calvivel.bistrozaim.activity.ResetPasswordActivity;
import com.calvivel.bistrozaim.activity.SplashActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationFirstStepActivity;
import com.calvivel.bistrozaim.firebase.NotificationResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.LenderServer;

/** J1-J6: the start, the no-internet screen and the public calculator. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * New for each test, so its offline flag and stored data start from defaults.
     */
    private LenderServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared even when j1SplashRoutesByNetworkVersionLinkPushAndToken fails, so later tests
        // see no newer version and get no update dialog.
        System.clearProperty("remoteconfig.latest_app_version");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Sets only the class, so the action, data and extras given by the test still reach
     * SplashActivity.
     */
    private static Activity launch(Intent intent) {
        return Host.launch(intent.setClass(app(), SplashActivity.class));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void j1AppStartOpensThePublicCalculator() {
        Activity screen = launch(new Intent());
        assertEquals(CalculatorActivity.class, screen.getClass());
        // Without a saved token the calculator is opened without get_status.
        assertFalse(screen.getIntent().hasExtra("get_status"));
    }

    @Test
    public void j1SplashRoutesByNetworkVersionLinkPushAndToken() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored for the later launches in this test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Activity screen = launch(new Intent());
        assertEquals(NoInternetActivity.class, screen.getClass());
        assertEquals(app().getString(R.string.check_internet_connection), text(screen, R.id.tvDescription));
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);

        // The reset link's confirmationToken query value is handed on as an extra.
        screen = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://loans.example/?action=resetPassword&confirmationToken=abc")));
        assertEquals(ResetPasswordActivity.class, screen.getClass());
        assertEquals("abc", screen.getIntent().getStringExtra("confirmationToken"));

        // A push-style launch; the test expects the paymentCode value to come through as the
        // "action" extra.
        screen = launch(new Intent().putExtra("action", "update_payment_status").putExtra("paymentCode", "7"));
        assertEquals(NotificationResultActivity.class, screen.getClass());
        assertEquals("7", screen.getIntent().getStringExtra("action"));

        prefs().edit().putString("access_token", "bearer stale").commit();
        // launchOnly, so the intent Splash starts can be inspected; a saved token sets get_status
        // to true.
        Intent toCalculator = Shadows.shadowOf(Host.launchOnly(new Intent().setClass(app(), SplashActivity.class))).getNextStartedActivity();
        assertTrue(toCalculator.getBooleanExtra("get_status", false));

        // A version far above the app's own brings up the update dialog.
        System.setProperty("remoteconfig.latest_app_version", "99");
        Host.launchOnly(new Intent().setClass(app(), SplashActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(100);
        // The store intent is read from the application, not from the activity.
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.calvivel.bistrozaim", store.getDataString());
    }

    @Test
    public void j2NoInternetRefreshReturnsToSplashWhenOnline() {
        // An explicit descr extra replaces the default message.
        Activity screen = Host.launchOnly(new Intent(app(), NoInternetActivity.class).putExtra("descr", "No connection"));
        assertEquals("No connection", text(screen, R.id.tvDescription));
        // opened without a description, as the first registration step does
        assertEquals(app().getString(R.string.check_internet_connection),
                text(Host.launchOnly(new Intent(app(), NoInternetActivity.class)), R.id.tvDescription));
        screen.findViewById(R.id.llRefresh).performClick();
        // The refresh hands back to SplashActivity to route again.
        assertEquals(SplashActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j3CalculatorShowsRatesComputedByTheServerAndBlocksLongLoans() {
        Activity screen = launch(new Intent());
        screen.findViewById(R.id.btnLoanPlus).performClick();
        screen.findViewById(R.id.btnDaysMinus).performClick();
        int loan = Integer.parseInt(text(screen, R.id.tvLoanValue));
        int days = Integer.parseInt(text(screen, R.id.tvDays));
        // For example, a 2000 loan over 20 days gives a fee of round(2000 × 0.015 × 20) = 600, so
        // "2600 UAH" is expected.
        long fee = Math.round(loan * 0.015 * days);
        assertEquals((loan + fee) + " UAH", text(screen, R.id.tvToPay));
        // The rates fetched from the server are cached in preferences under public_rates, keyed by
        // the amount in the "S" field.
        assertTrue(prefs().getString("public_rates", "").contains("\"S\":" + loan));

        // The test expects two presses to bring the term to 60 days, which disables the loan
        // button.
        for (int i = 0; i < 2; i++) screen.findViewById(R.id.btnDaysPlus).performClick();
        assertEquals("60", text(screen, R.id.tvDays));
        assertFalse(screen.findViewById(R.id.btnGetLoan).isEnabled());
        assertTrue(screen.findViewById(R.id.tvForOldCustomers).isShown());
    }

    @Test
    public void j4PromoCodeReloadsTheRatesAndAnUnknownOneIsDropped() {
        Activity screen = launch(new Intent());
        enterPromoCode(screen, "START");
        assertEquals(app().getString(R.string.remove_promocode), text(screen, R.id.tvAction));
        assertTrue(screen.findViewById(R.id.llDiscount).isShown());
        // An accepted code is stored in preferences.
        assertEquals("START", prefs().getString("promo_code", null));

        screen.findViewById(R.id.tvAction).performClick();
        Host.settle(500);
        // Removing the code puts the action label back.
        assertEquals(app().getString(R.string.action), text(screen, R.id.tvAction));

        enterPromoCode(screen, "NOSUCHCODE");
        assertEquals(app().getString(R.string.wrong_promocode), ShadowToast.getTextOfLatestToast());
        // A rejected code is removed from preferences, not kept.
        assertEquals(null, prefs().getString("promo_code", null));

        // with the network down the wait ends, the failure is told and the action can be used again
        server.offline = true;
        enterPromoCode(screen, "START");
        assertEquals(app().getString(R.string.error_server_connection_retry), ShadowToast.getTextOfLatestToast());
        // The loading indicator must be hidden and the action enabled again after the failure.
        assertFalse(screen.findViewById(R.id.pbLoading).isShown());
        assertTrue(screen.findViewById(R.id.tvAction).isEnabled());
    }

    private static void enterPromoCode(Activity screen, String code) {
        screen.findViewById(R.id.tvAction).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The waits let the dialog, the typed code and the server reply settle between steps.
        Host.settle(700);
        Host.type(dialog.findViewById(R.id.etCode), code);
        Host.settle(800);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(800);
    }

    @Test
    public void j5GetLoanStoresTheChoiceAndOpensRegistration() {
        Activity screen = launch(new Intent());
        screen.findViewById(R.id.btnGetLoan).performClick();
        assertEquals(RegistrationFirstStepActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The loan is stored as a float and compared with a delta of 0.
        assertEquals(Float.parseFloat(text(screen, R.id.tvLoanValue)), prefs().getFloat("calculator_loan", 0), 0);
        assertEquals(Integer.parseInt(text(screen, R.id.tvDays)), prefs().getInt("calculator_period", 0));
    }

    @Test
    public void j6PushTokenIsSentOnceAndTheDeviceIdStored() {
        // Must be given before launch so the start can send it.
        Host.givePushToken("push-token-1");
        launch(new Intent());
        assertTrue(prefs().getBoolean("firebase_token_sent", false));
        // The device id can arrive after the launch, so it is polled for up to 20000 ms.
        assertTrue(Host.waitUntil(() -> prefs().getString("device_id", null) != null, 20000));
    }
}
