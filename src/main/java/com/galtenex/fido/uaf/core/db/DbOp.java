/*
 * Stores and reads app registrations through the database that DbOpenHelper opens in the
 * constructor. addRegistration writes one row per app ID and key ID, with the key handle stored as
 * URL-safe base64 text. findKeyHandleByKeyid decodes that text back to bytes, loadAllRegistrations
 * groups rows into one AppRegistration per app ID, and deleteRegistration removes matching rows.
 * close releases the database and nulls the reference, so any later call on the same instance
 * throws NullPointerException.
 */
package com.galtenex.fido.uaf.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galtenex.fido.uaf.asm.bo.AppRegistration;
import com.galtenex.fido.uaf.core.util.Base64Util;

import java.util.ArrayList;

public class DbOp {
	
	public static final int FALSE = 0;
	public static final int TRUE = 1;
	
	public static final int DB_SUCC = 0;
	public static final int DB_ERROR = -1;
	public static final int INVALID_ID = -1;
	
	private SQLiteDatabase mDb;
	@SuppressWarnings("unused")
	private Context mContext;
	
	public DbOp(Context context) { 
		mContext = context;
		mDb = DbOpenHelper.getDatabase(context);
	}
	
	/**
	 * Returns the new row ID from SQLiteDatabase.insert, or -1 if the insert fails. The same app
	 * ID and key ID can be inserted more than once.
	 */
	public long addRegistration(String appID, String keyID, byte[] keyHandle) {
		String keyHandleStr = Base64Util.urlEncode(keyHandle);
		
		ContentValues values = new ContentValues();
		values.put(AppRegistrationTable.FIELD.APP_ID, appID);
		values.put(AppRegistrationTable.FIELD.KEY_ID, keyID);
		values.put(AppRegistrationTable.FIELD.KEY_HANDLE, keyHandleStr);
		return mDb.insert(AppRegistrationTable.TABLE_NAME, null, values);
	}

	public void close() {
		mDb.close();
		mDb = null;
	}
	
	/**
	 * Matches on key ID alone. If several rows share it, only the first row the cursor returns is
	 * decoded. Returns null when no row matches or the query yields no cursor.
	 */
	public byte[] findKeyHandleByKeyid(String keyID) {
		final String[] colNames = AppRegistrationTable.getColumnNames();
		final String where = AppRegistrationTable.FIELD.KEY_ID + "=?";
		final String[] args = { keyID };
		Cursor cursor = mDb.query(AppRegistrationTable.TABLE_NAME, colNames, where, args, null, null, null);
		if (cursor == null) return null;
		
		byte[] keyHandle = null;
		if (cursor.moveToFirst()) {
			String keyHandleStr = cursor.getString(AppRegistrationTable.FIELD_IDX.KEY_HANDLE);
			keyHandle = Base64Util.urlDecode(keyHandleStr);
		}
		cursor.close();
		
		return keyHandle;
	}

	public AppRegistration[] loadAllRegistrations() {
		final String[] colNames = AppRegistrationTable.getColumnNames();
		// Sorting by app ID keeps each app's rows adjacent. Within an app, rows run by descending
		// row ID, so the newest key ID comes first.
		final String orderBy = AppRegistrationTable.FIELD.APP_ID + ", " + AppRegistrationTable.FIELD.ID + " DESC";
		Cursor cursor = mDb.query(AppRegistrationTable.TABLE_NAME, colNames, null, null, null, null, orderBy);
		if (cursor == null) return new AppRegistration[0];
		
		String currentAppID = null;
		ArrayList<AppRegistration> appRegs = new ArrayList<AppRegistration>();
		ArrayList<String> keyIDList = new ArrayList<String>();
		
		/** Load the data from the database, the keyIDs for each appID are guaranteed to be sorted latest first **/
		while (cursor.moveToNext()) {
			String appID = cursor.getString(AppRegistrationTable.FIELD_IDX.APP_ID);
			String keyID = cursor.getString(AppRegistrationTable.FIELD_IDX.KEY_ID);
			
			// When the app ID changes, the key IDs gathered so far are flushed as the previous
			// app's AppRegistration. The null check skips this on the first row. Example: rows
			// (a,k2),(a,k1),(b,k3) flush a:[k2,k1] here, and b:[k3] after the loop.
			if (!appID.equals(currentAppID) && currentAppID != null) {
				String[] keyIDs = keyIDList.toArray(new String[keyIDList.size()]);
				AppRegistration appReg = new AppRegistration(currentAppID, keyIDs);
				appRegs.add(appReg);
				
				keyIDList = new ArrayList<String>();
			}
			
			keyIDList.add(keyID);
			currentAppID = appID;
		}
		
		cursor.close();
		
		/** don't forget to add the last entry **/
		if (currentAppID != null) {
			String[] keyIDs = keyIDList.toArray(new String[keyIDList.size()]);
			AppRegistration appReg = new AppRegistration(currentAppID, keyIDs);
			appRegs.add(appReg);
		}
		
		return appRegs.toArray(new AppRegistration[appRegs.size()]);
	}

	/**
	 * Returns the number of rows deleted. Both app ID and key ID must match, so 0 means no such
	 * registration.
	 */
	public int deleteRegistration(String appID, String keyID) {
		final String where = AppRegistrationTable.FIELD.APP_ID + "=? AND " + AppRegistrationTable.FIELD.KEY_ID + "=?";
		final String[] args = { appID, keyID };
		return mDb.delete(AppRegistrationTable.TABLE_NAME, where, args);
	}	
}
