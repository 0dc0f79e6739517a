/*
 * Opens the app's SQLite database file at schema version 1 and creates the app_registration table
 * when the file is first created. Upgrades are passed to AppRegistrationTable, which changes
 * nothing.
 */
package com.galtenex.fido.uaf.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_FILE = "isprint.db";
    private static final int DATABASE_VERSION = 1;
	private final String TAG = DbOpenHelper.class.getSimpleName();

	private SQLiteDatabase mDb;
	
	public DbOpenHelper(Context context) {
		super(context, DATABASE_FILE, null, DATABASE_VERSION);
    }
	
	/**
	 * Builds a new helper on every call and keeps none of them. The caller owns the returned
	 * writable database and must close it, as DbOp.close does.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		DbOpenHelper helper = new DbOpenHelper(context);
		return helper.getWritableDatabase();
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "DbOpenHelper.onCreate()-->creating tables");
        
        AppRegistrationTable.onCreate(db);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	AppRegistrationTable.onUpgrade(db, oldVersion, newVersion);
    }
}
