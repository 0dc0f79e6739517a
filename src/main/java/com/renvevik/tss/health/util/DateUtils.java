package com.renvevik.tss.health.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Hour-based timestamps for the step rows: fdate holds the start of an hour in milliseconds, and
 * its date string is the hour key yyyyMMddHH, whose last two digits are the hour.
 */
public class DateUtils {

    /**
     * The start of the current hour, so every write within one hour gives the same value.
     */
    public static long getCurrentTimeStamp() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis();
    }

    /**
     * Today's midnight in the device zone.
     */
    public static long getMiddleNightTimeStamp() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    public static String getDatabaseCurrentDateString(long timeStamp) {
        return new SimpleDateFormat("yyyyMMddHH").format(new Date(timeStamp));
    }
}
