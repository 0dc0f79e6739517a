/*
 * Stores a few values for the step service in the private preference file keepService: a string
 * count, a long time and an int day. A lazily created singleton holds one SharedPreferences object
 * and one Editor, and each setter commits synchronously right after putting its value.
 */
package com.renvevik.tss.health.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StepDataNowManager {

    /**
     * volatile together with the double check in getInstance keeps threads from seeing a
     * half-built instance; the preferences are fetched once, from the first caller's context.
     */
    private static volatile StepDataNowManager mInstance = null;
    private SharedPreferences sh = null;
    private SharedPreferences.Editor editor = null;

    public static StepDataNowManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (StepDataNowManager.class) {
                if (mInstance == null) {
                    StepDataNowManager instance = new StepDataNowManager();
                    instance.sh = context.getSharedPreferences("keepService", Context.MODE_PRIVATE);
                    instance.editor = instance.sh.edit();
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * An exception from put is printed, and the commit still runs, writing whatever is already
     * pending on the shared editor.
     */
    public void setCount(String count){
        try {
            editor.putString("KeepService",count);
        }catch (Exception e){
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * Returns an empty string when nothing has been stored or the read fails.
     */
    public String getCount(){
        String keepValue = "";
        try {
             keepValue = sh.getString("KeepService","");
        }catch (Exception e){
            e.printStackTrace();
        }
        return keepValue;
    }

    public void setKeepTime(long time){
        try {
            editor.putLong("XiaoMiStart",time);
        }catch (Exception e){
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * getKeepTime and getStepAlarmClockDay read separate keys, as long and as int.
     */
    public long getKeepTime(){
        // Stays 0 when no time has been stored or the read throws.
        long keepTime = 0L;
        try {
            keepTime = sh.getLong("XiaoMiStart",0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return keepTime;
    }

    /**
     * Stored as an int under its own key; getStepAlarmClockDay returns 0 until this is called.
     */
    public void setStepAlarmClockDay(int scheduleDate) {
        try {
            editor.putInt("StepAlarmClockDay",scheduleDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        editor.commit();
    }

    public int getStepAlarmClockDay(){
        int alarmClockDay = 0;
        try {
            alarmClockDay = sh.getInt("StepAlarmClockDay",0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return alarmClockDay;
    }

}
