/*
 * Wraps a single private "config" preferences file behind static typed getters and setters. Every
 * method first calls initPrefs, which opens the file only while the static field is still null.
 * The first context to get there is the one used, and later contexts are ignored. The methods
 * without a context parameter use the application context held by AntiVirusApplication, which must
 * already be set. Every write uses commit, so the value is stored synchronously before the method
 * returns.
 */
package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;

public class ConfigPrefs{

    private static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
    }

    public static void putString(String key, String value) {
        initPrefs(AntiVirusApplication.appContext);
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        initPrefs(AntiVirusApplication.appContext);
        return prefs.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        initPrefs(AntiVirusApplication.appContext);
        prefs.edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        initPrefs(AntiVirusApplication.appContext);
        return prefs.getInt(key, defValue);
    }

    public static void putBooleanWithContext(Context context, String key, boolean value) {
        initPrefs(context);
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        initPrefs(AntiVirusApplication.appContext);
        prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanWithContext(Context context, String key, boolean defValue) {
        initPrefs(context);
        return prefs.getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        initPrefs(AntiVirusApplication.appContext);
        return prefs.getBoolean(key, defValue);
    }

    /**
     * The Long is unboxed for putLong, so passing null throws a NullPointerException.
     */
    public static void putLongWithContext(Context context, String key, Long value) {
        initPrefs(context);
        prefs.edit().putLong(key, value).commit();
    }
}
