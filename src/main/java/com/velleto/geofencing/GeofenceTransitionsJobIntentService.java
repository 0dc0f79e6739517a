/*
 * Turns geofence broadcasts into local notifications. GeofenceBroadcastReceiver enqueues each
 * intent here, and onHandleWork decodes it as a GeofencingEvent and acts only on enter
 * transitions, using the first triggering geofence's request id as the case id. Three shared
 * preference values decide whether to notify: a global enable flag, a custom disable flag and a
 * JSON list of case ids whose alerts are off. sendNotification builds a notification JSON from the
 * stored title and body, converts it to a Bundle and passes it to CustomFIRLocalMessagingHelper.
 */
package com.velleto.geofencing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.evollu.react.fcm.BundleJSONConverter;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for geofence transition changes.
 * <p>
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition. Creates a notification
 * as the output.
 */
public class GeofenceTransitionsJobIntentService extends JobIntentService {


    /**
     * JobIntentService needs the same job id on every enqueue for this class, and it must differ
     * from the id used by lungyanFetchDataJobIntentService.
     */
    private static final int JOB_ID = 20200304;
    private static final String TAG = "GeofenceTransitionsIS";

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
    }


    @Override
    protected void onHandleWork(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent.hasError()) {

            Log.e("morgan",geofencingEvent.toString());
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {

            // Get the geofences that were triggered. A single event can trigger multiple geofences.
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

            // The request id of the first triggering geofence is the case id.
            String caseId = triggeringGeofences.get(0).getRequestId();

            //Check if Ignore Notification Is Allowed
            SharedPreferences prefs = getSharedPreferences(
                    lungyanGeofenceUtils.USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE);
            // With no stored settings, these defaults (true here, false on the next line) let the
            // notification go out.
            boolean isGeoFencingEnable = prefs.getBoolean(lungyanGeofenceUtils.USER_DEFAULT_GEOFENCING_ENABLE_KEY, true);
            boolean customIsGenfencingDisable = prefs.getBoolean(lungyanGeofenceUtils.USER_DEFAULT_CUSTIOM_GEOFENCING_DISABLE_KEY, false);

            // Gson returns null for the empty default string, so a missing list leaves
            // containInOffList false. A stored value must be a JSON array of case id strings.
            String offAlertIDsJson = prefs.getString(lungyanGeofenceUtils.USER_DEFAULT_REGION_ID_ALERT_OFF_LIST_KEY, "");
            Gson gson = new Gson();
            List<String> listFromJson = gson.fromJson(offAlertIDsJson, new TypeToken<List<String>>(){}.getType());

            boolean containInOffList = false;
            if(listFromJson != null) {
                containInOffList = listFromJson.contains(caseId);
            }

            // All three checks must pass. For example, an enabled device whose off list contains
            // the triggering case id gets no notification.
            if(isGeoFencingEnable && !customIsGenfencingDisable && !containInOffList) {
                sendNotification(caseId);
            }


        }
    }

    /**
     * Builds the notification payload as JSON and delivers it through
     * CustomFIRLocalMessagingHelper, carrying the case id in the case_id field.
     */
    private void sendNotification(String caseId) {

        Map<String, String> extras = new ArrayMap<>();

        SharedPreferences prefs = getSharedPreferences(lungyanGeofenceUtils.USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE);
        String defaultTitle =  prefs.getString(lungyanGeofenceUtils.USER_DEFAULT_NOTIFICATION_TITLE_KEY,"");
        String defaultBody =  prefs.getString(lungyanGeofenceUtils.USER_DEFAULT_NOTIFICATION_MESSAGE_KEY,"");


        // JSONObject.quote escapes the stored title, body and case id, so quotes or backslashes in
        // them cannot break the JSON. The body always gets a trailing space, and an unset title or
        // body becomes an empty string field.
        String notificationJson = "{" +
                "\"body\": " + JSONObject.quote(defaultBody + " ") + "," +
                "        \"title\": " + JSONObject.quote(defaultTitle) + "," +
                "        \"color\":\"#D31145\"," +
                "        \"priority\":\"high\"," +
                "        \"icon\":\"ic_stat_notfn_icon\"," +
                "        \"group\": \"indox\"," +
                "        \"sound\": \"default\"," +
                "        \"id\": \"0\"," +
                "        \"show_in_foreground\": true," +
                "        \"channel\":\"inbox\"," +
                "        \"action\":\"android.intent.action.MAIN\"," +
                "        \"case_id\": " + JSONObject.quote(caseId) + "," +
                "        \"deepLink\": \"\" }";


        extras.put("custom_notification", notificationJson);

        String rawString = extras.get("custom_notification");
        if (rawString != null) {
            Bundle bundle = null;
            try {
                // The string is parsed again and converted to a Bundle, the form the helper's
                // sendNotification takes. On a JSONException the stack trace is printed and no
                // notification is sent.
                bundle = BundleJSONConverter.convertToBundle(new JSONObject(rawString));
                CustomFIRLocalMessagingHelper mFIRLocalMessagingHelper = new CustomFIRLocalMessagingHelper(getApplication());
                mFIRLocalMessagingHelper.sendNotification(bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Reads the cached case list that lungyanFetchDataJobIntentService saves under
     * lungyan_19_CASE_LIST and finds the first case whose id equals caseId. It returns that case's
     * building name in the app language, or an empty string when no case matches.
     */
    private String getAddressById(String caseId) {

        SharedPreferences prefs = getSharedPreferences(lungyanGeofenceUtils.USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE);

        String jsonData = prefs.getString(lungyanFetchDataJobIntentService.lungyan_19_CASE_LIST, "");

        String settingLang = prefs.getString(lungyanGeofenceUtils.USER_DEFAULT_APP_LANGUAGE_KEY, "");

        Gson gson = new Gson();

        List<lungyanCaseModel> caseList;

        caseList = gson.fromJson(jsonData, new TypeToken<List<lungyanCaseModel>>(){}.getType());

        lungyanCaseModel c = null;

        for (lungyanCaseModel item : caseList) {
            if(item.getID().equals(caseId)) {
                c = item;
                break;
            }
        }


        if(c != null) {
            int chooseLang = 0;
            // Maps the stored language tag to a variant. "zh-Hans" gives 1 and the zh-cn building
            // name, and "zh-Hant" gives 0 and the zh-hk name. Any other value, including an unset
            // empty tag, gives -1 and the English name.
            switch (settingLang) {
                case "zh-Hans":
                    chooseLang = 1;
                    break;
                case "zh-Hant":
                    chooseLang = 0;
                    break;
                default:
                    chooseLang = -1;
            }

            switch (chooseLang) {
                case 0: return c.getBuildingZhHk();
                case 1: return c.getBuildingZhCN();
                default: return c.getBuildingEn();
            }
        }


        return "";

    }
}
