package com.renvevik.tss.StepCounter.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times of the step table: fdate holds the start of the hour of a write in epoch milliseconds,
 * so every write within one hour gets the same value.
 */
public class DateUtils {

    /**
     * The start of the current hour.
     */
    public static long getCurrentTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The start of today, local time.
     */
    public static long getMiddleNightTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A stored timestamp as its hour key, yyyyMMddHH.
     */
    public static String getDatabaseCurrentDateString(long timeStamp) {
        return new SimpleDateFormat("yyyyMMddHH").format(new Date(timeStamp));
    }

    /**
     * The day (yyyyMMdd) that lies days before the given date, or before today when there is none.
     */
    public static String getQueryDateBeforeYesterday(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    public static DateFormat getDateFormatVdp() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat;
    }

    /**
     * A day key yyyyMMdd as yyyy-MM-dd.
     */
    public static String getUploadDateString(String day) {
        return day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8);
    }
}
