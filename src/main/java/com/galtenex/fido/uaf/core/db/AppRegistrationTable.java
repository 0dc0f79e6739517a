/*
 * Defines the app_registration SQLite table: its column names, the schema run when the database is
 * first created, and fixed column positions for cursors queried with the array from
 * getColumnNames. Upgrades leave the table unchanged.
 */
package com.galtenex.fido.uaf.core.db;

import android.database.sqlite.SQLiteDatabase;

public class AppRegistrationTable {
	
	public static final String TABLE_NAME = "app_registration";
	
	public interface FIELD {
		public static final String ID = "_id";
	    public static final String APP_ID = "app_id";
	    public static final String KEY_ID = "key_id";
	    public static final String KEY_HANDLE = "key_handle";
	}
	
	public static String[] getColumnNames() {
		return new String[] { FIELD.ID, FIELD.APP_ID, FIELD.KEY_ID, FIELD.KEY_HANDLE };
	}
	
	public static void onCreate(SQLiteDatabase db) {
		final String SCHEMA = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + 
				FIELD.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				FIELD.APP_ID + " VARCHAR(200), " +
				FIELD.KEY_ID + " VARCHAR(50), " +
				FIELD.KEY_HANDLE + " VARCHAR(2000) " +
				")";
		
		db.execSQL(SCHEMA);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//nothing to do
	}
	
	/**
	 * Each index must equal its column's position in getColumnNames. Reordering either one makes
	 * DbOp read the wrong column.
	 */
	public static interface FIELD_IDX {
		public static final int ID = 0;
	    public static final int APP_ID = 1;
	    public static final int KEY_ID = 2;
	    public static final int KEY_HANDLE = 3;
	}
}
