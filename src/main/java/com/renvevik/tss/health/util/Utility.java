package com.renvevik.tss.health.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utility {

    /**
     * The day key yyyyMMdd of today moved by the given days: -31 gives the day a month ago.
     */
    public static String disTodayDay(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
    }
}
