/*
 * Static holder of process-wide ASM state on Android: one Context, a lazily opened DbOp database,
 * a kept TokenApi instance, and a private SharedPreferences file for token type, biometric type
 * and device ID. The Context must be set, through the constructor or setContext, before anything
 * else is used. The preference getters and setters, showNotification and showToast return early
 * when it is null. The class also offers utilities: the signing-certificate MD5 fingerprint,
 * device ID generation, timestamps, notifications, and toasts posted to the main thread.
 */
package com.galtenex.fido.uaf.asm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.galtenex.fido.uaf.asm.info.UafAuthenticator;
import com.galtenex.fido.uaf.core.BioType;
import com.galtenex.fido.uaf.asm.generic.wrapper.TokenType;
import com.galtenex.fido.uaf.core.db.DbOp;
import com.galtenex.fido.uaf.rpclient.ApplicationContextProvider;
import com.galtenex.fido.uaf.safetrust.TokenApi;
import com.galtenex.yessafe.sdk.R;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AsmContext {
	private final static String TAG = "AsmContext";
	
	/**
	 * Shared by every static method; the constructor always replaces it, while setContext only
	 * fills it when it is empty.
	 */
	private static Context mContext = null;
	/**
	 * Opened by the first getDb call and discarded by closeDB, so each getDb after closeDB opens a
	 * new DbOp.
	 */
	private static DbOp mDb = null;
	
	// error code
	public static final int NOTIF_SCREEN_LOCK_NOT_SET = 801;
	public static final int NOTIF_FINGERLOGIN_NOTAVAIL = 802;	// not available
	public static final int NOTIF_CANNOT_INIT_PKCS11 = 992;
	public static final int NOTIF_SEVERE_ERROR = 990;
	public static final int NOTIF_WARNING = 991;
	public static final int NOTIF_TRIAL_EXPIRED = 995;

	// SharedPreferences
	private static final String PREF_TOKEN_TYPE = "PREF_TOKEN_TYPE";
	private static final String PREF_BIO_TYPE = "PREF_BIO_TYPE";
	private static final String PREF_DEVICE_ID = "PREF_DEVICE_ID";

	/**
	 * Null until keepTokenApiInstance stores an instance.
	 */
	private static TokenApi gToken;
	
	public static final boolean ENABLE_TRIAL_EXPIRE = true;

	public static final long TRIAL_EXPIRE_DAYS = 90;
	
	public AsmContext(Context context) {
		mContext = context;
	}
	
	public static String getBuildConfigVersionName() {
		return "1.0.0";
	}
	
	public static String getBuildConfigApplicationID(Context context) {
		// The application ID returned is the MD5 fingerprint of the signing certificate, not the
		// package name.
		return getMd5String(context);
	}
	
	/** MD5 fingerprint of the app signing certificate, colon separated */
	private static String getMd5String(Context context) {
		// A null context gives an empty string, whereas a lookup or digest failure gives null.
		if (context == null)
			return "";
		
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signature is fingerprinted.
			byte[] cert = info.signatures[0].toByteArray();

			return doFingerprint(cert, "MD5");

		} catch (Exception e) {
			e.printStackTrace();
		}
			    
		return null;
	}
	
	public static String generateDeviceId() {
		// Needs mContext already set; this method does not check it.
		WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		String address = info.getMacAddress();

		// Example: a MAC of 0A:1B:2C:3D:4E:5F becomes 0a1b2c3d4e5f, and the ID is that followed by
		// "::" and the build serial.
		address = address.replace(":","").toLowerCase();
		
		String androidId = address + "::" + android.os.Build.SERIAL; 

		Log.d(TAG, "genDeviceId() = " + androidId);

		// Stored so that later getDeviceId calls return this value instead of generating a new
		// one.
		savePreference(AsmContext.PREF_DEVICE_ID, androidId);

		return androidId;
	}
	
	public static BioType getBioType() {
		String bioTypeStr = AsmContext.getPreferenceString(AsmContext.PREF_BIO_TYPE);
		
		// Null when the preference was never set or was removed by resetTokenType or
		// removeUserInfo; a stored name with no matching constant also gives null through the
		// catch below.
		if (bioTypeStr == null)
			return null;
		
		try {
			return BioType.valueOf(bioTypeStr);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	public static Context getContext() {
		// Only this getter falls back to the application-wide provider; the other helpers read
		// mContext directly.
		if (mContext == null)
			return ApplicationContextProvider.getContext();
		
		return mContext;
	}
	
	public static DbOp getDb() {
		// Created with mContext, so mContext must be set before the first call.
		if (mDb == null)
			mDb = new DbOp(mContext);
		
		return mDb;
	}
	
	public static String getDeviceId() {
		String androidId = getPreferenceString(AsmContext.PREF_DEVICE_ID);
		
		// A new ID is generated only when none is stored, for example after removeUserInfo.
		if (androidId == null)
			androidId = generateDeviceId();
		
		return androidId;
	}
	
	public static String getPreferenceString(String key) {
		if (mContext == null) {
			Log.e(TAG, "Application context is null");
			return null;
		}
		
		SharedPreferences pref = getSharedPreferences();
		String value = pref.getString(key, null);
		
		return value;
	}
	
	private static boolean removeParam(String key) {
	    if (mContext == null) {
			Log.e(TAG, "Application context is null");
			return false;
		}
	    
	    SharedPreferences pref = getSharedPreferences();
	    pref.edit().remove(key).apply();
	    return true;
	}
	
	
	/** get shared prefs object */
	public static SharedPreferences getSharedPreferences() {
		// Every preference in this class lives in this one private file.
		return mContext.getSharedPreferences("isprint_pref", Context.MODE_PRIVATE);
	}
	
	public static int getPreferenceInt(String key, int defValue) {
		if (mContext == null) {
			Log.e(TAG, "Application context is null");
			return defValue;
		}
		
		SharedPreferences pref = getSharedPreferences();
		int value = pref.getInt(key, defValue);
		
		return value;
	}
	
	public static String getTimeStamp() {
		final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
		// Formatted in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar cal = Calendar.getInstance();
        return sdf.format(cal.getTime());
	}
	
	/** obtain token API instance, if it had already been initialized */
	public static TokenApi getTokenApiInstance() {
		return gToken;		
	}
	
	public static TokenType getTokenType() {
		String tokenTypeStr = getPreferenceString(PREF_TOKEN_TYPE);
		
		if (tokenTypeStr == null)
			return null;
		
		try {
			return TokenType.valueOf(tokenTypeStr);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	/**
	 * Tries to initialize the token API.
	 * @return always true
	 */
	public static boolean isTrialExpired(Context context) {
		// Try if we can initialize token API
		try {
			// The instance created here is not kept; only keepTokenApiInstance stores one for
			// getTokenApiInstance. Init failures are printed and do not change the result.
			new TokenApi(context).init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Keep token API instance
	 */
	public static void keepTokenApiInstance(TokenApi token) {
		gToken = token;
	}
	
	/**
	 * Remove user related preferences
	 * @return true
	 **/
	public static boolean removeUserInfo() {
		// Clears the stored types, the device ID, the register counter for this authenticator's
		// AAID and two further keys, so the next getDeviceId generates a new ID.
		removeParam(PREF_BIO_TYPE);
		removeParam(PREF_TOKEN_TYPE);
		removeParam(PREF_DEVICE_ID);
		removeParam("REGISTER_COUNTER_" + UafAuthenticator.MY_AAID);
		removeParam("REGISTER_COUNTER_" + UafAuthenticator.MY_AAID);
		removeParam("PREF_ASM_TOKEN");
		removeParam("FAIL_TIME");
		return true;
	}
	
	public static void resetTokenType() {
		// A null value makes savePreference remove the key, so both getters return null
		// afterwards.
		savePreference(PREF_TOKEN_TYPE, null);
		savePreference(PREF_BIO_TYPE, null);
	}
	
	public static void savePreference(String key, int value) {
		if (mContext == null) {
			Log.e(TAG, "Application context is null");
			return;
		}
		
		// apply writes to disk asynchronously, but the new value is visible to getPreferenceInt at
		// once.
		getSharedPreferences().edit().putInt(key, value).apply();
	}
	
	public static void savePreference(String key, String value) {
		if (mContext == null) {
			Log.e(TAG, "Application context is null");
			return;
		}
		
		SharedPreferences.Editor prefEditor = getSharedPreferences().edit();
		
		// Null removes the key rather than storing a null string.
		if (value != null)
			prefEditor.putString(key, value).apply();
		else
			prefEditor.remove(key).apply();
	}
	
	public static void saveTokenType(TokenType tokenType) {
		if (tokenType != null)
			savePreference(PREF_TOKEN_TYPE, tokenType.toString());
		else
			savePreference(PREF_TOKEN_TYPE, null);
	}
	
	public static void setBioType(BioType bioType) {
		if (bioType == null)
			savePreference(PREF_BIO_TYPE, null);
		else
			savePreference(PREF_BIO_TYPE, bioType.toString());
	}
	
	public static void setContext(Context context) {
		if (mContext == null) {
			// Only the application context is stored, and later calls are ignored once a context
			// is set.
			mContext = context.getApplicationContext();			
			Log.w(TAG, "AsmContext.setContext(): new Context");
		}
	}
	
	public static void showNotification(int errCode, String message){
	    if (mContext == null) {
			return;
		}
	    
		String strNotifMessage = "";
		
		// errCode both selects the prefix text and serves as the notification ID, so a later
		// notification with the same code replaces the earlier one. Codes without a case here,
		// such as NOTIF_WARNING, show only the caller's message.
		switch (errCode){
			
			case NOTIF_SCREEN_LOCK_NOT_SET:
				strNotifMessage = mContext.getString(R.string.gtasm_notif_screen_lock_not_set);
				break;
			case NOTIF_FINGERLOGIN_NOTAVAIL:
				strNotifMessage = mContext.getString(R.string.gtasm_notif_fingerlogin_na);
				break;
			case NOTIF_CANNOT_INIT_PKCS11:
				strNotifMessage = mContext.getString(R.string.gtasm_notif_can_not_init_pkcs11);
				break;
			case NOTIF_TRIAL_EXPIRED:
				strNotifMessage = mContext.getString(R.string.gtasm_notif_trial_expired);
				break;
			default:
				break;
		}
		
		// The caller's message is appended with no separator.
		strNotifMessage += message;
		
	    String title = mContext.getString(R.string.gtasm_name);

	    Notification.Builder builder = new Notification.Builder(mContext)
	    .setSmallIcon(R.drawable.fido_microsd)
	    .setContentTitle(title)
	    .setContentText(strNotifMessage)
	    .setAutoCancel(true)
	    .setDefaults(Notification.DEFAULT_ALL)
	    .setPriority(Notification.PRIORITY_MAX)
	    .setStyle(new Notification.BigTextStyle()
	    .bigText(strNotifMessage));
	    
	    // setVisibility exists only from API 21, so older devices skip it.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
	    }

	    NotificationManager notificationManager = 
	      (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.notify(errCode, builder.build());
	}
	
	/**
	 *Show toast message.
	 *@param text message
	 *@param length toast duration
	*/
	public static void showToast(final String text, final int length) {
		if (mContext == null) {
			return;
		}
		// Posting to the main looper lets callers on any thread show a toast, since Toast needs a
		// looper thread.
		new Handler(mContext.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, text, length).show();
			}
		});
	}
	
	public static void showToast(int resId, int length) {
		if (mContext == null) {
			return;
		}
		
		showToast(mContext.getString(resId), length);
	}
	
	private static String doFingerprint(byte[] keyBytes, String algorithm) throws Exception {
	    MessageDigest md = MessageDigest.getInstance(algorithm);
	    md.update(keyBytes);
	    byte digestBytes[] = md.digest();
	    StringBuilder digestString = new StringBuilder();
	    for (int i = 0; i < digestBytes.length; i++) {
		   if (i != 0) digestString.append(":");
	       // Masks the signed byte to 0..255, and values below 0x10 get a leading zero so each
	       // byte is two hex digits. Example: bytes 0x0A, 0xFF give "0a:ff", and a 16-byte MD5
	       // digest gives 47 characters.
	       int digestByte = 0xff & digestBytes[i];
	       if (digestByte < 0x10) {
	    	   digestString.append("0").append(Integer.toHexString(digestByte));
	       }
	       else {
	    	   digestString.append(Integer.toHexString(digestByte));	    	
	       }
	    }
	    return digestString.toString();
	}
	
	public static void cancelNotifications() {
		// Only these two IDs are cleared; other notifications stay.
		int notifIds[] = {NOTIF_SEVERE_ERROR, NOTIF_CANNOT_INIT_PKCS11};
		
		for (int notifId : notifIds) {
			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(notifId);			
		}
	}

	public static void cancelNotification(int notifId) {
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notifId);
	}

	public static void closeDB() {
		// Does nothing when no database is open.
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}
}
