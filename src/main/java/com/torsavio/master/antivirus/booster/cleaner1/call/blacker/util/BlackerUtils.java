/*
 * Caches, per phone number, the contact id and photo id found through PhoneLookup, so list rows
 * for the same number query the provider only once; getContactPhoto reads the photo itself and
 * caches nothing. runTask sends avatar tasks to AsyncTask's shared thread pool, so they run in
 * parallel instead of one after another.
 */
package com.torsavio.master.antivirus.booster.cleaner1.call.blacker.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Contact look-ups behind the call blocker's list avatars, from the contacts provider.
 */
public class BlackerUtils {
    /** Phone number to {contact id, photo id}, each null when the number has none. */
    private static final Map<String, String[]> contacts = Collections.synchronizedMap(new HashMap<String, String[]>());

    public static void runTask(AsyncTask<Void, Void, Bitmap> task, Void[] params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** Looks the number up once and keeps its contact id and photo id. */
    public static String[] cacheContact(Context context, String phone) {
        // A miss is cached as an array of two nulls, not as null, so a number with no contact is
        // not queried again while the process lives.
        String[] contact = contacts.get(phone);
        if (contact == null) {
            contact = new String[2];
            Cursor cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
                    new String[]{PhoneLookup._ID, PhoneLookup.PHOTO_ID}, null, null, null);
            if (cursor != null) {
                // When several contacts share the number, only the first match is kept.
                if (cursor.moveToFirst()) {
                    contact[0] = cursor.getString(0);
                    contact[1] = cursor.getString(1);
                }
                cursor.close();
            }
            contacts.put(phone, contact);
        }
        return contact;
    }

    public static String getContactId(Context context, String phone) {
        return cacheContact(context, phone)[0];
    }

    public static boolean hasContactPhoto(Context context, String phone) {
        String photoId = cacheContact(context, phone)[1];
        // A photo id of null or "0" both count as no photo.
        return photoId != null && !photoId.equals("0");
    }

    public static Bitmap getContactPhoto(Context context, long contactId) {
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        // Null when the contact has no photo stream; decodeStream also returns null for data it
        // cannot decode.
        return in == null ? null : BitmapFactory.decodeStream(in);
    }
}
