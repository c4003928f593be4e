/*
 * Copies a file named in the enqueued intent into the public Downloads directory. It then posts a
 * notification whose tap opens the copy with a MIME type taken from its extension. onHandleWork
 * reads the extras, copies the file, builds the view intent and notification, then calls
 * onDownloadFinished. onDownloadFinished swaps in a finished notification and posts a toast. The
 * manager and builder fields are set in onHandleWork and reused by the other methods. Notification
 * id 0 is used throughout.
 */
package com.calvivel.bistrozaim.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.validation.ProgressNotifier;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class DownloadService extends JobIntentService {

    private NotificationManager manager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * JobIntentService requires every enqueue for this service to use the same job id, here 1000.
     */
    public static void enqueueDownload(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, DownloadService.class, 1000, intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        manager.cancel(0);
    }

    /**
     * Cancels notification 0, then reposts it with the finished title. setProgress(0, 0, false)
     * removes the progress bar. The toast goes through a main-looper Handler because onHandleWork
     * runs on a background thread.
     */
    private void onDownloadFinished(String fileName) {
        new ProgressNotifier().updateProgress(100);
        manager.cancel(0);
        notificationBuilder.setContentTitle(getString(R.string.download_finished));
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(fileName);
        manager.notify(0, notificationBuilder.build());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> Toast.makeText(getApplicationContext(), getString(R.string.download_path) + fileName, Toast.LENGTH_LONG).show());
    }


    @Override
    protected void onHandleWork(Intent intent) {
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26+ the "default" channel must exist before notifying; the builder below uses
        // that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel description");
            manager.createNotificationChannel(notificationChannel);
        }
        String filePath = intent.getStringExtra("file_path");
        String fileName = intent.getStringExtra("file_name");

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        try {
            FileUtils.copyFile(filePath, file.getPath());
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        // The extension is the text after the last dot: "contract.pdf" gives "pdf". With no dot,
        // lastIndexOf is -1, so the whole name is looked up.
        String newMimeType = myMime.getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            intent.setData(uri);
            newIntent.setDataAndType(uri, newMimeType);
        } else {
            Uri uri = Uri.fromFile(file);
            newIntent.setDataAndType(uri, newMimeType);
        }
        // FLAG_UPDATE_CURRENT replaces the data of an existing PendingIntent with request code 0.
        PendingIntent notificationIntent = PendingIntent.getActivity(getApplicationContext(), 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder = new NotificationCompat.Builder(this, "default");
        notificationBuilder.setSmallIcon(R.drawable.ic_file_download_black_24dp);
        notificationBuilder.setContentTitle(getString(R.string.download));
        notificationBuilder.setContentIntent(notificationIntent);
        notificationBuilder.setContentText(getString(R.string.downloading_file) + fileName);
        notificationBuilder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
        }
        // The copy has already finished, so the downloading notification is replaced at once.
        manager.notify(0, notificationBuilder.build());
        onDownloadFinished(fileName);

    }

}
