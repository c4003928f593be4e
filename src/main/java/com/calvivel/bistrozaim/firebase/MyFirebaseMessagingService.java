/*
 * Receives push messages and token refreshes, turns data messages into system notifications, and
 * reports new tokens to the backend. onCreate pulls the preferences helper and repository from the
 * shared component, so both are set before any callback reads them. A data message chooses its tap
 * target from its action field: the app's store listing, a payment result screen, or the splash
 * screen. Ad messages are also saved through the repository. A refreshed token is always stored,
 * and it is sent to the server only when an earlier token was already saved.
 */
package com.calvivel.bistrozaim.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.SplashActivity;
import com.calvivel.bistrozaim.api.APIInterface;
import com.calvivel.bistrozaim.api.ApiClient;
import com.calvivel.bistrozaim.api.request.UpdateTokenModel;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.db.repository.MessageRepository;
import com.calvivel.bistrozaim.di.AppComponentHolder;
import com.calvivel.bistrozaim.di.preferences.PreferencesHelper;
import com.calvivel.bistrozaim.storage.MessageModel;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Null until onCreate injects it.
     */
    public MessageRepository repository;
    PreferencesHelper preferencesHelper;

    /**
     * Holds the token-update subscriptions started by sendRegistrationToServer, so disposing it
     * cancels any pending request.
     */
    public io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = "From: " + remoteMessage.getFrom();
        timber.log.Timber.d(from);
        // An empty data payload shows no notification and stores nothing.
        if (remoteMessage.getData().size() > 0) {

            timber.log.Timber.d("Message data payload: %s", remoteMessage.getData());

            // These defaults remain when the payload has no action key; the notification then
            // shows an empty title and text and opens the splash screen.
            String title = "";
            String message = "";
            String action;
            Intent intent = new Intent(this, SplashActivity.class);

            if ((action = remoteMessage.getData().get("action")) != null) {

                // Either value is null when its key is missing. Both pass unchecked to the
                // notification and, for ads, to the stored message.
                title = remoteMessage.getData().get("title");
                message = remoteMessage.getData().get("body");

                // An unrecognised action keeps the splash-screen intent and still produces a
                // notification.
                switch (action) {
                    case "update_app":

                        String appVersion = remoteMessage.getData().get("appVersion");

                        // A missing appVersion ends handling with no notification at all.
                        if(appVersion == null)
                            return;

                        // No update prompt when the installed version is already the announced one
                        if(appVersion.equals("8.8"))
                            return;

                        // Replaces the splash intent with a view intent for this package's store
                        // listing URI. No component is set, so the system chooses the handler.
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));

                        break;
                    case "update_payment_status":

                        String paymentCode = remoteMessage.getData().get("paymentCode");

                        // Opens the payment result screen in a new task that clears any existing
                        // one.
                        intent = new Intent(this, NotificationResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Appending an empty string turns a missing paymentCode into the text
                        // "null", so this extra is never null and NotificationResultActivity
                        // always shows its result fragment.
                        intent.putExtra("action", paymentCode + "");

                        break;
                    case "action_ads":

                        String messageId = remoteMessage.getData().get("message_id");

                        // Receipt time as day.month.year hour:minute on a 24-hour clock, in the
                        // device's default time zone.
                        String date = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date());

                        // Saved before the notification is posted, so the message is stored
                        // whether or not the user taps it.
                        repository.insert(new MessageModel(title, message, messageId, date));

                        break;

                }


            }

            // Reached for every non-empty payload except the update cases that return early.
            sendNotification(title, message, intent);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        timber.log.Timber.d("Token refreshed");

        // The very first token is only stored, not sent; the server is contacted only when a
        // previous token is already saved.
        if (!preferencesHelper.getString("fcm_user_token").isEmpty()) {
            sendRegistrationToServer(token);
        }

        // Written after the check so that the check sees the previous value, not this token.
        preferencesHelper.putString("fcm_user_token", token);
    }


    void sendRegistrationToServer(String token) {
        // An absent device id reads as an empty string and is sent as is.
        String deviceId = preferencesHelper.getString("device_id");

        UpdateTokenModel model = new UpdateTokenModel(deviceId, token);

        APIInterface apiService = ApiClient.createApi(this);

        // The request runs on the IO scheduler, and its result is delivered on the main thread.
        Single<CommonResponse> request = apiService
                .updateNotificationToken(model)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        DisposableSingleObserver<CommonResponse> observer = new DisposableSingleObserver<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {

            }

            @Override
            public void onError(Throwable e) {

            }

        };

        request.subscribeWith(observer);
        compositeDisposable.add(observer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any message or token callback, since those read repository and
        // preferencesHelper. AppComponentHolder.init must already have been called, or
        // getComponent returns null and this line throws.
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody, Intent intent) {
        Random rand = new Random();
        // One random value in 0 to 12253 serves as both the PendingIntent request code and the
        // notification id, so separate messages usually get separate notifications and intents. A
        // repeated draw replaces the earlier notification and refreshes its intent extras.
        int notificationCode = rand.nextInt(12_254);
        // UPDATE_CURRENT swaps in the new extras when a matching pending intent exists. IMMUTABLE
        // sets the mutability flag that newer platform releases require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_lightbulb_on);
        notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_lightbulb_on));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);

        // BigTextStyle lets the expanded notification show the whole body instead of one truncated
        // line.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(messageBody);

        notificationBuilder.setStyle(style);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel with an existing id leaves the user's settings for it
            // unchanged, so this runs on every message.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Posted under the same random code used for the pending intent.
        notificationManager.notify(notificationCode, notificationBuilder.build());
    }
}
