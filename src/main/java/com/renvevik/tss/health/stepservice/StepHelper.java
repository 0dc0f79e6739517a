/*
 * Adds a step delta to the SQLite row for one hour key such as yyyyMMddHH. db.queryData looks up
 * the key. An empty or "0" fstepDate counts as no row, and a new row is inserted with the delta as
 * its count. A matching key gets the delta added, and any other returned key also leads to an
 * insert.
 */
package com.renvevik.tss.health.stepservice;

import android.text.TextUtils;

import com.renvevik.tss.health.bean.StepBean;
import com.renvevik.tss.health.util.DatabaseUtil;
import com.renvevik.tss.health.util.DateUtils;

public class StepHelper {

    public static void saveStepToSqliteByHour(int stepCount, String fstepDate, DatabaseUtil db) throws Exception {
        StepBean step = db.queryData(fstepDate);
        if (TextUtils.isEmpty(step.fstepDate) || "0".equals(step.fstepDate)) {
            step.fstepDate = fstepDate;
            step.fallStepNum = stepCount;
            step.fdate = DateUtils.getCurrentTimeStamp();
            db.insert_step(step);
        } else {
            if (step.fstepDate.equals(fstepDate)) {
                step.fstepDate = fstepDate;
                // For example, a stored count of 40 plus a delta of 12 updates the row to 52.
                step.fallStepNum += stepCount;
                step.fdate = DateUtils.getCurrentTimeStamp();
                db.update_step(step);
            } else {
                step.fstepDate = fstepDate;
                step.fallStepNum = stepCount;
                step.fdate = DateUtils.getCurrentTimeStamp();
                db.insert_step(step);
            }
        }
    }
}
