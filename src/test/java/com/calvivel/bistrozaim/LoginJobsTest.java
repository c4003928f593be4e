/*
 * Robolectric tests that drive the app's login flows end to end against a LenderServer started
 * fresh for each test and stopped after it. Most tests register a user through Users, start the
 * app at SplashActivity, and press the login button on the screen that start shows. They then
 * check the screens started, the latest toast, and the access_token that the app keeps in the
 * default SharedPreferences. The helpers share one order of steps: open the dialog, let time pass,
 * type both fields, wait until Log in is enabled, then click it. The facebook.* system properties
 * set by the Facebook test are cleared in stopServer, because system properties live for the whole
 * JVM.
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
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.calvivel.bistrozaim.activity.CalculatorActivity;
import com.calvivel.bistrozaim.activity.ResetPasswordActivity;
import com.calvivel.bistrozaim.activity.RestorePasswordActivity;
import com.calvivel.bistrozaim.activity.SplashActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationFirstStepActivity;
import com.calvivel.bistrozaim.camera.CameraLoginActivity;
import com.calvivel.bistrozaim.camera.CameraLoginInfoActivity;
import com.calvivel.bistrozaim.helpers.TextFormatUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import server.LenderServer;

/** J7-J9, J11, J12, J32: logging in, restoring and resetting the password, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Replaced by startServer before every test, so registered users, blocks and reset tokens
     * never carry over from one test to the next.
     */
    private LenderServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        // The server is stopped even when a test has already stopped it itself, as the
        // unsendable-photo test does.
        server.stop();
        // These are set only by the Facebook test, but they would stay set in the JVM for every
        // later test if they were not cleared here.
        System.clearProperty("facebook.token");
        System.clearProperty("facebook.user_id");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // The store in which the tests read what the app keeps: access_token, pass_pref and
        // device_id.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    private static Activity launcher() {
        // The app starts from its splash screen. The tests treat the returned activity as the
        // calculator, and the fingerprint test casts it to CalculatorActivity.
        return Host.launch(new Intent(app(), SplashActivity.class));
    }

    private static AlertDialog openLoginDialog(Activity screen) {
        // The login button opens the dialog, and the latest shown dialog is then taken to be that
        // dialog.
        screen.findViewById(R.id.btnLogin).performClick();
        // a person reads the dialog before typing
        Host.settle(700);
        // getLatestDialog returns the most recently shown dialog, so this cast assumes nothing
        // else opened a dialog after the click.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the open login dialog and presses Log in, as a user would. */
    static void typeAndLogIn(AlertDialog dialog, String login, String password) {
        // The login field is filled first and the password second, as a person would fill the
        // form.
        Host.type(dialog.findViewById(R.id.etEmail), login);
        Host.type(dialog.findViewById(R.id.etPassword), password);
        // Log in is enabled only after both fields pass validation, so the test polls for up to
        // 5000 ms before clicking. The assertion message is reported if validation never passes.
        assertTrue("Log in enabled for a valid login and password",
                Host.waitUntil(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled(), 5000));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void j7PasswordLoginOpensTheFirstMissingRegistrationStep() throws Exception {
        // The user is registered with a phone number but nothing else, which is why the first
        // missing registration step is expected afterwards.
        Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        Activity calculator = launcher();
        typeAndLogIn(openLoginDialog(calculator), "olena@ukr.net", "secret77");
        Host.settle(1500);
        // the login is reported once: each load made once, each screen started once
        for (String call : new String[]{"mobapp_get_user_bank_cards", "mobapp_get_user_order_and_contract", "mobapp_get_user_total_information"}) {
            // If any of these three loads were made twice, the count would be 2 and the test would
            // fail.
            assertEquals(call, 1, server.calls(call));
        }
        java.util.List<Intent> started = new java.util.ArrayList<>();
        // Each getNextStartedActivity call removes the intent it returns, so the loop drains the
        // application's queue and stops on null.
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(next);
        assertEquals("the step screen and the main screen under it", 2, started.size());

        // The first queued intent is the registration step; the second is the main screen, which
        // is not launched here.
        Activity screen = Host.launch(started.get(0));

        assertEquals(RegistrationFirstStepActivity.class, screen.getClass());
        // The app stores the session token with the "bearer " prefix; an empty default makes the
        // check fail when no token was kept.
        assertTrue(prefs().getString("access_token", "").startsWith("bearer "));
    }

    @Test
    public void j7LoginDialogValidatesAndTellsUnknownAndBlockedUsers() throws Exception {
        Users.register(server, "taras@ukr.net", "secret77", "+380671112233");
        Activity calculator = launcher();
        AlertDialog dialog = openLoginDialog(calculator);
        // "not a login" fails the login check, so after 1200 ms the Log in button must still be
        // disabled.
        Host.type(dialog.findViewById(R.id.etEmail), "not a login");
        Host.type(dialog.findViewById(R.id.etPassword), "secret77");
        Host.settle(1200);
        assertTrue(!dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        // The same dialog is reused with a valid-looking address that no account has, and the
        // server's answer comes back as a toast.
        typeAndLogIn(dialog, "nobody@ukr.net", "secret77");
        Host.settle(500);
        assertEquals(app().getString(R.string.didnt_find_user), ShadowToast.getTextOfLatestToast());

        // The account is blocked only after registration, so the next attempt has a correct
        // password and fails only because of the block.
        server.block("taras@ukr.net");
        // A new login dialog is opened for this attempt.
        typeAndLogIn(openLoginDialog(calculator), "taras@ukr.net", "secret77");
        Host.settle(500);
        assertEquals(app().getString(R.string.error_blocked_user), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j8FingerprintLoginDecryptsTheKeptPassword() throws Exception {
        Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        // Without this feature flag on the shadow PackageManager, the dialog would have no
        // fingerprint option to show.
        Shadows.shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        Activity calculator = launcher();
        typeAndLogIn(openLoginDialog(calculator), "olena@ukr.net", "secret77");
        // The first login must succeed and be followed to its screen before pass_pref can be read.
        Host.follow(calculator);
        String kept = prefs().getString("pass_pref", "");
        // The kept password must be present and must not hold the plain text, which means
        // something encoded was stored.
        assertTrue(!kept.isEmpty() && !kept.contains("secret77"));
        // Removing only the token makes the next start ask for a login while pass_pref stays;
        // commit writes it synchronously before the relaunch.
        prefs().edit().remove("access_token").commit();

        calculator = launcher();
        AlertDialog dialog = openLoginDialog(calculator);
        // The fingerprint icon shows only because a password is kept and the feature is on.
        assertTrue(dialog.findViewById(R.id.ivFingerPrint).isShown());
        dialog.findViewById(R.id.ivFingerPrint).performClick();
        Host.settle(200);
        // The prompt cannot be answered by a real sensor under Robolectric, so its success
        // callback is fired directly.
        authenticateFingerprint((CalculatorActivity) calculator);

        Activity screen = Host.follow(calculator);
        assertEquals(RegistrationFirstStepActivity.class, screen.getClass());
        assertTrue(prefs().getString("access_token", "").startsWith("bearer "));
    }

    /** What the device's sensor does on a recognised finger: the prompt's client callback succeeds. */
    private static void authenticateFingerprint(CalculatorActivity activity) throws Exception {
        // BiometricViewModel is not public, so it is loaded by its name.
        Class<?> modelClass = Class.forName("androidx.biometric.BiometricViewModel");
        // ViewModelProvider keyed to the same activity returns the instance that the prompt shown
        // by that activity already holds.
        ViewModel model = new ViewModelProvider(activity).get(modelClass.asSubclass(ViewModel.class));
        // getClientCallback is not accessible, so reflection opens it before the call.
        Method callback = modelClass.getDeclaredMethod("getClientCallback");
        callback.setAccessible(true);
        // This constructor of AuthenticationResult is not public; the result is built with no
        // CryptoObject.
        Constructor<BiometricPrompt.AuthenticationResult> result =
                BiometricPrompt.AuthenticationResult.class.getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        result.setAccessible(true);
        ((BiometricPrompt.AuthenticationCallback) callback.invoke(model)).onAuthenticationSucceeded(result.newInstance(null, 2));
    }

    @Test
    public void j9FacebookLoginSignsInTheLinkedAccount() throws Exception {
        // register returns the user's token, which the pipeline call below needs.
        String token = Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        // The request links external user id fb-1001 to the account, in the shape of a Facebook
        // authResponse.
        JsonObject link = new JsonObject();
        link.addProperty("action", "mobapp_add_user_registration_by_external_system");
        JsonObject auth = new JsonObject();
        auth.addProperty("userID", "fb-1001");
        JsonObject response = new JsonObject();
        response.add("authResponse", auth);
        link.add("response", response);
        Users.pipeline(server, token, link);
        // The user id matches the linked fb-1001, so the Facebook login finds this account;
        // stopServer clears both properties.
        System.setProperty("facebook.token", "fb-access-1");
        System.setProperty("facebook.user_id", "fb-1001");

        Activity calculator = launcher();
        openLoginDialog(calculator).findViewById(R.id.fbLoginButton).performClick();

        Activity screen = Host.follow(calculator);
        assertEquals(RegistrationFirstStepActivity.class, screen.getClass());
        assertTrue(prefs().getString("access_token", "").startsWith("bearer "));
    }

    @Test
    public void j11RestorePasswordSendsTheLinkAndTellsUnknownUsers() throws Exception {
        Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        // The restore screen is launched directly rather than reached through the calculator.
        Activity screen = Host.launchOnly(new Intent(app(), RestorePasswordActivity.class));
        EditText login = screen.findViewById(R.id.etEmail);

        // An unknown address is tried first; the same field is typed over for the second try.
        Host.type(login, "nobody@ukr.net");
        Host.settle(800);
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(500);
        assertEquals(app().getString(R.string.didnt_find_user), ShadowToast.getTextOfLatestToast());

        Host.type(login, "olena@ukr.net");
        Host.settle(800);
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(500);
        assertEquals(app().getString(R.string.forgot_login_sent), ShadowToast.getTextOfLatestToast());
        // After the link is sent, the screen closes itself.
        assertTrue(screen.isFinishing());
        // The server now holds a reset token for the user, which shows the request reached it.
        assertTrue(server.resetToken("olena@ukr.net") != null);
    }

    @Test
    public void j12ResetPasswordFromTheLinkChangesThePassword() throws Exception {
        Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        // The forgot-password request is made straight to the server, so the test needs no restore
        // screen to obtain a link.
        Users.call(server, "account/forgotpassword", email("olena@ukr.net"), null);
        String link = server.resetToken("olena@ukr.net");

        // Two passes with the same link: the first changes the password, the second is told the
        // link is too old, so a link works once.
        for (int attempt = 0; attempt < 2; attempt++) {
            Activity screen = Host.launchOnly(new Intent(app(), ResetPasswordActivity.class).putExtra("confirmationToken", link));
            Host.type(screen.findViewById(R.id.etPassword), "newpass88");
            Host.type(screen.findViewById(R.id.etPasswordConfirm), "newpass88");
            Host.settle(1200);
            screen.findViewById(R.id.btnNext).performClick();
            Host.settle(500);
            // On pass 0 password_changed is expected; on pass 1 confirmation_link_too_old is
            // expected.
            assertEquals(app().getString(attempt == 0 ? R.string.password_changed : R.string.confirmation_link_too_old), ShadowToast.getTextOfLatestToast());
            // Both outcomes send the user on to the calculator.
            assertEquals(CalculatorActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        JsonObject login = new JsonObject();
        login.addProperty("Login", "olena@ukr.net");
        // The password is sent as its SHA-1 hash. The test expects reason code 1100 for the new
        // password, the same code MainJobsTest checks after a password change.
        login.addProperty("Password", TextFormatUtils.sha1("newpass88"));
        assertEquals(1100, Users.call(server, "account/login", login, null).get("ReasonCode").getAsInt());
    }

    private static JsonObject email(String address) {
        // Body of the account/forgotpassword call.
        JsonObject body = new JsonObject();
        body.addProperty("Email", address);
        return body;
    }

    @Test
    public void j32ExpiredSessionAsksToLogInAndMakesTheCallAgain() throws Exception {
        Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        // A stale token is stored before the start, so the app's first call fails and it asks for
        // a login.
        prefs().edit().putString("access_token", "bearer expired").commit();

        Activity calculator = launcher();
        // No button is pressed: the dialog shown at start is the login prompt.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The same 700 ms pause that openLoginDialog allows before typing.
        Host.settle(700);
        typeAndLogIn(dialog, "olena@ukr.net", "secret77");

        // The call that failed is made again after the login, so the user reaches the first
        // registration step.
        Activity screen = Host.follow(calculator);
        assertEquals(RegistrationFirstStepActivity.class, screen.getClass());
    }

    /** A device with a camera the app may use; the calculator started on it. */
    private static Activity launcherWithCamera() {
        // The camera feature and both permissions are set up before the start, so no permission
        // request interrupts the flow.
        Shadows.shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launcher();
    }

    /** The login dialog's camera button, then a photo taken; returns the camera screen. */
    private static Activity photoFromTheLoginDialog(Activity calculator) {
        // The camera button in the login dialog opens CameraLoginActivity, which Host.follow
        // returns.
        openLoginDialog(calculator).findViewById(R.id.btnCameraLogin).performClick();
        Activity camera = Host.follow(calculator);
        assertEquals(CameraLoginActivity.class, camera.getClass());
        // The camera is given time before the shutter is pressed, and the photo is given time
        // after it.
        Host.settle(500);
        camera.findViewById(R.id.btMakePhoto).performClick();
        Host.settle(1000);
        return camera;
    }

    @Test
    public void j10PhotoLoginFromTheLoginDialogSignsIn() throws Exception {
        String token = Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        // enrolled earlier on this device: three photos and photo login turned on
        JsonObject earlier = new JsonObject();
        // A login that carries a deviceId in AdditionalParams enrols the account on a device.
        earlier.addProperty("Login", "olena@ukr.net");
        earlier.addProperty("Password", TextFormatUtils.sha1("secret77"));
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", "5f3a9c1e2b7d4a60");
        earlier.add("AdditionalParams", device);
        Users.call(server, "account/login", earlier, null);
        JsonObject photos = new JsonObject();
        // Three empty file objects stand for the three enrolment photos.
        photos.addProperty("action", "mobapp_add_file");
        photos.add("Files", com.google.gson.JsonParser.parseString("[{},{},{}]"));
        Users.pipeline(server, token, photos);
        JsonObject enable = new JsonObject();
        enable.addProperty("action", "mobapp_enable_photo_login");
        enable.addProperty("Enable", true);
        Users.pipeline(server, token, enable);

        Activity calculator = launcherWithCamera();
        // the photo login names this device by the id the calculator stores at start
        assertTrue(Host.waitUntil(() -> prefs().contains("device_id"), 30000));
        Activity camera = photoFromTheLoginDialog(calculator);
        camera.findViewById(R.id.btnSend).performClick();

        // The token appears after the photo is recognised; the test polls for up to 10000 ms.
        assertTrue(Host.waitUntil(() -> prefs().getString("access_token", "").startsWith("bearer "), 10000));
        assertEquals(RegistrationFirstStepActivity.class, Host.follow(camera).getClass());
    }

    @Test
    public void j10AFaceNotEnrolledOnThisDeviceOpensTheInfoScreen() throws Exception {
        // This user has no photos, no device and photo login off.
        Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        Activity camera = photoFromTheLoginDialog(launcherWithCamera());
        camera.findViewById(R.id.btnSend).performClick();
        Host.settle(1500);

        // No token is kept, so the user is not signed in.
        assertFalse(prefs().contains("access_token"));
        // The screen the camera opened is the photo-login info screen.
        assertEquals(CameraLoginInfoActivity.class, Host.follow(camera).getClass());
    }

    @Test
    public void j10APhotoThatCannotBeSentIsToldAndCanBeTakenAgain() throws Exception {
        // No user is registered; the photo is taken while the server is still running.
        Activity camera = photoFromTheLoginDialog(launcherWithCamera());
        // Stopping the server before Send makes the upload fail.
        server.stop();
        camera.findViewById(R.id.btnSend).performClick();
        Host.settle(1500);

        assertEquals(app().getString(R.string.photo_not_recognized), ShadowToast.getTextOfLatestToast());
        // The shutter button is shown again, so the user can retake the photo.
        assertTrue(camera.findViewById(R.id.btMakePhoto).isShown());
    }
}
