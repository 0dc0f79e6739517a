/*
 * Keeps a few values in one private SharedPreferences file: a string, a long time value and a day
 * count for the step alarm. getInstance builds one shared instance on its first call using
 * double-checked locking, and that instance keeps the preferences of the first Context given. Each
 * setter writes through the shared editor and commits at once. Each getter returns its default, an
 * empty string or 0, when the key is absent.
 */
package com.renvevik.tss.StepCounter.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StepDataNowManager {

    private SharedPreferences sh = null;
    private SharedPreferences.Editor editor = null;

    /**
     * volatile so that a thread skipping the lock sees the instance only after its fields are set.
     */
    private volatile static StepDataNowManager mInstance;

    public StepDataNowManager() {
    }

    public static StepDataNowManager getInstance(Context context) {
        //第一步 判断实例是否存在
        if (mInstance == null) {
            synchronized (StepDataNowManager.class) {
                //第二步 再次判断实例是否存在
                if (mInstance == null) {
                    // The fields are filled on a local variable before mInstance is assigned, so
                    // no thread sees an instance whose sh or editor is still null.
                    StepDataNowManager instance = new StepDataNowManager();
                    instance.sh = context.getSharedPreferences("keepService", Context.MODE_PRIVATE);
                    instance.editor = instance.sh.edit();
                    mInstance = instance;
                }

            }
        }
        return mInstance;
    }

    public void setCount(String Time) {
        try {
            editor.putString("KeepService", Time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes to disk before returning and its boolean result is ignored; it still runs
        // if putString threw.
        editor.commit();
    }

    public String getCount() {
        String count = "";

        try {
            count = sh.getString("KeepService", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public void setKeepTime(long Time) {
        try {
            editor.putLong("XiaoMiStart", Time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public long getKeepTime() {
        long count = 0;

        try {
            // 0 until setKeepTime has stored a value.
            count = sh.getLong("XiaoMiStart", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 記錄日期天數
     *
     * @param StepAlarmDay
     */
    public void setStepAlarmClockDay(int StepAlarmDay) {
        try {
            editor.putInt("StepAlarmClockDay", StepAlarmDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * 取得記錄日期天數
     *
     * @return
     */
    public int getStepAlarmClockDay() {
        int count = 0;

        try {
            // 0 until setStepAlarmClockDay has stored a value.
            count = sh.getInt("StepAlarmClockDay", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
