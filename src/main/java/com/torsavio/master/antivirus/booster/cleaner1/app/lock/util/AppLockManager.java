package com.torsavio.master.antivirus.booster.cleaner1.app.lock.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;

import java.util.HashSet;
import java.util.Set;

/**
 * The app lock's store: the pattern (the first password), the PIN (the second password), the
 * locked packages, the lock's on/off flag, and the guard's switch and notification switch.
 */
public class AppLockManager {
    private final Context context;
    private final SharedPreferences prefs;

    private AppLockManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getApplicationContext()
                .getSharedPreferences("app_lock", Context.MODE_PRIVATE);
    }

    /** The framework keeps the preferences file, so each call wraps it afresh. */
    public static AppLockManager getInstance(Context context) {
        return new AppLockManager(context);
    }

    public void savePattern(String pattern) {
        prefs.edit().putString("pattern", pattern).apply();
    }

    public void savePin(String pin) {
        prefs.edit().putString("pin", pin).apply();
    }

    public String getfirstPasswrod() {
        return prefs.getString("pattern", null);
    }

    public String getSecondPassword() {
        return prefs.getString("pin", null);
    }

    public boolean isLockEnabled() {
        return prefs.getBoolean("lock_enabled", true);
    }

    public String[] getLockedPackages() {
        return prefs.getStringSet("locked_packages", new HashSet<String>()).toArray(new String[0]);
    }

    public void setLocked(String packageName, boolean locked) {
        Set<String> packages =
                new HashSet<>(prefs.getStringSet("locked_packages", new HashSet<String>()));
        if (locked) {
            packages.add(packageName);
        } else {
            packages.remove(packageName);
        }
        prefs.edit().putStringSet("locked_packages", packages).apply();
    }

    public boolean hasLockedApps() {
        return getLockedPackages().length > 0;
    }

    /** The guard's switch: on once an app is locked, off when stopped from its notification. */
    public boolean isLockActive() {
        return prefs.getBoolean("lock_active", false);
    }

    public void setLockActive(boolean active) {
        prefs.edit().putBoolean("lock_active", active).apply();
    }

    /** Whether the system lets the guard see the app in front (usage access, from Lollipop). */
    public boolean isServiceAllowed() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("notification_enabled", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean("notification_enabled", enabled).apply();
    }

    /** ServiceStarter's names: the detector and auto lock are the guard, quick lock its notification. */
    public boolean isDetectorEnabled() {
        return isLockActive();
    }

    public void setDetectorEnabled(boolean enabled) {
        setLockActive(enabled);
    }

    public boolean isAutoLockEnabled() {
        return isLockActive();
    }

    public void setQuickLockEnabled(boolean enabled) {
        setNotificationEnabled(enabled);
    }
}
