/*
 * Keeps a process-wide static application Context and uses it to read and write
 * LocalSharedPreference preferences and to post system notifications. The Context comes from
 * setContext or, lazily, from ApplicationContextProvider when getSharedPreferences or
 * savePreference finds it null. The two getters and showNotification do not try that fallback;
 * they return a default or do nothing instead.
 */
package com.galtenex.fido.uaf.rpclient;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.yessafe.sdk.R;

public class AppContext {
    private static final String TAG = "AppContext";
    /**
     * Shared by all static methods; once filled, it is kept for the life of the process.
     */
    private static Context mContext;

    // Types of notification
    public static final int NOTIF_DEFAULT = 1;
    /**
     * Only NOTIF_TRIAL_EXPIRED changes the notification id and text; NOTIF_SEVERE_ERROR is handled
     * the same way as NOTIF_DEFAULT.
     */
    public static final int NOTIF_SEVERE_ERROR = 2;
    public static final int NOTIF_TRIAL_EXPIRED = 3;

    public static Context getContext() {
        return mContext;
    }

    public static int getPreferenceInt(String key, int defaultValue) {
        if (mContext == null) {
            Log.e(TAG, "Application context is null");
            return defaultValue;
        }
        SharedPreferences pref = getSharedPreferences();
        return pref.getInt(key, defaultValue);
    }

    public static String getPreferenceString(String key) {
        if (mContext == null) {
            Log.e(TAG, "Application context is null");
            return null;
        }
        SharedPreferences pref = getSharedPreferences();
        return pref.getString(key, null);
    }

    /**
     * Falls back to the Context captured in ApplicationContextProvider.onCreate; if that has not
     * run either, a null Context is passed on.
     */
    public static SharedPreferences getSharedPreferences() {
        if (mContext == null) {
            mContext = ApplicationContextProvider.getContext();
        }
        
        return LocalSharedPreference.getSharedPreferences(mContext);
    }

    public static void savePreference(String key, String value) {
        if (mContext == null) {
            mContext = ApplicationContextProvider.getContext();
        }
        
        SharedPreferences.Editor prefs = getSharedPreferences().edit();
        // A null value removes the key instead of storing null. apply writes asynchronously, so
        // this call returns before the disk write finishes.
        if (value != null) {
            prefs.putString(key, value).apply();
        } else {
            prefs.remove(key).apply();
        }
    }

    public static void savePreference(String key, int value) {
        if (mContext == null) {
            mContext = ApplicationContextProvider.getContext();
        }
        SharedPreferences.Editor prefs = getSharedPreferences().edit();
        prefs.putInt(key, value).apply();
    }

    public static void setContext(Context context) {
        if (mContext == null) {
            // Only the first call takes effect, and it stores the application Context rather than
            // the caller's, so an Activity passed here is not kept.
            mContext = context.getApplicationContext();
            Log.w(TAG, "AppContext.setContext(): new Context");
        }
    }

    public static void showNotification(int type, String message) {
        if (mContext == null) {
            return;
        }
        // Notifications use id 1 unless the type is NOTIF_TRIAL_EXPIRED (id 3), so a new default
        // or severe-error notification replaces the previous one while a trial notice stays
        // separate.
        int id = NOTIF_DEFAULT;
        String prefix = "";
        switch (type) {
            case NOTIF_TRIAL_EXPIRED:
                prefix = mContext.getString(R.string.axb_fido_trial_version_expired);
                id = NOTIF_TRIAL_EXPIRED;
                break;
        }
        String title =  AppContext.mContext.getString(R.string.axb_fido_sdk_name);

        Notification.Builder builder = new Notification.Builder(mContext)
                .setSmallIcon(R.drawable.fido_microsd)
                .setContentTitle(title)
                .setContentText(prefix + message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setStyle(new Notification.BigTextStyle().bigText(prefix + message));

        // setVisibility exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
