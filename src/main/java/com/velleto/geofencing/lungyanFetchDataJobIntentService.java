/*
 * onHandleWork checks the isEnableBackgroundFetch preference, and when it is set, downloadCaseData
 * makes one blocking request for the case JSON. On status 200 the raw body is cached in shared
 * preferences, and then lungyanGeofenceUtils re-registers geofences if permissions and location
 * allow.
 */
package com.velleto.geofencing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.dynatrace.android.callback.OkCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the case list in the background, stores it in the shared preferences
 * and re-registers the geofences when location access is available.
 */
public class lungyanFetchDataJobIntentService extends JobIntentService {

    /**
     * Differs from GeofenceTransitionsJobIntentService's job id, since JobIntentService ties each
     * id to one service class.
     */
    private static final int JOB_ID = 20200306;
    /**
     * Preference key for the raw case list JSON. GeofenceTransitionsJobIntentService reads the
     * same key.
     */
    public static final String lungyan_19_CASE_LIST = "lungyan_19_CASE_LIST";

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, lungyanFetchDataJobIntentService.class, JOB_ID, intent);
    }


    @Override
    protected void onHandleWork(Intent intent) {

        SharedPreferences prefs = getSharedPreferences(lungyanGeofenceUtils.USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE);

        // A missing flag counts as enabled, so fetching runs unless false has been stored.
        boolean isEnableBackgroundFetch = prefs.getBoolean("isEnableBackgroundFetch", true);

        if(isEnableBackgroundFetch) {
            downloadCaseData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void downloadCaseData() {
        Log.i("morgan","downloadCaseData");

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url("https://casemap.example/lungyan-19-map/lungyan-19-case-data.json" )
                .build();

        try {

            // OkCallback.execute returns the Response directly, so the request runs synchronously
            // on the JobIntentService worker thread.
            Response response = OkCallback.execute(client.newCall(request));

            // Only status 200 replaces the cache. Any other status logs the body and leaves the
            // previously stored list in place.
            if(response.code() == 200) {

                setlungyanPreference(lungyan_19_CASE_LIST, response.body().string());


                lungyanGeofenceUtils geofenceUtils = new lungyanGeofenceUtils(getApplicationContext());

                // Without permissions or location, the new data is cached but geofences are not
                // re-registered on this run.
                if(geofenceUtils.checkPermissions() && geofenceUtils.isLocationEnabled()) {
                    geofenceUtils.addGeofences();
                }

            }
            else {
                Log.e("morgan", response.body().string());
            }

        }catch (Exception e) {
            // Any exception, network or otherwise, is logged and swallowed. If it happens before
            // the store, the cache is left unchanged.
            Log.e("morgan", e.toString());
        }

    }

    public void setlungyanPreference(String key, String value) {
        getSharedPreferences(lungyanGeofenceUtils.USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
