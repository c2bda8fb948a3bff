/*
 * Handles Firebase Cloud Messaging callbacks. A new token is logged as a "user_id" event. For each
 * incoming message, a data payload and a notification payload each log an event and start
 * GalleryService if NotificationHelper reports it is not running. A notification payload also
 * posts a local notification that opens WelcomeActivity. After every message the current instance
 * token is fetched and logged again.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.activity.WelcomeActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.NotificationHelper;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.GalleryService;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /** The library hands a new push token here; it is recorded as the token service does. */
    @Override
    public void onNewToken(String token) {
        EventTracker.getInstance(this).logEvent("user_id", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // check server pushed data or not
        if (remoteMessage.getData().size() > 0) {
            EventTracker.getInstance(this).logEvent("FCM通知", "接收到data");
            // A message carrying both payloads runs both blocks, and each block checks
            // GalleryService separately before starting it.
            if (!NotificationHelper.isServiceRunning(this, GalleryService.class.getName())) {
                EventTracker.getInstance(this).logEvent("FCM唤醒", "FCMdata唤醒");
                Intent localIntent = new Intent(MyFirebaseMessagingService.this, GalleryService.class);
                startService(localIntent);
            }
        }

        // received a notification message: start the gallery service if it is not running
        if (remoteMessage.getNotification() != null) {
            EventTracker.getInstance(this).logEvent("FCM通知", "接收到消息");
            if (!NotificationHelper.isServiceRunning(this, GalleryService.class.getName())) {
                EventTracker.getInstance(this).logEvent("FCM唤醒", "FCM唤醒");
                Intent localIntent = new Intent(MyFirebaseMessagingService.this, GalleryService.class);
                startService(localIntent);
            }
            // Only notification payloads produce a visible notification; data-only messages just
            // start the service.
            showNotification(remoteMessage.getNotification().getBody());
        }
        // Runs for every message, whatever its payload.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        EventTracker.getInstance(this).logEvent("user_id", refreshedToken);
    }

    private void showNotification(String messageBody) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // CLEAR_TOP removes activities above an existing WelcomeActivity instance instead of
        // stacking a new one over them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once; request code 0 is the same for
        // every message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.san_cx)
                .setLargeIcon(BitmapFactory.decodeResource(AntiVirusApplication.appContext.getResources(), R.drawable.ic_launcher))
                .setContentTitle(getResources().getString(R.string.activity_remote_antivirus_text))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
