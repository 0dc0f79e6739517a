/*
 * Background job that downloads the case list JSON, stores it as a string in the covid19Data
 * preferences and, when fine-location permission is granted and a location provider is on,
 * registers geofences again from it. Work arrives through enqueueWork, for example from the
 * broadcast receiver, and runs in onHandleWork unless the background-fetch flag in the same
 * preferences is false; the flag defaults to true.
 */
package com.velleto.geofencing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.dynatrace.android.callback.OkCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CovidFetchDataJobIntentService extends JobIntentService {
    public static final String COVID_19_CASE_LIST = "COVID_19_CASE_LIST";
    /**
     * Fixed job id shared by all work enqueued for this service.
     */
    private static final int JOB_ID = 20200306;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, CovidFetchDataJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        SharedPreferences prefs = getSharedPreferences(CovidGeofenceUtils.USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE);
        boolean isEnableBackgroundFetch = prefs.getBoolean(CovidGeofenceUtils.USER_DEFAULT_IS_ENABLE_FATCH_DATA_KEY, true);
        if (isEnableBackgroundFetch) {
            downloadCaseData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs synchronously on the job's worker thread. Only an HTTP 200 replaces the stored list,
     * and it must be written before addGeofences, because that method reads it back from
     * preferences. Other status codes and any exception are only logged, and the previous list is
     * kept.
     */
    public void downloadCaseData() {
        Log.i("covid_geofence", "downloadCaseData");

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url("https://www.insurer.example/content/dam/hk/connect/sites/covid-19-map/covid-19-case-data.json");
        Request request = builder.build();

        try {
            Response response = OkCallback.execute(client.newCall(request));
            if (response.code() == 200) {
                setCovidPreference(COVID_19_CASE_LIST, response.body().string());
                CovidGeofenceUtils ggUtils = new CovidGeofenceUtils(getApplicationContext());
                boolean isLocationEnabled = ggUtils.checkPermissions() && ggUtils.isLocationEnabled();
                if(isLocationEnabled) {
                    ggUtils.addGeofences();
                }
            } else {
                String mMessage = response.body().string();
                Log.e("covid_geofence", mMessage);
            }
        } catch (Exception e) {
            String message = e.toString();
            Log.e("covid_geofence", message);
        }
    }

    /**
     * Uses apply, so the disk write happens later but the new value is visible in memory at once
     * to the addGeofences read that follows.
     */
    public  void setCovidPreference(String key, String value) {
        getSharedPreferences(CovidGeofenceUtils.USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }
}
