package com.alderel.watch.timo.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TntTimeUtils {

    // "days" strings hold 7 chars, Monday first, '1' = on
    private static final String[] DAY_NAMES = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    public static String formatMillseconds(long millseconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millseconds));
    }

    /**
     * Milliseconds of the time string in the pattern; 0 when it does not parse.
     */
    public static long parseTimeStr(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static Date millis2Date(long millseconds) {
        return new Date(millseconds);
    }

    public static boolean isSameMin(long time1, long time2) {
        return formatMillseconds(time1, "yyyyMMddHHmm").equals(formatMillseconds(time2, "yyyyMMddHHmm"));
    }

    public static boolean isSameDay(long time1, long time2) {
        return formatMillseconds(time1, "yyyyMMdd").equals(formatMillseconds(time2, "yyyyMMdd"));
    }

    /**
     * A time stored as hhmm (2205) shown as "22:05".
     */
    public static String getHourMinString(int hhmm) {
        return String.format("%02d:%02d", hhmm / 100, hhmm % 100);
    }

    /**
     * Today's day of the week as Calendar.DAY_OF_WEEK: 1 Sunday ... 7 Saturday.
     */
    public static int getWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The date daysAgo days before today, as "yyyyMMdd".
     */
    public static String getOldDate(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /**
     * The days string with day index (0 = Monday) turned on or off; a short or null string is
     * filled with '0'.
     */
    public static String setDays(String days, int index, boolean on) {
        StringBuilder sb = new StringBuilder(days == null ? "" : days);
        while (sb.length() < DAY_NAMES.length) {
            sb.append('0');
        }
        sb.setCharAt(index, on ? '1' : '0');
        return sb.toString();
    }

    public static String getDaysDescStr(Context context, String days) {
        return getDaysDescStr(days);
    }

    /**
     * "Every day" when all seven are on, "Once" when none is, else the names of the days on.
     */
    public static String getDaysDescStr(String days) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = 0; days != null && i < days.length() && i < DAY_NAMES.length; i++) {
            if (days.charAt(i) == '1') {
                if (count++ > 0) sb.append(' ');
                sb.append(DAY_NAMES[i]);
            }
        }
        if (count == DAY_NAMES.length) return "Every day";
        return count == 0 ? "Once" : sb.toString();
    }
}
