/*
 * Reads and writes small settings in the shared preferences file antivirus_shared, opening it on
 * every call; each setter commits synchronously and ignores the boolean result. Two fixed keys,
 * show_equal_int and show_equal_boolean, hold the resident notification switch used by
 * ControlResidentNotificationActivity, and the generic setString/getString and setInt/getInt pairs
 * address other keys in the same file.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地化
 */
public class PreferenceHelper {

    public static void setShowEqualBoolean(Context context, boolean shown){
        SharedPreferences preference = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("show_equal_boolean", shown);
        editor.commit();
    }
    /**
     * Defaults to true when unset, which agrees with the 0 default of getShowEqualInt: both match
     * what the activity's turn-on branch writes (0 and true).
     */
    public static boolean getShowEqualBoolean(Context context){
        SharedPreferences preference = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        return preference.getBoolean("show_equal_boolean", true);
    }

    public static void setShowEqualInt(Context context, int value){
        SharedPreferences preference = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("show_equal_int", value);
        editor.commit();
    }
    public static int getShowEqualInt(Context context){
        SharedPreferences preference = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        return preference.getInt("show_equal_int", 0);
    }

    /*
    * 存取本地的String类型的value
    * */
    public static void setString(String key, Context context, String value) {
        SharedPreferences preference = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Returns an empty string, not null, when the key is missing.
     */
    public static String getString(String key, Context context) {
        SharedPreferences preference = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        return preference.getString(key, "");
    }
    /*
    * 存取本地的int类型的value
    * */
    public static void setInt(String key, Context context, int value) {
        // A key of show_equal_int here reads and writes the same entry as setShowEqualInt, since
        // both use the same file.
        SharedPreferences preference = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    /**
     * Missing keys read as 0, so a stored 0 and an absent key look the same.
     */
    public static int getInt(String key, Context context) {
        SharedPreferences preference = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        return preference.getInt(key, 0);
    }
}
