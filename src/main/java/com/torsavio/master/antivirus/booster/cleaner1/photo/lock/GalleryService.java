/*
 * Runs as a sticky background service that drives periodic jobs from main-thread Handlers and
 * reacts to gallery changes. onCreate hands messageHandler to a GalleryObserver registered on
 * external images, registers clickReceiver for the memory notification's broadcast, runs the
 * reminder and notice checks once, and starts two loops: a minute-by-minute memory check and a
 * 40-second loop that repeats the reminder check and startNoticeService. onDestroy cancels both
 * loops, unregisters the observer and receiver, and then starts the service again.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.NotificationHelper;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.PreferenceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.service.DisplayNoticeService;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity.CleanMemoryActivity;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.floatwindoiw.FloatWindowManager;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.gallery.GalleryObserver;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.SettingsStore;
import com.torsavio.master.antivirus.booster.cleaner1.util.CleanTimePrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.DateFormatter;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class GalleryService extends Service {
    /**
     * 40 000 ms, or 40 seconds, between runs of checkRunnable.
     */
    private final int intervalMillis = 40000;
    private boolean isRunning = false;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private final int memoryNotificationId = 100;
    private final String clickActionName = "rom_click_action";
    private GalleryObserver mediaObserver;
    private Handler handler = new Handler();
    private int mode = 1;
    Runnable checkRunnable = new Runnable() {
        public void run() {
            try {
                // Reposts itself before doing any work, so the loop keeps running even when a
                // check throws; the exception is only printed.
                GalleryService.this.handler.postDelayed(GalleryService.this.checkRunnable, GalleryService.this.intervalMillis);
                GalleryService.this.checkTimedNotification();
                GalleryService.this.startNoticeService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with what == 1234 carries an image path as a String in obj. Each floating
            // window is updated if it is already showing, or shown otherwise.
            if (msg.what == 1234) {
                // The small window and the banner are handled separately, so one can be updated
                // while the other is shown for the first time.
                if (FloatWindowManager.isSmallWindowShowing()) {
                    FloatWindowManager.updateSmallWindowImage(GalleryService.this, (String) msg.obj);
                } else {
                    FloatWindowManager.showSmallWindow(GalleryService.this, (String) msg.obj);
                }
                if (FloatWindowManager.isBannerShowing()) {
                    FloatWindowManager.updateBannerImage(GalleryService.this, (String) msg.obj);
                } else {
                    FloatWindowManager.showBanner(GalleryService.this, (String) msg.obj);
                }
            }
        }
    };
    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only the action string that memoryCheckRunnable puts in its PendingIntent is acted
            // on.
            if (intent.getAction().equals("rom_click_action")) {
                EventTracker.getInstance(GalleryService.this.getApplicationContext()).trackEvent("内存清理通知栏", "点击");
                Intent mainIntent = new Intent(GalleryService.this, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                // non-activity context. MainActivity starts first so CleanMemoryActivity opens on
                // top of it.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                Intent cleanIntent = new Intent(GalleryService.this, CleanMemoryActivity.class);
                cleanIntent.putExtra("from_dialog", true);
                cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(cleanIntent);
            }
        }
    };
    private Handler memoryHandler = new Handler();
    // Shows the memory notification at most once an hour when usage is high; re-checks every minute
    private Runnable memoryCheckRunnable = new Runnable() {
        public void run() {
            int memoryUsagePercent = GalleryService.this.getMemoryUsagePercent(GalleryService.this);
            // Defaults to 0 when never stored, so the first check that finds high usage shows the
            // notification.
            long lastShowTime = SettingsStore.getInstance(GalleryService.this).getLong("LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME", 0);
            // For example, 75 percent usage with the last notification shown two hours ago (7 200
            // 000 ms > 3 600 000 ms) passes, while 69 percent never does.
            if (memoryUsagePercent >= 70 && System.currentTimeMillis() - lastShowTime > 3600000) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(GalleryService.this);
                builder.setSmallIcon(R.drawable.rom_notification_icon);
                builder.setTicker(GalleryService.this.getString(R.string.rom_notification_title));
                // The usage figure with a percent sign fills the placeholder in the content
                // string.
                String contentText = String.format(GalleryService.this.getString(R.string.rom_notification_content), new Object[]{memoryUsagePercent + "%"});
                RemoteViews remoteViews = new RemoteViews(GalleryService.this.getPackageName(), R.layout.rom_notification_layout);
                remoteViews.setTextViewText(R.id.content, contentText);
                builder.setContent(remoteViews);
                builder.setAutoCancel(true);
                // The broadcast goes to clickReceiver, registered in onCreate.
                builder.setContentIntent(PendingIntent.getBroadcast(GalleryService.this, 10, new Intent("rom_click_action"), PendingIntent.FLAG_UPDATE_CURRENT));
                GalleryService.this.notification = builder.build();
                // Assigning the flags replaces whatever flags the builder set, leaving only
                // auto-cancel.
                GalleryService.this.notification.flags = Notification.FLAG_AUTO_CANCEL;
                GalleryService.this.notificationManager.notify(GalleryService.this.memoryNotificationId, GalleryService.this.notification);
                EventTracker.getInstance(GalleryService.this.getApplicationContext()).trackEvent("内存清理通知栏", "展示");
                SettingsStore.getInstance(GalleryService.this).putLong("LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME", System.currentTimeMillis());
            }
            // Removing pending callbacks before reposting keeps exactly one scheduled run.
            GalleryService.this.memoryHandler.removeCallbacks(GalleryService.this.memoryCheckRunnable);
            GalleryService.this.memoryHandler.postDelayed(GalleryService.this.memoryCheckRunnable, 60000);
        }
    };

    /**
     * Reads only the first line of /proc/meminfo, expected to hold MemTotal in kB, and strips
     * every non-digit to get the total. Available memory comes from ActivityManager in bytes and
     * is divided by 1024 to get kB. For example, a total of 4 000 000 kB and 1 200 000 000 bytes
     * available give 1 171 875 kB free, and (4 000 000 - 1 171 875) / 4 000 000 = 70.7 percent,
     * truncated to 70.
     */
    public int getMemoryUsagePercent(Context context) {
        int percent = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            String line = bufferedReader.readLine();
            String memTotalLine = line.substring(line.indexOf("MemTotal:"));
            bufferedReader.close();
            long totalKb = (long) Integer.parseInt(memTotalLine.replaceAll("\\D+", ""));
            percent = (int) (100.0f * (((float) (totalKb - (getAvailableMemory(context) / 1024))) / ((float) totalKb)));
        } catch (IOException e) {
            // An IOException leaves the result at 0, which never reaches the 70 percent threshold.
            e.printStackTrace();
        }
        return percent;
    }

    private long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public void onCreate() {
        super.onCreate();
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.mediaObserver = new GalleryObserver(this, this.messageHandler);
        registerMediaObserver();
        checkTimedNotification();
        startNoticeService();
        IntentFilter filter = new IntentFilter();
        filter.addAction("rom_click_action");
        registerReceiver(this.clickReceiver, filter);
        this.memoryHandler.post(this.memoryCheckRunnable);
        // The first loop run comes 40 seconds after start, because both checks already ran once
        // above.
        this.handler.postDelayed(this.checkRunnable, this.intervalMillis);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is ignored.
        return START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    public void startNoticeService() {
        // Starting through the application context; if DisplayNoticeService is already running,
        // the call just delivers another start command to it.
        AntiVirusApplication.appContext.startService(new Intent(AntiVirusApplication.appContext, DisplayNoticeService.class));
    }

    // Shows the scan reminder once a day after two days (plus one day per earlier reminder) without a clean
    private void checkTimedNotification() {
        // Counts earlier reminders, and each one raises the threshold by a day.
        int reminderCount = PreferenceHelper.getInt("Move_One_Open", AntiVirusApplication.appContext);
        long currentTimeMillis = System.currentTimeMillis();

        long lastCleanTime = CleanTimePrefs.getLastCleanTime(getApplicationContext());
        // For example, with one earlier reminder the threshold is 86 400 + 172 800 = 259 200
        // seconds, three days since the last clean.
        int secondsSinceClean = (int) ((currentTimeMillis - lastCleanTime) / 1000);
        String today = DateFormatter.formatDateWithWeekday(AntiVirusApplication.appContext, currentTimeMillis, true);
        String lastReminderDay = PreferenceHelper.getString("Timer_Now", AntiVirusApplication.appContext);
        // Comparing formatted dates with the stored "Timer_Now" value limits the reminder to once
        // per formatted day, even though the loop runs every 40 seconds.
        if (secondsSinceClean >= (reminderCount * 86400) + 172800 && !today.equals(lastReminderDay)) {
            showTwoDayNotice();
            long shownTime = System.currentTimeMillis();
            String shownDay = DateFormatter.formatDateWithWeekday(AntiVirusApplication.appContext, shownTime, true);
            // Saving the day and the raised count together means the next reminder needs both a
            // new day and a longer gap.
            PreferenceHelper.setString("Timer_Now", AntiVirusApplication.appContext, shownDay);
            PreferenceHelper.setInt("Move_One_Open", AntiVirusApplication.appContext, reminderCount + 1);
        }
    }

    public void showTwoDayNotice() {
        EventTracker.getInstance(AntiVirusApplication.appContext).trackEvent("两天没有杀毒的通知", "弹通知");
        NotificationHelper.showScanReminderNotification(AntiVirusApplication.appContext);
    }

    public void onDestroy() {
        super.onDestroy();
        // Cancelling the callbacks first stops both loops from running against a destroyed
        // service.
        this.memoryHandler.removeCallbacks(this.memoryCheckRunnable);
        this.handler.removeCallbacks(this.checkRunnable);
        unregisterMediaObserver();
        unregisterReceiver(this.clickReceiver);
        // Restarts itself so the service keeps running
        startService(new Intent(this, GalleryService.class));
    }

    private void registerMediaObserver() {
        // Registers for changes to external images only; false means changes under descendant URIs
        // are not reported.
        if (this.mediaObserver != null) {
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this.mediaObserver);
        }
    }

    private void unregisterMediaObserver() {
        if (this.mediaObserver != null) {
            getContentResolver().unregisterContentObserver(this.mediaObserver);
        }
    }
}
