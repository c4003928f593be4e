/*
 * Tests run under Robolectric against a LenderServer started fresh before each test and stopped
 * after it. Push messages are fed straight into the app's messaging service and checked through
 * the notifications they post and the intents those notifications would start. The token test
 * checks what the service stores in preferences and what reaches the server. The download test
 * runs the download service's work method directly and inspects the copied file, its notification
 * and the toast.
 */
package com.calvivel.bistrozaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.calvivel.bistrozaim.firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.LenderServer;

/** J52-J55: what the device delivers to the app: push messages, a new push token, the contract download. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Recreated for each test, so tokens, users and loans never carry over between tests.
     */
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

    /** The push service hands the message to the app's messaging service (the earlier notifications were swiped away). */
    private static void deliver(String... data) {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The builder takes a fixed sender address; only the data pairs added next matter to the
        // service.
        RemoteMessage.Builder message = new RemoteMessage.Builder("5f3a9c1e@fcm.googleapis.com");
        // Arguments alternate key and value, so an even count is required: ("action",
        // "update_app") becomes one data entry.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        // The service is created through its lifecycle, then handed the message the way the push
        // library would hand it over.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        Host.settle(300);
    }

    /**
     * Because deliver cancels everything first, index 0 is the notification for the message just
     * delivered.
     */
    private static List<Notification> posted() {
        return Shadows.shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        // Reads the intent stored in the notification's pending intent, that is, what tapping the
        // notification would start.
        return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void j52EachPushActionPostsItsNotification() {
        deliver("action", "update_app", "appVersion", "9.1", "title", "Update", "body", "A new version");
        assertEquals("market://details?id=com.calvivel.bistrozaim", opens(posted().get(0)).getDataString());
        // the same action handed to an open screen takes the customer to the store
        org.robolectric.android.controller.ActivityController<com.calvivel.bistrozaim.activity.NoInternetActivity> open =
                Robolectric.buildActivity(com.calvivel.bistrozaim.activity.NoInternetActivity.class).setup();
        // newIntent hands the extras to the already running screen rather than starting a new one.
        open.newIntent(new Intent().putExtra("action", "update_app").putExtra("appVersion", "9.1"));
        assertEquals("market://details?id=com.calvivel.bistrozaim", Shadows.shadowOf(open.get()).getNextStartedActivity().getDataString());

        deliver("action", "update_payment_status", "paymentCode", "1100", "title", "Payment", "body", "Accepted");
        Intent result = opens(posted().get(0));
        assertEquals(com.calvivel.bistrozaim.firebase.NotificationResultActivity.class.getName(), result.getComponent().getClassName());
        // The paymentCode value reaches the result screen under the extra named "action".
        assertEquals("1100", result.getStringExtra("action"));

        deliver("action", "action_ads", "title", "Bonus week", "body", "Double bonuses", "message_id", "77");
        assertEquals(com.calvivel.bistrozaim.activity.SplashActivity.class.getName(), opens(posted().get(0)).getComponent().getClassName());
        assertEquals("Bonus week", posted().get(0).extras.getString(Notification.EXTRA_TITLE));

        // An action the service does not recognise still opens SplashActivity.
        deliver("action", "something_new", "title", "Hello", "body", "Text");
        assertEquals(com.calvivel.bistrozaim.activity.SplashActivity.class.getName(), opens(posted().get(0)).getComponent().getClassName());
    }

    @Test
    public void j53ANewPushTokenIsSentWhenOneWasStoredBefore() {
        // The device id must exist first, because the server keeps push tokens by device id.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("device_id", "device-1").commit();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-1");
        Host.settle(1000);
        // With no token stored before, the first one is only saved under fcm_user_token and never
        // sent.
        assertEquals("the first token is only kept", null, server.pushToken("device-1"));
        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(app()).getString("fcm_user_token", ""));

        service.onNewToken("token-2");
        // The second token is sent in the background, so the check repeats until the server shows
        // it or the wait runs out.
        assertTrue(Host.waitUntil(() -> "token-2".equals(server.pushToken("device-1")), 3000));
    }

    @Test
    public void j54NotificationsTabListsAMessageThatArrivedWhileOpen() throws Exception {
        // The user is registered, has a passport number recorded and takes a loan of 2000, so that
        // SplashActivity leads on to MainActivity.
        String token = Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        JsonObject passport = new JsonObject();
        passport.addProperty("action", "mobapp_update_client_passport");
        passport.addProperty("PassportNumber", "123456");
        Users.pipeline(server, token, passport);
        Users.takeLoan(server, token, 2000);
        // The stored access token is what lets the app start already signed in.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("access_token", token).commit();
        Activity main = Host.launch(new Intent(app(), com.calvivel.bistrozaim.activity.SplashActivity.class));
        assertEquals(com.calvivel.bistrozaim.activity.MainActivity.class, main.getClass());

        // The message arrives while MainActivity is on screen, not before it opened.
        deliver("action", "action_ads", "title", "Bonus week", "body", "Double bonuses", "message_id", "77");
        main.findViewById(R.id.navigation_notification).performClick();
        Host.settle(500);
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.rvNotifications);
        // Measuring and laying out the list at 480 by 1600 makes it bind rows; without layout it
        // has no child views for visibleTexts to read.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        // Exactly one row means the list holds just the message that arrived while the screen was
        // open.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(Host.visibleTexts(rows).contains("Double bonuses"));
    }

    @Test
    public void j55ContractIsCopiedToDownloadsWithANotificationOpeningIt() throws Exception {
        // The service can only write to external storage once it reports as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // as on a device, the public Downloads folder lies on the external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        java.io.File contract = new java.io.File(app().getCacheDir(), "order_Z-100.pdf");
        java.nio.file.Files.write(contract.toPath(), "%PDF-1.4 contract".getBytes());
        Intent work = new Intent().putExtra("file_path", contract.getPath()).putExtra("file_name", "order_Z-100.pdf");
        com.calvivel.bistrozaim.service.DownloadService service = Robolectric.buildService(com.calvivel.bistrozaim.service.DownloadService.class).create().get();
        // onHandleWork is not public, so reflection runs the job at once on the test thread
        // instead of through the work queue.
        java.lang.reflect.Method handle = com.calvivel.bistrozaim.service.DownloadService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, work);
        Host.settle(300);

        java.io.File copy = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "order_Z-100.pdf");
        // Equal lengths show the whole file was copied: the 17 bytes of "%PDF-1.4 contract".
        assertEquals(contract.length(), copy.length());
        Notification finished = posted().get(0);
        assertEquals(app().getString(R.string.download_finished), finished.extras.getString(Notification.EXTRA_TITLE));
        Intent open = opens(finished);
        // The first 42 characters are exactly the scheme and provider authority, so the path the
        // provider builds after them is not pinned.
        assertEquals("content://com.calvivel.bistrozaim.provider", open.getData().toString().substring(0, 42));
        // The read grant lets whichever app opens the contract read it through the content URI.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("order_Z-100.pdf"));

        // a contract that could not be copied is not told as downloaded
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // gone.pdf was never written, so the copy has no source to read.
        handle.invoke(service, new Intent().putExtra("file_path", new java.io.File(app().getCacheDir(), "gone.pdf").getPath()).putExtra("file_name", "gone.pdf"));
        Host.settle(300);
        assertEquals(0, posted().size());
    }
}
