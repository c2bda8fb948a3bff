/*
 * Returns the current local date as a yyyyMMdd integer, so later days give larger numbers. It
 * returns 0 if parsing fails, which the fixed eight-digit format makes unlikely.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.storage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static int getDateAsInt() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateText = format.format(date);
        int dateNumber = 0;
        try {
            dateNumber = Integer.parseInt(dateText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dateNumber;
    }
}
