/*
 * Builds the app's notifications and checks whether a service is running. showBatteryNotification
 * posts a custom, non-clearable panel under id 1100 whose four tap targets each open one of the
 * Transition activities, which forward to the main, memory-clean, MD5 and battery screens;
 * cancelNotification removes that same id. showScanReminderNotification posts a separate,
 * auto-cancelling reminder under id 256 that opens ExcessiveActivity. isServiceRunning compares a
 * class name against the system's list of running services.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.ExcessiveActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.TransitionBtActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.TransitionClActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.TransitionMaActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.TransitionMdActivity;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity.CleanMemoryActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

import java.util.List;

/**
 * Holds only static methods and no state; callers pass a Context on each call.
 */
public class NotificationHelper {

    /**
     * Builds and posts the resident panel under id 1100. freeMegabytes and freeRatio are not read
     * here. When hasDisplayed is false, the panel is posted and then cancelled straight away,
     * after one tracking event.
     */
    public static void showBatteryNotification(Context context, long freeMegabytes, float freeRatio, int secondsSinceClean, Bitmap appBitMap, int batterypercent,boolean hasDisplayed) {

        NotificationManager m_notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(context);
            RemoteViews mRemoteViews = new RemoteViews(
                    context.getPackageName(), R.layout.remote);

            // Picks the battery icon by bucket: 1–20, 21–40, 41–60, 61–80 and 81–100; for example
            // 55 fails the first two tests and gets battery_cx_60. Zero, negatives and values over
            // 100 match no bucket and leave remote_iv3 with whatever image the remote layout gives
            // it.
            if (batterypercent <= 20 && batterypercent >= 1) {
                mRemoteViews.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_20);
            }else if (batterypercent <= 40 && batterypercent > 20) {
                mRemoteViews.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_40);
            }else if (batterypercent <= 60 && batterypercent > 40) {
                mRemoteViews.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_60);
            }else if (batterypercent <= 80 && batterypercent > 60) {
                mRemoteViews.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_80);
            }else if (batterypercent <= 100 && batterypercent > 80) {
                mRemoteViews.setImageViewResource(R.id.remote_iv3, R.drawable.battery_cx_100);
            }

            // The caller's bitmap fills remote_iv1, which is also the tap target for the clean
            // screen set below.
            mRemoteViews.setImageViewBitmap(R.id.remote_iv1, appBitMap);

            // The red badge shows once secondsSinceClean passes 2 * 24 * 3600 = 172800, two days
            // counted in seconds, so the caller must pass seconds.
            if (secondsSinceClean > 2 * 24 * 3600) {
                mRemoteViews.setImageViewResource(R.id.remote_iv4, R.drawable.red_oval_shape);
            } else {
                mRemoteViews.setImageViewResource(R.id.remote_iv4, R.drawable.shape_bg);
            }

            Intent notificationIntent = new Intent(context,
                    CleanMemoryActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            /**
             * 程序主页面
             */
            Intent raidToMainPageIntent = new Intent(context, TransitionMaActivity.class);
            // All four PendingIntents use request code 0, but their intents name different
            // activities, so the system keeps them apart; FLAG_CANCEL_CURRENT replaces any earlier
            // one for the same activity with a fresh instance.
            PendingIntent ma_pi = PendingIntent.getActivity(context, 0, raidToMainPageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.rl_remote, ma_pi);

            /**
             * 清理
             */
            Intent raidToCleanPageIntent = new Intent(context, TransitionClActivity.class);
            PendingIntent cl_pi = PendingIntent.getActivity(context, 0, raidToCleanPageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.remote_iv1, cl_pi);

            /**
             * 手机医生
             */
            Intent raidToMdPageIntent = new Intent(context, TransitionMdActivity.class);
            PendingIntent md_pi = PendingIntent.getActivity(context, 0, raidToMdPageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.remote_iv2, md_pi);
            /**
             *电池优化
             */
            Intent raidToBtPageIntent = new Intent(context, TransitionBtActivity.class);
            PendingIntent bt_pi = PendingIntent.getActivity(context, 0, raidToBtPageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.remote_iv3, bt_pi);


            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mBuilder.setSmallIcon(R.drawable.san_cx);
            mBuilder.setContent(mRemoteViews);

            Notification notification = mBuilder.build();
            // FLAG_NO_CLEAR keeps the panel when the user clears all notifications; only a cancel
            // of id 1100 removes it.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // Posting again under 1100 replaces the current panel rather than adding a second one,
            // so each call refreshes the icons.
            m_notificationManager.notify(1100, notification);
        } catch (Exception e) {

            // Any exception while building or posting is only logged to Crashlytics; execution
            // continues to the hasDisplayed check below.
            Crashlytics.getInstance();
            Crashlytics.logException(e);

        }

        // This runs after the try block, so the cancel happens even if posting threw.
        if(!hasDisplayed){
            EventTracker.getInstance(context).sendEvent("常驻通知栏","弹通知");
            cancelNotification(m_notificationManager);
        }
    }


    //cancel notification
    public static void cancelNotification(NotificationManager notificationManager) {
        // Cancels by id 1100 with no tag, matching the notify call in showBatteryNotification; the
        // reminder under 256 is untouched.
        notificationManager.cancel(1100);
    }

    /**
     * Posts a reminder under id 256, apart from the resident panel at 1100, so both can show at
     * once; setAutoCancel removes it once tapped, and the tap opens ExcessiveActivity, which
     * forwards to MD5Activity.
     */
    public static void showScanReminderNotification(Context context) {

        android.support.v7.app.NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(context);
        builder.setContentTitle(context.getResources().getString(R.string.activity_remote_antivirus_text))
                .setContentText(
                        context.getResources().getString(
                                R.string.You_have_not_scanned_the_virus_for_two_days))
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true)
                .setSmallIcon(R.drawable.san_cx)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        Intent intent = new Intent(context, ExcessiveActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(256, builder.build());
    }

        /**
         * Returns true only when some entry's service class name equals className exactly, so a
         * fully qualified name such as the one from Class.getName is needed.
         */
        public static boolean isServiceRunning(Context mContext, String className) {
            boolean isRunning = false;
            ActivityManager activityManager = (ActivityManager)
                    mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList
                    = activityManager.getRunningServices(40);
            // An empty list returns false early; the loop below would give the same answer.
            if (!(serviceList.size() > 0)) {
                return false;
            }

            for (int i = 0; i < serviceList.size(); i++) {

                if (serviceList.get(i).service.getClassName().toString().equals(className)){

                    isRunning = true;
                    break;
                }
            }
            return isRunning;
    }



}
