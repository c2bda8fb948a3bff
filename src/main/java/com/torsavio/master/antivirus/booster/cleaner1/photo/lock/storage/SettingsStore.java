package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * One process-wide instance; every getInstance call reads the same preferences file,
 * "<package>_preferences".
 */
public class SettingsStore {

    private static SettingsStore instance;
    private static SharedPreferences preferences;

    private SettingsStore(@NonNull Context context) {
        if (preferences == null) {
            // The application context is used so the static preferences do not hold an activity.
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

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
