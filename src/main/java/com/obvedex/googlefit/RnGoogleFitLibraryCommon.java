/*
 * Static date, string and device helpers that share no state, so they can be called in any order.
 * The date methods use Calendar in the device's default time zone to move a moment to its day's
 * start (00:00:00.000) or end (23:59:59.000), shift by whole days, count calendar days between
 * dates or format a date as yyyy-MM-dd. The device methods read android.os.Build fields to build a
 * report string, a brand-and-model label and a digit ID.
 */
package com.obvedex.googlefit;

import android.app.Activity;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RnGoogleFitLibraryCommon {

    public static final String TAG="RnGoogleFitLibraryCommon";
    /**
     * Formatting to yyyy-MM-dd and parsing back drops the time of day, so two moments on the same
     * local date are 0 days apart. Any exception, including one from a null date, returns 0, and
     * an end before the start gives a negative count.
     */
    public static int getDaysBetween(Date startDate, Date endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date d1 = sdf.parse(sdf.format(startDate));
            Date d2 = sdf.parse(sdf.format(endDate));

            Calendar cal = Calendar.getInstance();
            cal.setTime(d1);
            // Adding the zone and DST offsets puts each midnight on a fixed UTC scale, so a day
            // shortened by a clock change still counts as one: midnights 23 hours apart with DST
            // offsets of 0 and 1 hour end up 24 hours apart, giving 1 instead of 0.
            long time1 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);

            cal.setTime(d2);
            long time2 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);

            long diffDays = (time2 - time1) / (24 * 60 * 60 * 1000);
            String daysBtw = String.valueOf(diffDays);
            // A difference outside the int range makes parseInt throw, and the catch turns that
            // into 0.
            return Integer.parseInt(daysBtw);
        }catch (Exception e){
            return 0;
        }
    }

    public static long getStartTimeOfInterval(int intervalDays) {
        // Current time shifted by intervalDays; with 0 the time of day is set to 00:00:00.
        TimeZone tz = TimeZone.getTimeZone("Asia/Chongqing");

        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();

        cal.setTime(new Date());

        if (intervalDays == 0) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }

        // For a non-zero interval the time of day is kept, so -7 at 15:30 gives 15:30 seven days
        // earlier.
        cal.add(Calendar.DAY_OF_YEAR, intervalDays);
        return cal.getTimeInMillis();
    }

    public static long getEndTimeOfDateTime(long millis) {
        //Set the time of the day of the given millis to 23:59:59.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(millis));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // With milliseconds at 0, the result is 1000 ms before the next local midnight, the same
        // point addOneDayToTime reaches from a midnight.
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long getStartTimeOfDateTime(long millis) {
        //Set the time of the day of the start millis to 00:00:00.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(millis));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static String getDateOnlyForTimeAsString(long millis) {
        //Set the time of the day of the start millis to 00:00:00.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(millis));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date dt = cal.getTime();

        SimpleDateFormat outputf = new SimpleDateFormat("yyyy-MM-dd");

        return outputf.format(cal.getTime());
    }

    public static String toUpperCase(String text){
        // Only the first character is upper-cased, so "steps" becomes "Steps".
        if(text==null || text.equals(""))return text;
	String retStr = text.substring(0, 1).toUpperCase() + text.substring(1);
	return retStr;
    }

    public static String concatIntArray(int[] intArray){
	String retResult = "";
	if(intArray==null)return "";
	// Numbers are joined with no separator, so {1, 23} and {12, 3} both give "123", and an empty
	// array gives "".
	for(int i:intArray){
	    retResult = retResult+String.valueOf(i);
	}
	return retResult;
    }

    public static String getDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        // Most labels end in a full-width colon, except HOST, TIME and USER, and a null Build
        // field is written as "null".
        sb.append("\nDEVICE INFO：");
        sb.append("\nBOARD：" + android.os.Build.BOARD);
        sb.append("\nBOOTLOADER：" + android.os.Build.BOOTLOADER);
        sb.append("\nBRAND：" + android.os.Build.BRAND);
        sb.append("\nCPU_ABI：" + android.os.Build.CPU_ABI);
        sb.append("\nCPU_ABI2：" + android.os.Build.CPU_ABI2);
        sb.append("\nDEVICE：" + android.os.Build.DEVICE);
        sb.append("\nDISPLAY："+android.os.Build.DISPLAY);
        sb.append("\nRADIO：" + android.os.Build.getRadioVersion());
        sb.append("\nFINGERPRINT："+android.os.Build.FINGERPRINT);
        sb.append("\nHARDWARE："+android.os.Build.HARDWARE);
        sb.append("\nHOST:"+android.os.Build.HOST);
        sb.append("\nID："+android.os.Build.ID);
        sb.append("\nMANUFACTURER："+android.os.Build.MANUFACTURER);
        sb.append("\nMODEL："+android.os.Build.MODEL);
        sb.append("\nSERIAL："+android.os.Build.SERIAL);
        sb.append("\nPRODUCT："+android.os.Build.PRODUCT);
        sb.append("\nTAGS："+android.os.Build.TAGS);
        sb.append("\nTIME:"+android.os.Build.TIME);
        sb.append("\nTYPE："+android.os.Build.TYPE);
        sb.append("\nUSER:"+android.os.Build.USER);
        return sb.toString();
    }


    public static String getDeviceManufacturer(){
	return android.os.Build.MANUFACTURER;
    }


    public static String getDeviceModel() {
        return android.os.Build.BRAND + ' ' +android.os.Build.MODEL;
    }

    public static String getDeviceID(Activity activity)
    {
	String finalID = "Vitality";
	// On success the result is 15 characters, "852" plus 12 digits. It is the same on every device
	// whose twelve properties have the same lengths, and a 13-character BOARD, for example, adds
	// the digit 3. A null property throws, and the fixed fallback string is returned.
	try {
	    // "852" followed by one digit per build property (its length modulo 10)
	    finalID = "852" +
		 (android.os.Build.BOARD.length() % 10) +
		 (android.os.Build.BRAND.length() % 10) +
		 (android.os.Build.DEVICE.length() % 10) +
		 (android.os.Build.DISPLAY.length() % 10) +
		 (android.os.Build.HOST.length() % 10) +
		 (android.os.Build.ID.length() % 10) +
		 (android.os.Build.MANUFACTURER.length() % 10) +
		 (android.os.Build.MODEL.length() % 10) +
		 (android.os.Build.PRODUCT.length() % 10) +
		 (android.os.Build.TAGS.length() % 10) +
		 (android.os.Build.TYPE.length() % 10) +
		 (android.os.Build.USER.length() % 10);

	} catch (Exception e) {
	    finalID = "Vitality";
	}


	return finalID;
    }


    /**
     *	Add +23Hrs59Mins59Secs to time
     */
    public static long addOneDayToTime(long startTime)
    {
	// 86399000 ms is one day minus one second, so a start of 00:00:00.000 maps to 23:59:59.000 on
	// a 24-hour day.
	long endTime = startTime + 86399000;
	return endTime;
    }
		
}
