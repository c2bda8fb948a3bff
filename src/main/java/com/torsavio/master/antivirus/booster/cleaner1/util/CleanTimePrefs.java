/*
 * Stores the time of the last clean in the "antivirus_shared" preferences file, either as a string
 * under one key or as epoch milliseconds under another. Only the millisecond value can be read
 * back here.
 */
package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CleanTimePrefs {

    public static void saveLastCleanTime(Context context, String time){
        SharedPreferences.Editor editor = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND).edit();
        editor.putString("last_clean_time", time);
        editor.commit();
    }

    public static long getLastCleanTime(Context context){
        // If saveLastCleanTimeLong has never stored a value, the result is the moment of this
        // call.
        long now = System.currentTimeMillis();
        return context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND)
                .getLong("last_clean_time_long", now);
    }

    public static void saveLastCleanTimeLong(Context context, long time){
        SharedPreferences.Editor editor = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND).edit();
        editor.putLong("last_clean_time_long", time);
        editor.commit();
    }
}
