/*
 * Resolves a picked Uri to a file-system path and builds file Uris under an app folder.
 * getPathFromUri first rewrites document-provider Uris into a content Uri, plus an id selection
 * for media documents. It then resolves any content Uri through its DATA column and any file Uri
 * through its path; every other case yields null. getAppFileUri prefers writable external storage
 * and otherwise falls back to the app's internal files directory.
 */
package com.calvivel.bistrozaim.helpers;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.net.URISyntaxException;

public class FilePathUtils {

    private static String appFolder = "QuickLoans";

    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri) throws URISyntaxException {

        // check here to KITKAT or new version
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;
        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Document ids here look like "primary:Download/a.pdf"; the second colon-separated
                // piece is appended to the external storage root, giving "<root>/Download/a.pdf".
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The document id must parse as a long, or Long.valueOf throws
                // NumberFormatException out of this method; the rewritten Uri is then queried
                // below with no selection.
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                final String[] split = id.split(":");
                // For an id such as "image:42", the type picks the media collection and 42 becomes
                // the _id selection argument. An unknown type leaves the document Uri in place but
                // still applies the selection.
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            final String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;

            try {
                // Any failure here, including a null cursor or a missing DATA column, is swallowed
                // and falls through to return null; the finally block closes the cursor whenever
                // one was opened.
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static Uri getAppFileUri(Context context, String fileName) {
        String state = Environment.getExternalStorageState();
        Uri fileUri;
        // Writable external storage requires MEDIA_MOUNTED, and the read-only state is checked as
        // well.
        if (Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            String appStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            File storageDirectory = new File(appStorageDir + "/" + appFolder);
            if (!storageDirectory.exists()) {
                storageDirectory.mkdirs();
            }
            // Only a Uri is built here; the file itself is not created.
            File file = new File(storageDirectory, fileName);
            fileUri = Uri.fromFile(file);
        } else {
            String appStorageDir = context.getFilesDir().getAbsolutePath();
            File storageDirectory = new File(appStorageDir + "/" + appFolder);
            if (!storageDirectory.exists()) {
                storageDirectory.mkdirs();
            }
            File file = new File(appStorageDir, fileName);
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }
}
