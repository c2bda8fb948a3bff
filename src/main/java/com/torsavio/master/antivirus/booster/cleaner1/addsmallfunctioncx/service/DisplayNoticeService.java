/*
 * Maintains a persistent notification. On every start command it reads the notice flag and count
 * from PreferenceHelper and renders a CircleProgressView gauge of the usage figures from
 * ApkInstallChecker. It then passes that gauge to NotificationHelper with free space on the data
 * partition, seconds since the last clean and the battery level. A receiver registered in onCreate
 * stores each battery level and calls startService again, so every battery broadcast triggers a
 * redraw. The service is started, not bound.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.support.annotation.Nullable;

import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.NotificationHelper;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.PreferenceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.progress.CircleProgressView;
import com.torsavio.master.antivirus.booster.cleaner1.util.ApkInstallChecker;
import com.torsavio.master.antivirus.booster.cleaner1.util.CleanTimePrefs;

import java.text.DecimalFormat;

/**
 * 显示常驻通知
 */

public class DisplayNoticeService extends Service {
    /**
     * Filled by updateNoticeBitmap from ApkInstallChecker; these are separate from the StatFs
     * figures returned by getAvailableBytes and getTotalBytes.
     */
    private long availableBytes;
    private long totalBytes;
    private long usedBytes;
    /**
     * Stays 0 until the receiver gets its first ACTION_BATTERY_CHANGED; that broadcast is sticky,
     * so registration usually delivers it at once.
     */
    private int batteryLevel;
    private boolean noticeShown;
    private int noticeToggleCount;
    private boolean active = true;
    private BatteryLevelReceiver batteryReceiver;
    private Bitmap noticeBitmap;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        batteryReceiver = new BatteryLevelReceiver(getApplicationContext());
        // Registered once per service instance and removed in onDestroy.
        registerReceiver(batteryReceiver, buildBatteryFilter());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Re-read on each start so changes made on the settings screen take effect.
        noticeShown = PreferenceHelper.getShowEqualBoolean(getApplicationContext());
        noticeToggleCount = PreferenceHelper.getShowEqualInt(getApplicationContext());
        updateNoticeBitmap();
        showNotice(batteryLevel, noticeShown);
        return super.onStartCommand(intent, flags, startId);
    }

    public void showNotice(int batteryLevel, boolean noticeShown) {
        NotificationHelper.showBatteryNotification(this, getFreeMegabytes(), getFreeRatio(), getElapsedSeconds(), noticeBitmap, batteryLevel, noticeShown);
    }

    public void updateNoticeBitmap() {
        availableBytes = ApkInstallChecker.getAvailableMemory(this);
        totalBytes = ApkInstallChecker.getTotalMemory(this);
        usedBytes = totalBytes - availableBytes;
        // Integer math truncates: used 2990 of total 4000 gives 299000 / 4000 = 74. A total of 0
        // throws ArithmeticException.
        int progress = (int) (((usedBytes * 100) / totalBytes));
        CircleProgressView circleProgressView = new CircleProgressView(this);
        // Usage of 70 percent or more switches the arc to the highlight colour.
        if (progress >= 70) {
            circleProgressView.setBarColorListener(new CircleProgressView.HighlightCondition() {
                @Override
                public boolean shouldHighlight(boolean highlighted) {
                    return true;
                }
            });
        } else {
            circleProgressView.setBarColorListener(new CircleProgressView.HighlightCondition() {
                @Override
                public boolean shouldHighlight(boolean highlighted) {
                    return false;
                }
            });
        }
        circleProgressView.setProgress(progress);
        // A new view and bitmap are created on every call, so the previous bitmap handed to the
        // notification is not redrawn.
        noticeBitmap = circleProgressView.render();
    }

    private int getElapsedSeconds() {
        long lastTime = CleanTimePrefs.getLastCleanTime(getApplicationContext());
        long elapsedTime = System.currentTimeMillis() - lastTime;
        // Milliseconds since the stored last-clean time, truncated to whole seconds.
        return (int) (elapsedTime / 1000);
    }

    public float getFreeRatio() {
        long freeMemory = getAvailableBytes() / (1024 * 1024);
        long allMemory = getTotalBytes() / (1024 * 1024);
        DecimalFormat df = new DecimalFormat("0.00%");
        // Both sizes are truncated to MB first; 1536 free of 32768 gives 0.046875. A total of 0
        // gives Infinity or NaN, not an exception.
        return freeMemory * 1.0f / allMemory * 1.0f;
    }

    public long getFreeMegabytes() {
        return (getAvailableBytes() / (1024 * 1024));
    }

    public long getAvailableBytes(){
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize =  stat.getBlockSize();
        // blockSize is a long, so the int block count is widened before multiplying and the
        // product cannot overflow int.
        return stat.getAvailableBlocks()*blockSize;
    }

    public long getTotalBytes(){
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize =  stat.getBlockSize();
        return stat.getBlockCount()*blockSize;
    }

    private IntentFilter buildBatteryFilter() {
        IntentFilter iFilter = new IntentFilter();
        // Only ACTION_BATTERY_CHANGED carries a level extra; the low and okay actions still
        // trigger a redraw.
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        iFilter.addAction(Intent.ACTION_BATTERY_LOW);
        iFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        return iFilter;
    }

    public class BatteryLevelReceiver extends BroadcastReceiver {
        private Context context;

        BatteryLevelReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // BATTERY_LOW and BATTERY_OKAY carry no level: the last one stays.
            batteryLevel = intent.getIntExtra("level", batteryLevel);
            Intent restartIntent = new Intent(context, DisplayNoticeService.class);
            // Starts the service through the stored application context, re-entering
            // onStartCommand to repaint with the new level.
            this.context.startService(restartIntent);
        }
    }

}
