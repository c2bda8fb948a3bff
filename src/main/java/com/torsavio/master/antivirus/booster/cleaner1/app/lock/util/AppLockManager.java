package com.torsavio.master.antivirus.booster.cleaner1.app.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app lock's store: the pattern (the first password), the PIN (the second password), the
 * locked packages and the lock's on/off flag.
 */
public class AppLockManager {
    private final SharedPreferences prefs;

    private AppLockManager(Context context) {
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
}
