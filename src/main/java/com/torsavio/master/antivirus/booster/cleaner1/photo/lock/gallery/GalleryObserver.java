/*
 * Watches the media store and, when it changes, posts the path of a just-added image to the given
 * Handler as message 1234, provided the show_gallery_dialog setting is on and
 * AntiVirusApplication.galleryDialogSuppressed is false. Checks run at most once every 2000 ms,
 * counted from the end of the last finished check.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.gallery;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.SettingsStore;

public class GalleryObserver extends ContentObserver {

    private Context context;
    /**
     * Time of the last finished check in ms; it starts at 0, so the first change is always
     * checked.
     */
    private long lastCheckTime;
    /**
     * Both delivers onChange and receives the path message.
     */
    private Handler handler;

    public GalleryObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        if (System.currentTimeMillis() - lastCheckTime > 2000) {

            Cursor cursor;
            String order, path;

            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Newest first, so the first row is the most recently added image.
            order = MediaStore.Images.Media.DATE_ADDED + " desc";
            cursor = context.getContentResolver().query(images, null, null, null, order);

            if (cursor == null || cursor.getColumnCount() == 0 || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // Only the newest row is checked; for example, a clock of 1,003,000 ms gives 1003
                // s, so an image added at 1000 s is 3 s old and goes on.
                cursor.moveToFirst();

                // DATE_ADDED is in seconds, so the clock is divided by 1000 before comparing; only
                // images added within 5 seconds go on.
                if (Math.abs((System.currentTimeMillis() / 1000) - cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))) >= 5) {
                } else {
                    // With the setting off or dialogs suppressed it returns before lastCheckTime
                    // is updated, so the next change is checked at once.
                    if (SettingsStore.getInstance(context).getBoolean("show_gallery_dialog", false) && !AntiVirusApplication.galleryDialogSuppressed) {
                        if (SettingsStore.getInstance(context).getBoolean("show_gallery_dialog", false)) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            path = cursor.getString(columnIndex);
                            // The message's what is 1234 and its obj is the file path from the
                            // DATA column.
                            handler.obtainMessage(1234, path).sendToTarget();
                        }
                    } else {
                        cursor.close();
                        return;
                    }
                }
                cursor.close();
            }
            lastCheckTime = System.currentTimeMillis();
        }
    }
}
