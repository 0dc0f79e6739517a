/*
 * Registers enter-only geofences around the stored cases so that GeofenceBroadcastReceiver is
 * fired on entry. addGeofences first removes earlier registrations through the shared
 * PendingIntent, then parses the cached JSON and registers every case when there are at most 100,
 * or else the 100 nearest to the last known location. The class also holds the preference keys
 * shared with the fetch service and the checks for location permission and enabled providers.
 */
package com.velleto.geofencing;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CovidGeofenceUtils {

    private Context context;

    private GeofencingClient mGeofencingClient;
    /**
     * Created lazily once per instance; getBroadcast with the same target and request code returns
     * a matching intent, so removal also covers geofences registered by an earlier instance.
     */
    private PendingIntent mGeofencePendingIntent;


    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 2019;
    public static final String USER_DEFAULT_CUSTIOM_GEOFENCING_DISABLE_KEY = "customIsGenfencingDisable";
    public static final String USER_DEFAULT_GEOFENCING_ENABLE_KEY = "isGeoFencingEnable";
    public static final String USER_DEFAULT_FATCH_DATA_TIME_KEY = "backgroundFetchDataTimeInSec";
    public static final String USER_DEFAULT_AEM_DATA_KEY = "covid19Data";
    public static final String USER_DEFAULT_APP_LANGUAGE_KEY = "settingLang";
    public static final String USER_DEFAULT_REGION_ID_ALERT_OFF_LIST_KEY = "offAlertIDs";
    public static final String USER_DEFAULT_IS_ENABLE_FATCH_DATA_KEY  = "isEnableBackgroundFetch";
    public static final String USER_DEFAULT_NOTIFICATION_MESSAGE_KEY = "covid19OccurrenceNearBy";
    public static final String USER_DEFAULT_NOTIFICATION_TITLE_KEY = "covid19OccurrenceAlert";

    /**
     * Largest number of geofences registered at once; longer lists are cut to the nearest this
     * many.
     */
    public static final int GEOFENCE_LIMIT = 100;

    public CovidGeofenceUtils(Context context) {
        this.context = context;
        mGeofencingClient = LocationServices.getGeofencingClient(context);
    }


    /**
     * True only when fine location is granted; a null context is logged and gives false.
     */
    public boolean checkPermissions() {
        if (context != null) {
            return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            Log.i("covid_geofence", "reactContext == null");
        }

        return false;
    }


    /**
     * Expects the case list the fetch service cached. With 100 or fewer entries every case is
     * added here directly, so 80 cases give 80 geofences. With 150 cases the code waits for the
     * last-location lookup and registers the 100 nearest in its success listener.
     */
    public void addGeofences() {
        mGeofencingClient.removeGeofences(getGeofencePendingIntent());

        SharedPreferences prefs = context.getSharedPreferences(USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE);
        String string = prefs.getString(CovidFetchDataJobIntentService.COVID_19_CASE_LIST, "");

        Gson gson = new Gson();

        CovidCaseModel[] modelArray = gson.fromJson(string, CovidCaseModel[].class);
        List<Geofence> geofenceList = new ArrayList<>();

        if (modelArray.length <= GEOFENCE_LIMIT) {
            for (CovidCaseModel model : modelArray) {
                geofenceList.add(getGeofenceFromModel(model));
            }

            mGeofencingClient.addGeofences(getGeofencingRequest(geofenceList), getGeofencePendingIntent());
            Log.i("covid_geofence", "addGeofences all " + geofenceList.size());
        } else {
            // Too many cases to register: only the ones nearest to the last known location are used
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            Log.i("covid_geofence", "addGeofences nearest 100");
                            List<CovidCaseModel> nearCaseList = getNearbyCases(location);
                            List<Geofence> geofenceList = new ArrayList<>();
                            for (CovidCaseModel model : nearCaseList) {
                                geofenceList.add(getGeofenceFromModel(model));
                            }
                            mGeofencingClient.addGeofences(getGeofencingRequest(geofenceList), getGeofencePendingIntent());
                        }
                    });
        }
    }

    private GeofencingRequest getGeofencingRequest(List<Geofence> geofenceForGeofencing) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // INITIAL_TRIGGER_ENTER makes a geofence the device is already inside fire right after
        // registration, not only on a later entry.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        builder.addGeofences(geofenceForGeofencing);

        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent() {
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        mGeofencePendingIntent = PendingIntent.getBroadcast(context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        return mGeofencePendingIntent;
    }

    /**
     * The case id becomes the request id, which identifies the case in geofence events; the radius
     * is the case's distance in meters, and each geofence never expires and fires only on enter.
     */
    private Geofence getGeofenceFromModel(CovidCaseModel model) {
        // Build the Geofence object
        return new Geofence.Builder()
                .setRequestId(String.valueOf(model.getID()))
                .setCircularRegion(model.getLat(), model.getLng(), model.getDistance())
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build();
    }

    /**
     * Parses the cached list again, stores each case's distance from location, sorts by it in
     * ascending order and returns at most 100. With a null location every distance is 0, and
     * because Collections.sort is stable the JSON order is kept, so the first 100 entries are
     * used.
     */
    private List<CovidCaseModel> getNearbyCases(Location location) {
        SharedPreferences prefs = context.getSharedPreferences(USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE);
        String string = prefs.getString(CovidFetchDataJobIntentService.COVID_19_CASE_LIST, "");

        Gson gson = new Gson();
        Type type = new TypeToken<List<CovidCaseModel>>() {
        }.getType();

        List<CovidCaseModel> caseList = gson.fromJson(string, type);
        for (CovidCaseModel model : caseList) {
            Location geoLocation = new Location("");
            geoLocation.setLatitude(model.getLat());
            geoLocation.setLongitude(model.getLng());
            if (location != null) {
                model.distFromCurrentLocation = location.distanceTo(geoLocation);
            } else {
                model.distFromCurrentLocation = 0;
            }
        }
        Collections.sort(caseList, new Comparator<CovidCaseModel>() {
            @Override
            public int compare(CovidCaseModel o1, CovidCaseModel o2) {
                return Double.compare(o1.distFromCurrentLocation, o2.distFromCurrentLocation);
            }
        });

        return caseList.subList(0, Math.min(caseList.size(), GEOFENCE_LIMIT));
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
