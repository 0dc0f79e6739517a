/*
 * Turns the cumulative readings of the hardware step-counter sensor into step increments, stores
 * them in the database per hour, and keeps today's total in memory. The constructor loads the last
 * raw count, the last write time and the recorded day from StepDataNowManager, then today's total
 * from the database. Each sensor event goes first through isDateChange, which books the pending
 * delta to the previous day when the calendar day has moved on. Otherwise countChangeToday books
 * the delta to the current hour, at most once per three seconds, and notifies the registered
 * callback and a broadcast. Event handling is synchronized on the listener, so the shared counters
 * change for one event at a time.
 */
package com.renvevik.tss.StepCounter.stepservice;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.renvevik.tss.StepCounter.bean.StepBean;
import com.renvevik.tss.StepCounter.util.DatabaseUtil;
import com.renvevik.tss.StepCounter.util.StepDataNowManager;
import com.renvevik.tss.StepCounter.util.UpdateUiCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DbRefreshListener implements SensorEventListener {
    private boolean isFirstWriteCompleted = false;
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Last raw cumulative sensor value that was persisted; it is the baseline that deltas are
     * measured from, and 0 means no baseline yet.
     */
    private int mLastcount = 0;
    private Context mContext;
    /**
     * Time in milliseconds of the last accepted write, used by the canKeep throttle and persisted
     * together with the count.
     */
    private long mKeepTime = 0;
    /**
     * Day the current counts belong to, as the yyyyMMdd digits held in an int; 0 means no day has
     * been recorded yet.
     */
    private int mStepAlarmClockDay;
    /**
     * Read directly by ServiceMain.getStepCount, so it must stay in step with what was written to
     * the database.
     */
    public int mTodayStep = 0;
    public UpdateUiCallBack mCallback;
    private DatabaseUtil db;

    public DbRefreshListener(Context context) {
        db = new DatabaseUtil(context);
        mContext = context;
        // The baseline must be loaded before the first sensor event arrives, otherwise the first
        // reading would be compared against 0.
        refreshFromFileNow();
        getTodayTotalStep(mContext);
    }

    public void setFirstWriteCompleted(boolean firstWriteCompleted) {
        isFirstWriteCompleted = firstWriteCompleted;
    }

    private void getTodayTotalStep(Context context) {

        StepBean entity = db.queryToday_STEP();
        mTodayStep = entity.fallStepNum;

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Locks on the listener so that a whole event, including the day-change check and the
        // database writes, runs without interleaving.
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                countChange(event);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }


    public boolean isFirstWriteCompleted() {
        return isFirstWriteCompleted;
    }

    private void refreshFromFileNow() {
        String count = StepDataNowManager.getInstance(mContext).getCount();
        // Both a blank value and the literal text "null" are treated as having no baseline.
        if (StringUtils.isBlank(count) || "null".equals(count)) {
            mLastcount = 0;
        } else {
            mLastcount = Integer.parseInt(count);
        }
        mKeepTime = StepDataNowManager.getInstance(mContext).getKeepTime();
        mStepAlarmClockDay = StepDataNowManager.getInstance(mContext).getStepAlarmClockDay();

    }

    protected void countChange(SensorEvent event) {
        dealWithStepCount(event);

        if (!isFirstWriteCompleted) {
            // Marks that at least one sensor event has been handled since the flag was last reset
            // by ServiceMain.
            isFirstWriteCompleted = true;
        }
    }


    public void sendStepUIRefreshBroadcast() {
        if (null != mContext) {
            Intent totalStepIntent = new Intent();
            totalStepIntent.setAction("com.stepDbRefresh.firstCompleted");
            mContext.sendBroadcast(totalStepIntent);
        }
    }

    private void sendStepUIRefresh(int step) {
        if (mCallback != null) {
            mCallback.updateUi(step);
        }
        if (null != mContext) {
            Intent totalStepIntent = new Intent();
            totalStepIntent.setAction("com.stepDbRefresh" +
                    ".refreshUI");
            totalStepIntent.putExtra("stepUP", "step");
            mContext.sendBroadcast(totalStepIntent);
        }

    }


    private void dealWithStepCount(SensorEvent event) {
        // The sensor reports the steps counted since the device booted as a float; the cast
        // truncates it to an int.
        int totalSteps = (int) event.values[0];
        // When the day changed, the delta has already been booked to the previous day and the
        // baseline reset, so today's path is skipped for this event.
        boolean isDateChange = isDateChange(totalSteps);
        if (!isDateChange) {
            countChangeToday(totalSteps);
        }

    }

    private void countChangeToday(int steps) {
        // Example: baseline 1000 and reading 1012 books 12 steps. After a reboot the sensor
        // restarts low: baseline 5000 and reading 50 gives a difference of 4950, which is over
        // 200, so the baseline is moved to 50 without booking anything. A drop of 200 or less
        // leaves the baseline unchanged.
        int stepDifference = mLastcount - steps;
        if ((steps - mLastcount >= 1) && steps !=0 && mLastcount != 0) {
            // While throttled the baseline is not advanced, so the skipped steps are included in
            // the delta of the next accepted event.
            if (canKeep()) {
                try {
                    int step2sqlite = steps - mLastcount;
                    // The new count is persisted before the database write; if that write throws,
                    // the inner catch writes the old count back so the stored baseline matches
                    // mLastcount.
                    writeToFile(steps);
                    try {
                        if (saveStepToSqlite(step2sqlite)) {
                            mTodayStep = mTodayStep + step2sqlite;
                            sendStepUIRefresh(mTodayStep);
                        }
                        mLastcount = steps;
                    } catch (Exception e) {
                        writeToFile(mLastcount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (stepDifference > 200 || mLastcount==0) {
            try {
                writeToFile(steps);
                mLastcount = steps;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void writeToFile(int steps) throws Exception {
        StepDataNowManager.getInstance(mContext).setKeepTime(mKeepTime);
        StepDataNowManager.getInstance(mContext).setCount("" + steps);

    }

    private boolean canKeep() {
        long counttime = System.currentTimeMillis();
        // Example: last write at 10000 ms and now 12500 ms gives 2500, which is not over 3000, so
        // the write is refused.
        if ((counttime - mKeepTime) > 3000) {
            mKeepTime = counttime;
            return true;
        } else {
            // A negative gap means the clock moved backwards; the write is accepted and the timer
            // restarted from the current time.
            if ((counttime - mKeepTime) < 0) {
                mKeepTime = counttime;
                return true;
            }
        }
        return false;
    }

    public boolean isDateChange(int steps) {
        String time = mSimpleDateFormat.format(new Date());

        if (StringUtils.isNotBlank(time) && mStepAlarmClockDay != 0) { // Change date
            if (Integer.parseInt(time) != mStepAlarmClockDay) {
                try {
                    //save steps and write new
                    writeToFile(steps);
                    // This is the delta since the last baseline. A negative value, for example
                    // after a sensor reset, is skipped by saveStepToSqliteToLastDate.
                    int step2sqlite = steps - mLastcount;
                    saveStepToSqliteToLastDate(step2sqlite);
                    mLastcount = steps;

                    mStepAlarmClockDay = Integer.parseInt(time);
                    StepDataNowManager.getInstance(mContext).setStepAlarmClockDay(mStepAlarmClockDay);
                    // Reloads mTodayStep from the database for the new day.
                    getTodayTotalStep(mContext);
                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the recorded day is not advanced, so the next event tries the day
                    // change again; returning false lets this event go on through today's path.
                    getTodayTotalStep(mContext);
                }

            }

        } else if (mStepAlarmClockDay == 0) {
            try {
                mStepAlarmClockDay = Integer.parseInt(time);
                StepDataNowManager.getInstance(mContext).setStepAlarmClockDay(mStepAlarmClockDay);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }


    protected boolean saveStepToSqlite(int step) throws Exception {
        boolean sucess = false;
        // A negative delta is not saved and the method returns false.
        if (step >= 0) {
            // The hour-level key, such as the yyyyMMdd digits followed by the hour, groups the
            // steps into one database row per hour.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
            StepHelper.saveStepToSqliteByHour(step, dateFormat.format(new Date()), db);
            sucess = true;
        }
        return sucess;
    }


    protected boolean saveStepToSqliteToLastDate(int step) throws Exception {
        boolean sucess = false;
        if (step >= 0) {
            // Subtracts 86400000 ms (24 hours) to find the previous calendar day; its steps go
            // into the row keyed by that day with hour 23 appended.
            long currentTimeMillis = System.currentTimeMillis() - 86400000L;
            Date previosDate = new Date(currentTimeMillis);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            // steps of the previous day are booked into its last hour
            StepHelper.saveStepToSqliteByHour(step, dateFormat.format(previosDate) + "23", db);
            sucess = true;
        }
        return sucess;
    }


}
