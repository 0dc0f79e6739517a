/*
 * Opens the app's SQLite database file at schema version 2 and creates the step record table when
 * the file does not exist yet. Callers use the public table-name constants in their queries.
 * onUpgrade does nothing, so a database at an older version keeps its tables as they are.
 */
package com.renvevik.tss.StepCounter.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mydata.db"; //資料庫名稱
    public static final String SLEEP_NEW_NAME = "NewSleepRecord"; //睡眠資料表名稱
    public static final String STEP_NEW_NAME = "NewStepRecord"; //步數資料表名稱
    public static final String ALARM_NAME = "AlarmTime";
    public static final String TEMP_NAME = "TempTime";

    public MyHelper(Context context) {
        // Version 2: raising this number makes SQLiteOpenHelper call onUpgrade on existing
        // databases.
        super(context, DB_NAME, null, 2);
    }


    //當資料庫不存在時 創建資料表
    @Override
    public void onCreate(SQLiteDatabase db) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar ca = Calendar.getInstance();//得到一個Calendar的實例
        ca.setTime(new Date()); //設置時間為當前時間
        ca.add(Calendar.DATE, -1);//減一天
        sdf.format(ca.getTime());

        // Only the step table is created here; _id, as an INTEGER PRIMARY KEY, gets a value from
        // SQLite when an insert leaves it out.
        db.execSQL("CREATE TABLE " + STEP_NEW_NAME +
                "(_id INTEGER PRIMARY KEY," +
                "fstepDate TEXT," +
                "fstepNum INTEGER," +
                "fstepDistance REAL," +
                "fstepCor REAL," +
                "flog INTEGER," +
                "fuserid TEXT DEFAULT('')," +
                "fdate INTEGER," +
                "fstepMinutes INTEGER);");
    }

    //資料庫升級用
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
