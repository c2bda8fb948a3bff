package com.torsavio.master.antivirus.booster.cleaner1.app.lock.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows the lock when a locked app comes to the front, unless it passed its lock less than
 * "relock_timeout" minutes before (counted from when it was left; "0" locks on every return).
 * The app's own screens are left to its own lock.
 */
public class DefaultLockControl implements LockControl {
    /** Set when the screen comes on. */
    public static boolean screenOn = true;

    private final Context context;
    /** Package passed → when it passed or was last left. */
    private final Map<String, Long> passed = new ConcurrentHashMap<>();
    private volatile String current;

    private final BroadcastReceiver passedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra("com.androapplite.applock.extra.package.name");
            if (packageName != null) {
                passed.put(packageName, SystemClock.elapsedRealtime());
            }
        }
    };

    public DefaultLockControl(Context context) {
        this.context = context;
        LocalBroadcastManager.getInstance(context).registerReceiver(passedReceiver,
                new IntentFilter("com.androapplite.applock.applicationpassedtest"));
    }

    @Override
    public void checkLock(String packageName, String activityName) {
        if (packageName.equals(current) || packageName.equals(context.getPackageName())) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (current != null && passed.containsKey(current)) {
            passed.put(current, now);
        }
        current = packageName;
        Long since = passed.get(packageName);
        long timeout = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("relock_timeout", "0")) * 60000;
        if ((since == null || now - since >= timeout) && Arrays.asList(
                AppLockManager.getInstance(context).getLockedPackages()).contains(packageName)) {
            passed.remove(packageName);
            context.startService(new Intent(context, DetectorService.class)
                    .putExtra("show_lock_screen", true)
                    .putExtra("locked package name", packageName)
                    .putExtra("locked activity name", activityName));
        }
    }

    /** After a stop the app in front is looked at afresh. */
    public void restart() {
        current = null;
    }

    @Override
    public void resetRelockTimeout() {
        passed.clear();
        current = null;
    }

    @Override
    public void destroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(passedReceiver);
    }
}
