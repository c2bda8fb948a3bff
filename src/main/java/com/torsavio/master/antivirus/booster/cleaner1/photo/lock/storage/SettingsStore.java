/*
 * Keeps one app-wide wrapper around a private SharedPreferences file named after the package, with
 * booleans that can be given a lifetime in minutes. putBoolean stores the value together with a
 * key + _expires deadline, and getBoolean returns the default once that deadline has passed; long
 * values have no lifetime.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class SettingsStore {

    private static SettingsStore instance;
    /**
     * Opened once from the application context of the first caller and shared by every later call.
     */
    private static SharedPreferences preferences;
    private static final String EXPIRES = "_expires";

    private SettingsStore(@NonNull Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
    }

    public static SettingsStore getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * A value stored with a lifetime reads as defValue once that lifetime has passed.
     */
    public boolean getBoolean(String key, boolean defValue) {
        // A key with no deadline reads Long.MAX_VALUE and so never expires.
        if (System.currentTimeMillis() >= preferences.getLong(key + EXPIRES, Long.MAX_VALUE)) {
            return defValue;
        }
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Stores the value for lifetime minutes.
     */
    public void putBoolean(String key, boolean value, int lifetime) {
        // For example, lifetime 30 sets the deadline 1,800,000 ms ahead, and lifetime 0 makes the
        // value read as the default at once.
        preferences.edit().putBoolean(key, value)
                .putLong(key + EXPIRES, System.currentTimeMillis() + lifetime * 60000L).apply();
    }
}
