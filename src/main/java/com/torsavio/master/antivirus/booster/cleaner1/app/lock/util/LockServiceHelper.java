package com.torsavio.master.antivirus.booster.cleaner1.app.lock.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.receiver.NotificationClickReceiver;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;

/**
 * The app lock's notification and the start and stop of its guard. A tap on the running
 * notification reaches NotificationClickReceiver with "isRun" true (the password then turns the
 * guard off); on the stopped or unlocked one with false (the guard comes back on).
 */
public class LockServiceHelper {
    private static final int NOTIFICATION_ID = 1200;

    public static void showRunningNotification(Context context) {
        notify(context, R.string.applock_notification_running, true);
    }

    public static void showStoppedNotification(Context context) {
        notify(context, R.string.applock_notification_stopped, false);
    }

    public static void showUnlockNotification(Context context) {
        notify(context, R.string.applock_notification_unlocked, false);
    }

    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(NOTIFICATION_ID);
    }

    /** Turns the guard on, with its notification unless that is switched off. */
    public static void startLockServices(Context context) {
        AppLockManager.getInstance(context).setLockActive(true);
        startAutoLockService(context);
        if (AppLockManager.getInstance(context).isNotificationEnabled()) {
            showRunningNotification(context);
        }
    }

    public static void startAutoLockService(Context context) {
        context.startService(new Intent(context, DetectorService.class));
    }

    public static void stopLockServices(Context context) {
        DetectorService.running = false;
        context.stopService(new Intent(context, DetectorService.class));
        cancelNotification(context);
    }

    private static void notify(Context context, int text, boolean isRun) {
        Intent tap = new Intent(context, NotificationClickReceiver.class).putExtra("isRun", isRun);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                NOTIFICATION_ID, new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(text))
                        .setOngoing(isRun)
                        .setContentIntent(PendingIntent.getBroadcast(context, isRun ? 1 : 0, tap,
                                PendingIntent.FLAG_UPDATE_CURRENT))
                        .build());
    }
}
