/*
 * Static helpers for local-time day arithmetic on epoch milliseconds, plus small string helpers
 * and readouts of android.os.Build fields. Each date method builds a Calendar in the device's
 * default time zone. It then snaps the time to midnight or to 23:59:59, or shifts it by whole
 * days, and returns milliseconds or a yyyy-MM-dd string. Nothing is shared between calls except
 * the constants.
 */
package com.renvevik.tss.health.googlefit;

import android.app.Activity;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RnGoogleFitLibraryCommon {
    /**
     * 86,400,000 minus 1000 gives 86,399,000 ms, one second short of a day, so local midnight plus
     * this value lands on 23:59:59.000 of the same day, the same instant getEndTimeOfDateTime
     * returns.
     */
    private static final long ONE_DAY_IN_MILLIS = 24 * 60 * 60 * 1000 - 1000;
    public static final String TAG = "RnGoogleFitLibraryCommon";

    /**
     * Formats both dates as yyyy-MM-dd and parses them back to drop the time of day, then returns
     * lastdate minus currentDate in whole days, so the result is positive when lastdate is later;
     * any exception yields 0.
     */
    public static int getDaysBetween(Date currentDate, Date lastdate) {
	int days = 0;
	try {
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//日期格式化
	    String date_today = sdf.format(currentDate);
	    String date_last = sdf.format(lastdate);
	    Date d1 = sdf.parse(date_today);
	    Date d2 = sdf.parse(date_last);

	    Calendar cal = Calendar.getInstance();
	    cal.setTime(d1);
	    long time1 = cal.getTimeInMillis();
	    cal.setTime(d2);
	    long time2 = cal.getTimeInMillis();
	    // Rounding absorbs the hour gained or lost across a daylight-saving change.
	    long between_days = Math.round((time2 - time1) / (double) (1000 * 3600 * 24));
	    // parseInt throws for a value outside int range, and the catch below turns that into 0.
	    days = Integer.parseInt(String.valueOf(between_days));
	} catch (Exception ex) {

	}

	return days;
    }

    /**
     * With 0 this returns today's local midnight; any other value shifts the current instant by
     * that many days without truncating it, e.g. -7 gives the same clock time seven days earlier.
     */
    public static long getStartTimeOfInterval(int date){
	long startTime = 0;
	Calendar cal;

	TimeZone cstZone = TimeZone.getTimeZone("Asia/Chongqing");
	cal   =   java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));

	Date alarmTime = new Date();

	cal = Calendar.getInstance();
	cal.setTime(alarmTime);

	if (date == 0) {
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	}

	cal.add(Calendar.DAY_OF_YEAR, date);

	startTime = cal.getTimeInMillis();

	return startTime;
    }

    /**
     * The millisecond is set to 0, so the result is 23:59:59.000 local time and the last 999 ms of
     * that day fall after it.
     */
    public static long getEndTimeOfDateTime(long time) {
	long endTime = 0;
	Calendar cal;

	Date alarmTime = new Date(time);

	cal = Calendar.getInstance();
	cal.setTime(alarmTime);

	cal.set(Calendar.HOUR_OF_DAY, 23);
	cal.set(Calendar.MINUTE, 59);
	cal.set(Calendar.SECOND, 59);
	cal.set(Calendar.MILLISECOND, 0);

	endTime = cal.getTimeInMillis();

	return endTime;
    }

    public static long getStartTimeOfDateTime(long time) {
	long endTime = 0;
	Calendar cal;

	Date alarmTime = new Date(time);

	cal = Calendar.getInstance();
	cal.setTime(alarmTime);

	cal.set(Calendar.HOUR_OF_DAY, 0);
	cal.set(Calendar.MINUTE, 0);
	cal.set(Calendar.SECOND, 0);
	cal.set(Calendar.MILLISECOND, 0);

	endTime = cal.getTimeInMillis();

	return endTime;
    }

    public static String getDateOnlyForTimeAsString(long time) {
	Calendar cal;

	Date alarmTime = new Date(time);

	cal = Calendar.getInstance();
	cal.setTime(alarmTime);

	cal.set(Calendar.HOUR_OF_DAY, 0);
	cal.set(Calendar.MINUTE, 0);
	cal.set(Calendar.SECOND, 0);
	cal.set(Calendar.MILLISECOND, 0);

	Date date=cal.getTime();
	SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
	String dateString = formatDate.format(cal.getTime());

	return dateString;
    }

    /**
     * Upper-cases only the first character, e.g. "steps" becomes "Steps"; null and "" come back
     * unchanged.
     */
    public static String toUpperCase(String temp){
	String result;
	if(temp != null && !temp.equals("")){
	    result = temp.substring(0, 1).toUpperCase()+temp.substring(1);
	}else {
	    result = temp;
	}

	return  result;
    }

    /**
     * Joins the decimal values with no separator, so {1, 23} and {12, 3} both give "123"; null
     * gives "".
     */
    public static String concatIntArray(int[] intArray){
	String result = "";

	if(intArray == null){
	    return "";
	}

	for (int i: intArray) {
	    result += i;
	}

	return result;
    }

    /**
     * Collects the device build properties as text
     */
    public static String getDeviceInfo() {

	StringBuffer sb = new StringBuffer();
	sb.append("\nDEVICE INFO：");
	sb.append("\nBOARD：" + android.os.Build.BOARD);
	sb.append("\nBOOTLOADER：" + android.os.Build.BOOTLOADER);
	sb.append("\nBRAND：" + android.os.Build.BRAND);
	sb.append("\nCPU_ABI：" + android.os.Build.CPU_ABI);
	sb.append("\nCPU_ABI2：" + android.os.Build.CPU_ABI2);
	sb.append("\nDEVICE：" + android.os.Build.DEVICE);
	sb.append("\nDISPLAY：" + android.os.Build.DISPLAY);
	sb.append("\nRADIO：" + android.os.Build.getRadioVersion());
	sb.append("\nFINGERPRINT：" + android.os.Build.FINGERPRINT);
	sb.append("\nHARDWARE：" + android.os.Build.HARDWARE);
	sb.append("\nHOST:" + android.os.Build.HOST);
	sb.append("\nID：" + android.os.Build.ID);
	sb.append("\nMANUFACTURER：" + android.os.Build.MANUFACTURER);
	sb.append("\nMODEL：" + android.os.Build.MODEL);
	sb.append("\nSERIAL：" + android.os.Build.SERIAL);
	sb.append("\nPRODUCT：" + android.os.Build.PRODUCT);
	sb.append("\nTAGS：" + android.os.Build.TAGS);
	sb.append("\nTIME:" + android.os.Build.TIME);
	sb.append("\nTYPE：" + android.os.Build.TYPE);
	sb.append("\nUSER:" + android.os.Build.USER);
	return sb.toString();
    }

    public static String getDeviceManufacturer() {

	return android.os.Build.MANUFACTURER;
    }

    public static String getDeviceModel() {

	return android.os.Build.BRAND + " " + android.os.Build.MODEL;
    }

    /**
     * Builds "852" followed by twelve digits, each the last digit of a Build string's length, e.g.
     * a BRAND of "google" (6 chars) contributes 6. If any field is null, the exception is caught
     * and "Vitality" is returned.
     */
    public static String getDeviceID(Activity activity) {
	String strDeviceID = "Vitality";

	try {
	    strDeviceID = "852"
		    + (android.os.Build.BOARD.length() % 10)
		    + (android.os.Build.BRAND.length() % 10)
		    + (android.os.Build.DEVICE.length() % 10)
		    + (android.os.Build.DISPLAY.length() % 10)
		    + (android.os.Build.HOST.length() % 10)
		    + (android.os.Build.ID.length() % 10)
		    + (android.os.Build.MANUFACTURER.length() % 10)
		    + (android.os.Build.MODEL.length() % 10)
		    + (android.os.Build.PRODUCT.length() % 10)
		    + (android.os.Build.TAGS.length() % 10)
		    + (android.os.Build.TYPE.length() % 10)
		    + (android.os.Build.USER.length() % 10);
	}
	catch(Exception ex) {
	}

	return strDeviceID;
    }

    public static long addOneDayToTime(long timeStamp){
	return timeStamp + ONE_DAY_IN_MILLIS;
    }
}
