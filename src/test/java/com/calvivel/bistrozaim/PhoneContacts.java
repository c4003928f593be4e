/*
 * Answers contacts-provider queries with fixed one-row cursors chosen by the URI path alone: a
 * people listing, a phone listing, or otherwise a row of name parts; the write-side methods change
 * nothing and report nothing done.
 */
package com.calvivel.bistrozaim;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The phone's contacts as the contacts provider answers for them: one person with one mobile number. */
public class PhoneContacts extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the path picks the answer; projection, selection, arguments and sort order are
        // ignored, so every query on a path gets the same single row.
        String path = uri.getPath();
        if (path.equals("/contacts")) {
            // A has_phone_number of 1 marks the person as having a number, which leads a reader on
            // to the phone lookup below.
            MatrixCursor people = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
            people.addRow(new Object[]{"7", "Петро Коваль", 1});
            return people;
        }
        if (path.equals("/data/phones")) {
            // data1 holds the number itself in phone data rows.
            MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
            phones.addRow(new Object[]{"0671234567"});
            return phones;
        }
        // Any other path falls through to here; data2, data3 and data5 are the given, family and
        // middle name columns of structured-name data.
        MatrixCursor names = new MatrixCursor(new String[]{"data2", "data3", "data5"});
        names.addRow(new Object[]{"Петро", "Коваль", "Іванович"});
        return names;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
