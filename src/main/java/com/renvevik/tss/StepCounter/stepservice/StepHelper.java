/*
 * Adds a step increment to the database row keyed by a date-and-hour string, inserting a new row
 * when the lookup has no row for that key and adding to the existing total otherwise.
 */
package com.renvevik.tss.StepCounter.stepservice;

import android.text.TextUtils;

import com.renvevik.tss.StepCounter.bean.StepBean;
import com.renvevik.tss.StepCounter.util.DatabaseUtil;
import com.renvevik.tss.StepCounter.util.DateUtils;

public class StepHelper {
    public static void saveStepToSqliteByHour(int step, String fdate, DatabaseUtil db) throws Exception {
        StepBean bean = db.queryData(fdate);
        // An empty or "0" date, or a date that differs from the key, means no row exists for this
        // hour. Otherwise the steps are added to the row, for example 120 stored plus 15 gives
        // 135.
        if (TextUtils.isEmpty(bean.fstepDate) || "0".equals(bean.fstepDate) || !bean.fstepDate.equals(fdate)) {
            bean.fstepDate = fdate;
            bean.fallStepNum = step;
            bean.fdate = DateUtils.getCurrentTimeStamp();
            db.Insert_STEP(bean);
        } else {
            bean.fstepDate = fdate;
            bean.fallStepNum = bean.fallStepNum + step;
            bean.fdate = DateUtils.getCurrentTimeStamp();
            db.update_STEP(bean);

        }
    }
}
