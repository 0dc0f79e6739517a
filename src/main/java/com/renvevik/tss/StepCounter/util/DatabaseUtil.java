/*
 * Reads and writes step records in the step table of the SQLite database that MyHelper opens.
 * There are two ways to use it. An instance built with a Context owns its own MyHelper and serves
 * the query, insert and update methods, and each of these opens a database and closes it before
 * returning. The singleton from getInstance holds a shared helper and counts callers, so its
 * database is opened by the first get and closed when the count falls back to zero.
 * queryToday_STEP sums today's rows into totals and 24 hourly buckets, and query_lastest_by_day
 * folds rows into one entry per day.
 */
package com.renvevik.tss.StepCounter.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.renvevik.tss.StepCounter.bean.StepBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseUtil {

    private static DatabaseUtil instance;
    /**
     * Helper used by the singleton; only the first initializeInstance call sets it.
     */
    private static MyHelper myHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Number of callers holding the shared database: each get adds one and each closeDatabase
     * takes one away.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();


    /**
     * Helper of a Context-built instance, used by the query, insert and update methods.
     */
    private MyHelper helper;

    Context context;


    public DatabaseUtil(Context context) {

        this.context = context;
        helper = new MyHelper(context);

    }

    public DatabaseUtil() {

    }

    /**
     * Only the first call stores the helper; later calls with a different helper keep the first
     * one.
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

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        // Only the call that takes the count from 0 to 1 opens the database, and later calls get
        // the same object, so each call must be matched by one closeDatabase.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = myHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        // Shares mDatabase and the count with getWritableDatabase, so while a writable handle is
        // held, this returns that same writable database.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = myHelper.getReadableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Closes only when the last holder releases it; while the count stays above zero the
        // database stays open.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();

        }
    }

    /**
     * 查詢目前時間戳記的步數資料
     *
     * @param date : 未使用
     * @return : 返回查到的步數
     */
    public StepBean queryData(String date) {
        StepBean data = new StepBean();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Matches rows whose fdate equals DateUtils.getCurrentTimeStamp() as text. Each matching
        // row overwrites the bean, so the last row read wins, and with no match the new bean is
        // returned unchanged.
        Cursor cursor = db.query(helper.STEP_NEW_NAME, null, "fdate = ? "
                , new String[]{"" + DateUtils.getCurrentTimeStamp()}, null, null, null);
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            String fstepDate = cursor.getString(cursor.getColumnIndex("fstepDate"));
            int fallStepNum = cursor.getInt(cursor.getColumnIndex("fstepNum"));
            int fallStepMinutes = cursor.getInt(cursor.getColumnIndex("fstepMinutes"));
            Double fallStepDistance = cursor.getDouble(cursor.getColumnIndex("fstepDistance"));
            Double fallStepCor = cursor.getDouble(cursor.getColumnIndex("fstepCor"));

            long fdate = cursor.getLong(cursor.getColumnIndex("fdate"));


            data.fstepDate = fstepDate;
            data.fallStepNum = fallStepNum;
            data.fallStepMinutes = fallStepMinutes;
            data.fallStepDistance = fallStepDistance;
            data.fallStepCor = fallStepCor;
            data.fdate = fdate;

        }
        cursor.close();
        db.close();
        return data;
    }


    /**
     * 插入一组数据
     */
    public boolean Insert_STEP(StepBean stepsData) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // flog is always written as 0 and fuserid takes its column default; SQLite assigns _id
        // because it is the INTEGER PRIMARY KEY.
        String sql = "insert into " + helper.STEP_NEW_NAME + "(fstepDate,fstepNum,fstepMinutes,fstepDistance,fstepCor,flog,fdate) values (?,?,?,?,?,0,?)";
        // Stays false when execSQL throws an SQLException, which is swallowed; the database is
        // closed in either case.
        boolean isSuccess = false;

        try {
            db.execSQL(sql, new Object[]{stepsData.fstepDate, stepsData.fallStepNum, stepsData.fallStepMinutes,
                    stepsData.fallStepDistance, stepsData.fallStepCor, stepsData.fdate});
            isSuccess = true;
        } catch (SQLException e) {
        } finally {
            db.close();
        }

        return isSuccess;
    }


    /**
     * @param stepsData
     * @return 更新的資料筆數
     */
    public int update_STEP(StepBean stepsData) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("fstepNum", stepsData.fallStepNum);
        values.put("fstepMinutes", stepsData.fallStepMinutes);
        values.put("fstepDistance", stepsData.fallStepDistance);
        values.put("fstepCor", stepsData.fallStepCor);
        values.put("fdate", stepsData.fdate);


        // Matches on fstepDate, so every row with that text is overwritten and their count is
        // returned; 0 means no row matched and nothing is inserted.
        int updateData = db.update(helper.STEP_NEW_NAME, values, "fstepDate = ? ",
                new String[]{stepsData.fstepDate});
        db.close();
        return updateData;


    }

    /**
     * 抓今天步數
     */

    public StepBean queryToday_STEP() {

        MyHelper helper = new MyHelper(context);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String str = formatter.format(date);

        SQLiteDatabase db = helper.getReadableDatabase();
        StepBean stepsData = new StepBean();

        // Takes every row whose fdate is at or after DateUtils.getMiddleNightTimeStamp(), compared
        // as the quoted value in the SQL text.
        Cursor cursor = db.rawQuery("select * from " + helper.STEP_NEW_NAME + " where fdate >= '" + DateUtils.getMiddleNightTimeStamp() + "'", null);

        // 先建立24小時的空資料

        for (int i = 0; i < 24; i++) {
            // Fills 24 zero buckets whose list index equals the hour, so rows below can add
            // straight into sp.get(hour).
            StepBean.Stepnum data = new StepBean.Stepnum();

            data.stepnum = 0;
            data.date = i + "";

            stepsData.sp.add(data);

        }


        while (cursor.moveToNext()) {
            String fstepDate = cursor.getString(cursor.getColumnIndex("fstepDate"));


            long dateLong = cursor.getLong(cursor.getColumnIndex("fdate"));
            String fdate = DateUtils.getDatabaseCurrentDateString(dateLong);

            int fallStepNum = cursor.getInt(cursor.getColumnIndex("fstepNum"));
            int fallStepMinutes = cursor.getInt(cursor.getColumnIndex("fstepMinutes"));
            Double fallStepDistance = cursor.getDouble(cursor.getColumnIndex("fstepDistance"));
            Double fallStepCor = cursor.getDouble(cursor.getColumnIndex("fstepCor"));
            long fdate_long = cursor.getLong(cursor.getColumnIndex("fdate"));


            stepsData.fstepDate = fdate;
            stepsData.fallStepNum += fallStepNum;
            stepsData.fallStepMinutes += fallStepMinutes;
            stepsData.fallStepDistance += fallStepDistance;
            stepsData.fallStepCor += fallStepCor;


            // 24小時
            int hour = Integer.parseInt(fdate) % 100;

            // The hour is taken from the last two digits of the formatted fdate, so text ending in
            // 07 adds its steps to bucket 7.
            stepsData.sp.get(hour).stepnum += fallStepNum;
            stepsData.fdate = fdate_long;

        }

        // The totals are scaled once, after all rows are summed: distance is divided by 1000 and
        // minutes by 60000 (1000*60).
        stepsData.fallStepDistance /= 1000;
        stepsData.fallStepMinutes /= (1000*60);

        cursor.close();
        db.close();
        return stepsData;
    }


    /**
     * 查詢指定日期之後的資料，並按天加總步數
     */
    public List<StepBean> query_lastest_by_day(String date) {
        // Rows are grouped only while they come one after another in cursor order, because the
        // query sets no ordering.
        SQLiteDatabase db = helper.getReadableDatabase();
        List<StepBean> stepsData = new ArrayList<>();
        //查询指定日期之后的数据
        Cursor cursor = db.query(helper.STEP_NEW_NAME, null, " fstepDate >= ? "
                , new String[]{date}, null, null, null);
        while (cursor.moveToNext()) {
            StepBean stepBean = new StepBean();


            long dateLong = cursor.getLong(cursor.getColumnIndex("fdate"));
            String fdate = DateUtils.getDatabaseCurrentDateString(dateLong);

            String datetime = cursor.getString(cursor.getColumnIndex("fstepDate"));

            stepBean.ftime = fdate;
            // fstep holds the step count as text, so the grouping below parses it with
            // Integer.parseInt.
            stepBean.fstep = cursor.getString(cursor.getColumnIndex("fstepNum"));
            stepsData.add(stepBean);

        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH");
        List<StepBean> result = new ArrayList<>();
        StepBean oldStepBean = null;

        // sum is the running total of the current day entry; an empty cursor leaves the result
        // list empty.
        int sum = 0;
        for (int i = 0; i < stepsData.size(); i++) {
            if (i == 0) {
                StepBean stepBean = stepsData.get(0);
                StepBean stepBean2 = new StepBean();
                // The first eight characters of ftime form the day key, and this row's steps start
                // the running sum.
                stepBean2.ftime = stepBean.ftime.substring(0, 8);
                stepBean2.fstep = stepBean.fstep;
                sum = Integer.parseInt(stepBean.fstep);
                result.add(stepBean2);


                oldStepBean = stepBean2;

            } else {
                StepBean stepBean = stepsData.get(i);
                String oldday = oldStepBean.ftime;
                String day = stepBean.ftime;

                // A row joins the current day when its full ftime contains that eight-character
                // key; otherwise a new entry starts and the sum restarts. For example, steps 100
                // and 50 under one key, then 30 under a new key, give entries 150 and 30.
                if (day.contains(oldday)) {
                    sum = sum + Integer.parseInt(stepBean.fstep);
                    oldStepBean.fstep = sum + "";
                } else {
                    StepBean stepBean2 = new StepBean();
                    stepBean2.ftime = stepBean.ftime.substring(0, 8);
                    stepBean2.fstep = stepBean.fstep;
                    sum = Integer.parseInt(stepBean.fstep);
                    result.add(stepBean2);
                    oldStepBean = stepBean2;
                }
            }
        }


        cursor.close();
        db.close();

        return result;
    }
}
