/*
 * Receives step-counter sensor events, turns the device's cumulative step total into per-event
 * deltas, and adds those deltas to hourly rows in SQLite through StepHelper. The constructor loads
 * the last seen cumulative count, the last save time and the current day from StepDataNowManager,
 * and each accepted reading writes them back, so a restart resumes from the stored baseline. Each
 * event first passes through isDateChange, which on a new day books the pending delta into hour 23
 * of the previous date. Otherwise countChangeToday adds the delta to the current hour, raises
 * mTodayStep and notifies the callback and broadcast receivers.
 */
package com.renvevik.tss.health.stepservice;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.renvevik.tss.health.bean.StepBean;
import com.renvevik.tss.health.util.DatabaseUtil;
import com.renvevik.tss.health.util.StepDataNowManager;
import com.renvevik.tss.health.util.UpdateUiCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DbRefreshListener implements SensorEventListener {

    /**
     * Day of the last recorded reading as a yyyyMMdd number; 0 means none is stored yet, which
     * isDateChange treats as a first run and fills with today.
     */
    private int mStepAlarmClockDay;

    /**
     * Set to true once the first event has been processed; ServiceMain resets it to false when
     * started with from=main.
     */
    private boolean isFirstWriteCompleted = false;

    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Last cumulative sensor value used as the baseline; 0 means there is no baseline, so the next
     * reading only sets it and counts no steps.
     */
    private int mLastcount = 0;
    /**
     * Wall-clock millis of the last accepted save, used by canKeep to throttle writes.
     */
    private long mKeepTime = 0;
    private Context mContext;
    private DatabaseUtil db;
    /**
     * Today's total, loaded from SQLite and raised by each saved delta; ServiceMain.getStepCount
     * reads it directly.
     */
    public int mTodayStep = 0;
    public UpdateUiCallBack mCallback;


    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            // The step counter reports steps since the last reboot in values[0], so only
            // differences between readings are meaningful.
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                countChange(event);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Loads the persisted baseline, save time and day, then today's total from SQLite, so counting
     * continues from where the last run stopped.
     */
    public DbRefreshListener(Context context) {
        db = new DatabaseUtil(context);
        mContext = context;
        refreshFromFileNow();
        getTodayTotalStep(mContext);
    }

    /**
     * first write completed or not
     *
     * @param isFirstWriteCompleted Completed or not
     */
    public void setFirstWriteCompleted(boolean isFirstWriteCompleted) {
        this.isFirstWriteCompleted = isFirstWriteCompleted;
    }

    /**
     * Get today's steps from sqlite
     */
    private void getTodayTotalStep(Context context) {
        StepBean step = db.queryToday_STEP();
        // fallStepNum of today's row replaces the in-memory total rather than adding to it.
        mTodayStep = step.fallStepNum;
    }

    /**
     * return first write completed or not
     */
    public boolean isFirstWriteCompleted() {
        return isFirstWriteCompleted;
    }

    /**
     * update step cache from file
     */
    private void refreshFromFileNow() {
        String count = StepDataNowManager.getInstance(mContext).getCount();

        // A missing value or the literal text "null" means no baseline and gives 0; any other
        // non-numeric text makes parseInt throw out of the constructor.
        if (StringUtils.isBlank(count) || "null".equals(count)) {
            mLastcount = 0;
        } else {
            mLastcount = Integer.parseInt(count);
        }

        mKeepTime = StepDataNowManager.getInstance(mContext).getKeepTime();

        mStepAlarmClockDay = StepDataNowManager.getInstance(mContext).getStepAlarmClockDay();
    }

    /**
     * handle a step counter event and mark the first write as completed
     */
    protected void countChange(SensorEvent event) {
        // The flag is set even when no steps were saved, for example when this event only set the
        // baseline.
        dealWithStepCount(event);
        if (!isFirstWriteCompleted) {
            isFirstWriteCompleted = true;
        }
    }

    /**
     * the first layer broadcast
     */
    public void sendStepUIRefreshBroadcast() {
        if (mContext != null) {
            Intent mIntent = new Intent();
            mIntent.setAction("com.stepDbRefresh.firstCompleted");
            mContext.sendBroadcast(mIntent);
        }
    }

    /**
     * refresh UI
     */
    private void sendStepUIRefresh(int count) {
        if (mCallback != null) {
            mCallback.updateUi(count);
        }
        if (mContext != null) {
            Intent mIntent = new Intent();
            mIntent.setAction("com.stepDbRefresh.refreshUI");
            mIntent.putExtra("stepUP", "step");
            mContext.sendBroadcast(mIntent);
        }
    }


    private void dealWithStepCount(SensorEvent event) {
        // values[0] is a float total; the cast truncates it.
        int count = (int) event.values[0];
        // When the day has changed, isDateChange has already booked the delta to the previous day
        // and moved the baseline, so this event counts nothing more.
        if (!isDateChange(count)) {
            countChangeToday(count);
        }
    }

    /**
     * step count
     *
     * @param count total steps reported by the sensor
     */
    private void countChangeToday(int count) {
        // Normal case: a baseline exists and the count rose. For example, mLastcount 1000 and
        // count 1012 give a delta of 12. If canKeep throttles the save, the baseline stays put, so
        // those 12 steps are included in the next accepted delta.
        if (count - mLastcount >= 1 && count != 0
                && mLastcount != 0) {
            if (canKeep()) {
                try {
                    int temp = count - mLastcount;
                    // The new count is persisted before the SQLite write; if that write throws,
                    // the file is set back to the old baseline so the same steps are counted again
                    // on a later event.
                    writeToFile(count);
                    try {
                        if (saveStepToSqlite(temp)) {
                            mTodayStep += temp;
                            sendStepUIRefresh(mTodayStep);
                        }
                        mLastcount = count;
                    } catch (Exception e) {
                        writeToFile(mLastcount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mLastcount - count > 200 || mLastcount == 0) {
            try {
                writeToFile(count);
                mLastcount = count;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // write to file
    private void writeToFile(int count) throws Exception {
        // Persists mKeepTime as well, so the throttle window survives a restart.
        StepDataNowManager.getInstance(mContext).setKeepTime(mKeepTime);
        StepDataNowManager.getInstance(mContext).setCount(count + "");
    }

    // Save records only when the time interval is greater than 3 seconds
    private boolean canKeep() {
        long dTime = System.currentTimeMillis();
        // Accepts a save once more than 3000 ms have passed, for example 3001 ms after the last
        // one. It also accepts when the clock has gone backwards, so a clock change cannot block
        // saves.
        if (dTime - mKeepTime > 3000) {
            mKeepTime = dTime;
            return true;
        } else if (dTime - mKeepTime < 0) {
            mKeepTime = dTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * switch to new date
     */
    public boolean isDateChange(int stepCount) {
        // Today's yyyyMMdd string is parsed to an int and compared with the stored day.
        String newDate = mSimpleDateFormat.format(new Date());
        if (StringUtils.isNotBlank(newDate)) {
            // the stored day differs from today's date
            if (mStepAlarmClockDay != 0 && Integer.parseInt(newDate) != mStepAlarmClockDay) {
                try {
                    // Persists the new count, then books the delta since the old baseline into
                    // hour 23 of the previous day (1200 minus 1000 gives 200), and reloads
                    // mTodayStep for the new date. Returning true makes the caller skip counting.
                    writeToFile(stepCount);
                    //save previous date
                    saveStepToSqliteToLastDate(stepCount - mLastcount);
                    mLastcount = stepCount;
                    mStepAlarmClockDay = Integer.parseInt(newDate);
                    StepDataNowManager.getInstance(mContext).setStepAlarmClockDay(mStepAlarmClockDay);
                    getTodayTotalStep(mContext);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    getTodayTotalStep(mContext);
                    return false;
                }
            } else if (mStepAlarmClockDay == 0) {
                // First run: records today as the current day without booking any steps.
                try {
                    mStepAlarmClockDay = Integer.parseInt(newDate);
                    StepDataNowManager.getInstance(mContext).setStepAlarmClockDay(mStepAlarmClockDay);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Add to current hour
     *
     * @param stepCount steps
     */
    protected boolean saveStepToSqlite(int stepCount) throws Exception {
        // A negative delta returns false without writing; the hour key is yyyyMMddHH of the
        // current time.
        if (stepCount >= 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH");
            String fstepDate = simpleDateFormat.format(new Date());
            StepHelper.saveStepToSqliteByHour(stepCount, fstepDate, db);
            return true;
        }
        return false;
    }

    /**
     * Add to last hour of the previous date
     *
     * @param stepCount steps
     */
    protected boolean saveStepToSqliteToLastDate(int stepCount) throws Exception {
        if (stepCount >= 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            // The previous day is taken as now minus 24 hours, and "23" is appended to get a
            // yyyyMMdd23 key. If several days have passed, all pending steps still go to the day
            // before today.
            Date tmpAddDate = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            String fstepDate = simpleDateFormat.format(tmpAddDate) + "23";
            StepHelper.saveStepToSqliteByHour(stepCount, fstepDate, db);
            return true;
        }
        return false;
    }
}
