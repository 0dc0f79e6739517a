/*
 * Defines the health.db SQLite schema at version 2 and creates two step tables with identical
 * columns when the database is first made. The table names are public constants that DatabaseUtil
 * uses to build its SQL. onUpgrade does nothing, so raising the version number leaves existing
 * tables as they are.
 */
package com.renvevik.tss.health.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "health.db";
    public static final String SLEEP_NEW_NAME = "NewSleepRecord";
    public static final String STEP_NEW_NAME = "NewStepRecord";
    public static final String STEP_NEW_NAME2 = "NewStepRecordGo";
    public static final String TEMP_NAME = "TempTime";
    public static final String ALARM_NAME = "AlarmTime";


    public MyHelper(Context context) {
        // SQLiteOpenHelper calls onCreate only when no database file exists yet.
        super(context, DB_NAME, null, 2);


    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar now = Calendar.getInstance();
        Date curDate = new Date();
        now.setTime(curDate);
        now.add(Calendar.DATE, -1);
        String simplifyOldDate = sdf.format(now.getTime());


        //创建新版计步表
        db.execSQL("CREATE TABLE " + STEP_NEW_NAME + "(_id INTEGER PRIMARY KEY,"
                + "fstepDate TEXT," + "fstepNum INTEGER,"
                + "fstepDistance REAL," + "fstepCor REAL," + "flog INTEGER,"
                + "fuserid TEXT DEFAULT('')," + "fdate INTEGER,"
                + "fstepMinutes INTEGER" + ");");

        // Same columns as the first table; because _id is an INTEGER PRIMARY KEY, SQLite assigns
        // it a row id when an insert leaves it out, as the inserts in DatabaseUtil do.
        db.execSQL("CREATE TABLE " + STEP_NEW_NAME2 + "(_id INTEGER PRIMARY KEY,"
                + "fstepDate TEXT," + "fstepNum INTEGER,"
                + "fstepDistance REAL," + "fstepCor REAL," + "flog INTEGER,"
                + "fuserid TEXT DEFAULT('')," + "fdate INTEGER,"
                + "fstepMinutes INTEGER" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
