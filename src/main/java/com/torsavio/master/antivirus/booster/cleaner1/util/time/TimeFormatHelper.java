package com.torsavio.master.antivirus.booster.cleaner1.util.time;

import android.content.Context;

import com.torsavio.master.antivirus.booster.cleaner1.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The lock screen's clock: a 12-hour time, its AM/PM marker beside it, and the date with its
 * weekday.
 */
public class TimeFormatHelper {

    public static String formatTime(long time) {
        return new SimpleDateFormat("hh:mm").format(time);
    }

    public static String formatTimeExtra(boolean isUpperCase) {
        String marker = new SimpleDateFormat("a", Locale.ENGLISH).format(System.currentTimeMillis());
        return isUpperCase ? marker : marker.toLowerCase(Locale.ENGLISH);
    }

    public static String formatDate(long time, Context c, boolean isUpperCase) {
        return DateFormatter.formatDateWithWeekday(c, time, isUpperCase);
    }
}
