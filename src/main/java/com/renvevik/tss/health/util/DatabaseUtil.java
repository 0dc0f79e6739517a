/*
 * Reads and writes daily step records in two SQLite tables with identical columns, defined by
 * MyHelper; each query, insert, update and delete method has a _GO twin for the second table.
 * These per-table methods open a database through the helper made by the Context constructor and
 * close it before returning, so that constructor must be used for them. A separate singleton path
 * (initializeInstance and getInstance plus the counted open and close methods) shares one database
 * handle through a static helper. Rows carry a text fstepDate and a timestamp in fdate.
 */
package com.renvevik.tss.health.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.renvevik.tss.health.bean.StepBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseUtil {
    /**
     * Built by initializeInstance with the no-argument constructor, so its context and helper stay
     * null; it reaches the database only through the static myHelper.
     */
    private static DatabaseUtil instance;
    Context context;
    /**
     * Helper shared by the counted open and close methods; it is set only by the first
     * initializeInstance call.
     */
    private static MyHelper myHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Number of outstanding counted opens. The database opens when the count goes from 0 to 1 and
     * closes when it returns to 0, so each getWritableDatabase or getReadableDatabase call needs
     * exactly one matching closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Per-object helper used by the query, insert, update and delete methods; null unless the
     * Context constructor was used.
     */
    private MyHelper helper;

    public DatabaseUtil(Context ct) {
        context = ct;
        helper = new MyHelper(ct);
    }

    public DatabaseUtil() {

    }

    /**
     * Only the first call takes effect; a later call with another helper is ignored, and the first
     * helper is kept.
     */
    public static synchronized void initializeInstance(MyHelper helper) {
        if (instance == null) {
            instance = new DatabaseUtil();
            myHelper = helper;
        }
    }

    public static synchronized DatabaseUtil getInstance(MyHelper helper) {
        if (instance == null) {
            initializeInstance(helper);
        }
        return instance;
    }

    /**
     * The password argument is not used. Only the first opener opens the database; for example,
     * two callers get the same handle and the counter reads 2. Later callers receive whatever
     * handle the first open call made, readable or writable.
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (mOpenCounter.incrementAndGet() == 1) {

            // Opening new database
            mDatabase = myHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = myHelper.getReadableDatabase();
        }
        return mDatabase;
    }

    /**
     * Closes the shared handle only when the count returns to zero; for example, after two opens,
     * the first close leaves the handle open.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database

            mDatabase.close();

        }
    }

    /**
     * Returns up to 40 rows, newest fdate first, filling only fstepDate, ftime (the fdate value
     * read as text) and fallStepNum. An empty table gives an empty list.
     */
    public List<StepBean> query_lastest_by_day() {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<StepBean> result = new ArrayList<StepBean>();
        Cursor cursor = null;

        cursor = db.query(MyHelper.STEP_NEW_NAME, null, null, null, null, null,
                "fdate desc", "40");


        while (cursor.moveToNext()) {
            StepBean sb = new StepBean();
            String stepdate = cursor.getString(cursor.getColumnIndex("fstepDate"));
            String time = cursor.getString(cursor.getColumnIndex("fdate"));
            int stepnum = cursor.getInt(cursor.getColumnIndex("fstepNum"));
            sb.fstepDate = stepdate;
            sb.ftime = time;
            sb.fallStepNum = stepnum;
            result.add(sb);

        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Same as query_lastest_by_day, but reads the second step table.
     */
    public List<StepBean> query_lastest_by_day_GO() {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<StepBean> result = new ArrayList<StepBean>();
        Cursor cursor = null;

        cursor = db.query(MyHelper.STEP_NEW_NAME2, null, null, null, null, null,
                "fdate desc", "40");


        while (cursor.moveToNext()) {
            StepBean sb = new StepBean();
            String stepdate = cursor.getString(cursor.getColumnIndex("fstepDate"));
            String time = cursor.getString(cursor.getColumnIndex("fdate"));
            int stepnum = cursor.getInt(cursor.getColumnIndex("fstepNum"));
            sb.fstepDate = stepdate;
            sb.ftime = time;
            sb.fallStepNum = stepnum;
            result.add(sb);

        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Deletes rows whose fstepDate text sorts before the string Utility.disTodayDay(-31) returns.
     * The comparison is on text, so it orders dates correctly only when both use the same
     * fixed-width format. Always returns true, because errors are caught and ignored.
     */
    public boolean delete_over_lastest_by_day() {
        Boolean result = true;

        try {

            SQLiteDatabase db = helper.getReadableDatabase();
            String delsql = "delete  from " + MyHelper.STEP_NEW_NAME + " where fstepDate < '" + Utility.disTodayDay(-31) + "'";
            db.execSQL(delsql);
            db.close();
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Same pruning for the second step table, and it likewise always returns true.
     */
    public boolean delete_over_lastest_by_day_GO() {
        Boolean result = true;
        try {

            SQLiteDatabase db = helper.getReadableDatabase();
            String delsql = "delete  from " + MyHelper.STEP_NEW_NAME2 + " where fstepDate < '" + Utility.disTodayDay(-31) + "'";
            db.execSQL(delsql);
            db.close();
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Inserts one row with flog fixed at 0 and fuserid left to its column default. fstepDate is
     * written as a quoted string and the numeric fields unquoted. Returns false only when execSQL
     * throws SQLException, and the database is closed in every case.
     */
    public boolean insert_step(StepBean data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Boolean result = true;


        String queryDateSql = "insert into " + MyHelper.STEP_NEW_NAME + "(fstepDate,fstepNum,fstepMinutes,fstepDistance,fstepCor,flog,fdate) values ('" + data.fstepDate + "' ," + data.fallStepNum + " ," + data.fallStepMinutes + " ," + data.fallStepDistance + "," + data.fallStepCor + ",0," + data.fdate + ")";

        try {
            db.execSQL(queryDateSql);
        } catch (SQLException se) {
            result = false;
        } finally {

            db.close();
        }
        return result;
    }

    /**
     * Same insert, into the second step table.
     */
    public boolean insert_step_GO(StepBean data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Boolean result = true;


        String queryDateSql = "insert into " + MyHelper.STEP_NEW_NAME2 + "(fstepDate,fstepNum,fstepMinutes,fstepDistance,fstepCor,flog,fdate) values ('" + data.fstepDate + "' ," + data.fallStepNum + " ," + data.fallStepMinutes + " ," + data.fallStepDistance + "," + data.fallStepCor + ",0," + data.fdate + ")";

        try {
            db.execSQL(queryDateSql);
        } catch (SQLException se) {
            result = false;
        } finally {

            db.close();
        }
        return result;
    }

    /**
     * Updates every row whose fstepDate equals the bean's date and returns the number of rows
     * changed, which is 0 when no row has that date.
     */
    public int update_step(StepBean data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("fstepNum", data.fallStepNum);
        cv.put("fstepMinutes", data.fallStepMinutes);
        cv.put("fstepDistance", data.fallStepDistance);
        cv.put("fstepCor", data.fallStepCor);
        cv.put("fdate", data.fdate);
        int result = db.update(MyHelper.STEP_NEW_NAME, cv, "fstepDate = ? ", new String[]{data.fstepDate});


        db.close();
        return result;

    }

    /**
     * Same update, against the second step table.
     */
    public int update_step_GO(StepBean data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("fstepNum", data.fallStepNum);
        cv.put("fstepMinutes", data.fallStepMinutes);
        cv.put("fstepDistance", data.fallStepDistance);
        cv.put("fstepCor", data.fallStepCor);
        cv.put("fdate", data.fdate);
        int result = db.update(MyHelper.STEP_NEW_NAME2, cv, "fstepDate = ? ", new String[]{data.fstepDate});


        db.close();
        return result;

    }

    /**
     * The userid argument is not used; rows are matched where fdate equals the current timestamp
     * from DateUtils. When several rows match, the last one read wins; when none match, the bean
     * keeps its default field values.
     */
    public StepBean queryData(String userid) {
        StepBean sb = new StepBean();

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(MyHelper.STEP_NEW_NAME, null, "fdate = ? ",
                new String[]{"" + DateUtils.getCurrentTimeStamp()}, null, null, null);
        while (cursor.moveToNext()) {

            int ID = cursor.getInt(cursor.getColumnIndex("_id"));
            String stepdate = cursor.getString(cursor.getColumnIndex("fstepDate"));
            int stepnum = cursor.getInt(cursor.getColumnIndex("fstepNum"));
            int stepminutes = cursor.getInt(cursor
                    .getColumnIndex("fstepMinutes"));
            Double stepdistance = cursor.getDouble(cursor
                    .getColumnIndex("fstepDistance"));
            Double stepcor = cursor.getDouble(cursor.getColumnIndex("fstepCor"));

            long fdate = cursor.getLong(cursor.getColumnIndex("fdate"));

            sb.fstepDate = stepdate;
            sb.fallStepNum = stepnum;
            sb.fallStepMinutes = stepminutes;
            sb.fallStepDistance = stepdistance;
            sb.fallStepCor = stepcor;
            sb.fdate = fdate;

        }

        cursor.close();
        db.close();
        return sb;
    }

    /**
     * Sums today's rows into one bean and spreads their steps over 24 slots. It uses a new
     * MyHelper built from the stored context rather than the helper field.
     */
    public StepBean queryToday_STEP() {
        MyHelper helper = new MyHelper(context);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date();
        String stepdate = sdf.format(curDate);
        SQLiteDatabase db = helper.getReadableDatabase();
        StepBean sb = new StepBean();

        // records written since midnight
        String sql = "select * from " + MyHelper.STEP_NEW_NAME + " where fdate >= '" + DateUtils.getMiddleNightTimeStamp() + "'";

        Cursor cursor = db.rawQuery(sql, null);
        // Pre-fills slots 0 to 23 with zero steps so that rows can add into them by index.
        for (int i = 0; i < 24; i++) {
            StepBean.Stepnum sn = new StepBean.Stepnum();
            sn.stepnum = 0;
            sn.date = "" + i;
            sb.sp.add(sn);
        }
        while (cursor.moveToNext()) {

            String sdate = cursor.getString(cursor.getColumnIndex("fstepDate"));
            long dataBaseDate = cursor.getLong(cursor.getColumnIndex("fdate"));
            // Each row replaces stepdate with a string built from its fdate, overwriting the
            // yyyyMMdd value formatted above; the last row's string ends up in the bean.
            stepdate = DateUtils.getDatabaseCurrentDateString(dataBaseDate);
            int stepnum = cursor.getInt(cursor.getColumnIndex("fstepNum"));
            int stepminutes = cursor.getInt(cursor
                    .getColumnIndex("fstepMinutes"));
            Double stepdistance = cursor.getDouble(cursor
                    .getColumnIndex("fstepDistance"));
            Double stepcor = cursor.getDouble(cursor.getColumnIndex("fstepCor"));

            long fdate = cursor.getLong(cursor.getColumnIndex("fdate"));

            sb.fstepDate = stepdate;
            // Totals start from the bean's default values and accumulate across all rows.
            sb.fallStepNum = sb.fallStepNum + stepnum;
            sb.fallStepMinutes = sb.fallStepMinutes + stepminutes;
            sb.fallStepDistance = sb.fallStepDistance + stepdistance;
            sb.fallStepCor = sb.fallStepCor + stepcor;
            // The last two digits of the date string pick the slot, e.g. a string ending in 14
            // lands in slot 14. Each row adds its steps to its slot.
            sb.sp.get(Integer.parseInt(stepdate) % 100).stepnum += stepnum;
            sb.fdate = fdate;

        }
        // Converts the totals after the loop: distance is divided by 1000, and minutes by 1000 and
        // then 60, so the summed minutes are treated as milliseconds. For example, 180000 becomes
        // 3.
        sb.fallStepDistance = sb.fallStepDistance / 1000;
        sb.fallStepMinutes = sb.fallStepMinutes / 1000 / 60;

        cursor.close();
        db.close();
        return sb;
    }


}
