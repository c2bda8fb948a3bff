/*
 * Formats epoch-millisecond times as text in the default time zone: hour and minute, optionally
 * followed by month/day, or a weekday name taken from string resources followed by month/day. To
 * find the weekday, the time is formatted as a yyyy-MM-dd date, parsed back, and Calendar's
 * Sunday-first day is mapped to a Monday-first index from 1 to 7.
 */
package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.content.Context;

import com.torsavio.master.antivirus.booster.cleaner1.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {
    /*
         * 根据时间值格式化成完整的日期时间
         */
    public static String formatDateTime(long time) {
        // Example: 14:05 on 3 March gives "14:05 03/03".
        return new SimpleDateFormat("HH:mm MM/dd").format(time);
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm").format(time);
    }

    public static String formatDateWithWeekday(Context c, long time, boolean isUpperCase){
        String weekday = formatWeekday(time, c, isUpperCase);
        String date = new SimpleDateFormat("MM/dd").format(time);
        return weekday + " " + date;
    }

    /**
     * 获取星期几
     */
    public static String formatWeekday(long time, Context c, boolean isUpperCase) {
        String weekDay = "";
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        // If parsing fails, the index stays 1 and the week_1 resource is used.
        int weekdayIndex = 1;
        try {
            weekdayIndex = getWeekdayIndex(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (weekdayIndex) {
            case 1:
                weekDay = c.getString(R.string.week_1);
                break;
            case 2:
                weekDay = c.getString(R.string.week_2);
                break;
            case 3:
                weekDay = c.getString(R.string.week_3);
                break;
            case 4:
                weekDay = c.getString(R.string.week_4);
                break;
            case 5:
                weekDay = c.getString(R.string.week_5);
                break;
            case 6:
                weekDay = c.getString(R.string.week_6);
                break;
            case 7:
                weekDay = c.getString(R.string.week_7);
                break;
        }
        // The flag only cuts the name to its first three characters and does not change letter
        // case. A name shorter than three characters is kept whole.
        if (isUpperCase && weekDay.length() >= 3){
            weekDay = weekDay.substring(0, 3);
        }
        return weekDay;
    }

    /**
     * 获取日期在星期当中的索引
     */
    public static int getWeekdayIndex(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(date));
        // Calendar numbers Sunday 1 through Saturday 7. Subtracting one gives Monday 1 through
        // Saturday 6, and Sunday becomes 7. Example: a Wednesday is 4 in Calendar and 3 here.
        return calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY ? calendar
                .get(Calendar.DAY_OF_WEEK) - 1 : 7;
    }
}
