package com.calvivel.bistrozaim;

import android.app.Activity;
import android.widget.TextView;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.LenderServer;

/**
 * The host's part under Robolectric: the stand-in server the app is pointed at, the main looper
 * run while background calls finish, and the activities the app starts, started in turn.
 */
public final class Host {

    /**
     * Starts the stand-in server and points the app at it; gives the device its keystore and Android
     * id, and creates the content provider the device would create at start (Robolectric creates
     * none).
     */
    public static LenderServer startServer() throws IOException {
        // each test has its own main looper, while RxAndroid keeps the scheduler of the first one
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(
                scheduler -> io.reactivex.android.schedulers.AndroidSchedulers.from(android.os.Looper.getMainLooper()));
        if (java.security.Security.getProvider("AndroidKeyStore") == null) java.security.Security.addProvider(new keystore.AndroidKeyStoreProvider());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e2b7d4a60");
        // a fresh device for each test: the Firebase app and the token store of the one before go
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        try {
            java.lang.reflect.Field store = com.google.firebase.iid.FirebaseInstanceId.class.getDeclaredField("zzb");
            store.setAccessible(true);
            store.set(null, null);
            // and a fresh app process: no session token kept by the API client
            java.lang.reflect.Field session = com.calvivel.bistrozaim.api.ApiClient.class.getDeclaredField("authToken");
            session.setAccessible(true);
            session.set(null, null);
            // nor the view-model factory that holds the application of the test before
            java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.calvivel.bistrozaim.firebaseinitprovider");
        LenderServer server = LenderServer.start(0);
        System.setProperty("bistrozaim.api.baseUrl", server.baseUrl());
        return server;
    }

    /**
     * Leaves the push token in the messaging library's store, as the device's earlier registration
     * with the push service would have.
     */
    public static void givePushToken(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0).edit()
                .putString("|T|000000000000|*", "{\"token\":\"" + token + "\",\"appVersion\":\"1\",\"timestamp\":" + System.currentTimeMillis() + "}")
                .commit();
    }

    /**
     * Lets the given time pass: the main looper's clock moves on with it, and background calls
     * (network replies) are delivered.
     */
    public static void settle(long millis) {
        // the looper's clock moves by the real time that passed, however slow the machine
        long last = System.currentTimeMillis(), end = last + millis;
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, java.util.concurrent.TimeUnit.MILLISECONDS);
            last = now;
        } while (last < end);
        ShadowLooper.idleMainLooper();
    }

    /** With the network down the button's send ends: the wait is hidden and the failure told. Then the network is back. */
    public static void sendOffline(LenderServer server, Activity screen, View button) {
        server.offline = true;
        org.robolectric.shadows.ShadowToast.reset();
        button.performClick();
        settle(1000);
        org.junit.Assert.assertEquals(screen.getString(R.string.error_server_connection_retry), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertFalse(screen.findViewById(R.id.pbLoading).isShown());
        server.offline = false;
    }

    /** Starts the activity and each activity of the app it starts in turn; returns the last one. */
    public static Activity launch(Intent intent) {
        return follow(start(intent));
    }

    /** Replaces the field's text one character at a time, as a person types it. */
    public static void type(TextView field, String text) {
        field.setText("");
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean waitUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) settle(50);
        return condition.getAsBoolean();
    }

    /** Starts the activity alone and runs the main looper; what it starts is left to the caller. */
    public static Activity launchOnly(Intent intent) {
        Activity activity = start(intent);
        settle(800);
        return activity;
    }

    /** Starts, in the order they were asked for, the activities of the app; returns the top one. */
    public static Activity follow(Activity current) {
        settle(800);
        List<Intent> asked = new ArrayList<>();
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            asked.add(0, next);
        }
        for (Intent intent : asked) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(current.getPackageName())) {
                current = follow(start(intent));
            }
        }
        return current;
    }

    private static final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.WeakHashMap<>();

    /** Sends the started activity to the background and brings it back, as the home key and the recent apps do. */
    public static void backgroundAndBack(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // as on a device, an activity that finishes in onCreate is not started or resumed
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the screen, top to bottom. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
