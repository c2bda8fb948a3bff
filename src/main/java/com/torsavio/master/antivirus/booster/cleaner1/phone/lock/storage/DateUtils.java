package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.storage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Returns today's date as a yyyyMMdd number, for example 20240315, so dates can be compared as
     * integers; returns 0 if parsing fails.
     */
    public static int getDateAsInt() {
        long dateL = System.currentTimeMillis();
        Date date = new Date(dateL);
        // A new formatter is created on each call and uses the device's default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String d = f.format(date);
        int date2 = 0;
        try {
            date2 = Integer.parseInt(d);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return date2;
    }
}
