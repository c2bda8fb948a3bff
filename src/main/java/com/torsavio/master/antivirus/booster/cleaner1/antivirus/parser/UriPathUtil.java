package com.torsavio.master.antivirus.booster.cleaner1.antivirus.parser;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * Turns the URI of a chosen file into its path (API 19 and up): a file: URI's own path, an
 * external storage document's place in the primary external storage, else the path that the
 * content provider gives in its _data column; null when none is known.
 */
public class UriPathUtil {

    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] volumeAndPath = DocumentsContract.getDocumentId(uri).split(":", 2);
            return "primary".equalsIgnoreCase(volumeAndPath[0])
                    ? Environment.getExternalStorageDirectory() + "/" + volumeAndPath[1] : null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
