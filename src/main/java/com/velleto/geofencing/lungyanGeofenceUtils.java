/*
 * Keeps the device's registered geofences in step with a case list stored as JSON in shared
 * preferences, and answers permission and location-provider checks. addGeofences first unregisters
 * everything tied to one cached broadcast PendingIntent. It then registers every stored case, or,
 * when there are more than GEOFENCE_LIMIT, only the nearest ones to the last known location.
 * getNearbyCases, getGeofenceFromModel and getGeofencingRequest turn stored cases into Geofence
 * objects and a request. Transitions are delivered to GeofenceBroadcastReceiver through that
 * shared PendingIntent.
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
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class lungyanGeofenceUtils {

    public static final String USER_DEFAULT_AEM_DATA_KEY = "lungyan19Data";
    public static final String USER_DEFAULT_NOTIFICATION_TITLE_KEY = "lungyan19OccurrenceAlert";
    public static final String USER_DEFAULT_NOTIFICATION_MESSAGE_KEY = "lungyan19OccurrenceNearBy";
    public static final String USER_DEFAULT_REGION_ID_ALERT_OFF_LIST_KEY = "offAlertIDs";

    public static final String USER_DEFAULT_GEOFENCING_ENABLE_KEY = "isGeoFencingEnable";
    public static final String USER_DEFAULT_FATCH_DATA_TIME_KEY = "backgroundFetchDataTimeInSec";
    public static final String USER_DEFAULT_IS_ENABLE_FATCH_DATA_KEY = "isEnableBackgroundFetch";
    public static final String USER_DEFAULT_CUSTIOM_GEOFENCING_DISABLE_KEY = "customIsGenfencingDisable";

    public static final String USER_DEFAULT_APP_LANGUAGE_KEY = "settingLang";

    /**
     * Cap on how many geofences are registered at once; addGeofences and getNearbyCases both use
     * it to decide between registering all cases or only the nearest ones.
     */
    public static final int GEOFENCE_LIMIT = 100;
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 2019;


    private Context context;
    private GeofencingClient mGeofencingClient;
    /**
     * Created lazily by getGeofencePendingIntent and then reused, so the removal and the later
     * additions in addGeofences refer to the same PendingIntent.
     */
    private PendingIntent mGeofencePendingIntent;

    public lungyanGeofenceUtils(Context reactContextIn) {
        this.context = reactContextIn;
        mGeofencingClient = LocationServices.getGeofencingClient(this.context);
    }


    /**
     * Returns true only when a context exists and fine location has been granted; a null context
     * is logged and treated as not granted.
     */
    public boolean checkPermissions() {

        if (context != null) {
            return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            Log.i("felix", "reactContext == null");
        }
        return false;
    }


    public void addGeofences() {

        // Clears earlier registrations first, so a shorter or changed case list leaves no stale
        // geofences behind.
        mGeofencingClient.removeGeofences(getGeofencePendingIntent());

        SharedPreferences sharedPref = context.getSharedPreferences(USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE);

        String caseJson = sharedPref.getString(lungyanFetchDataJobIntentService.lungyan_19_CASE_LIST, "");
        Gson gson = new Gson();
        lungyanCaseModel[] cases = gson.fromJson(caseJson, lungyanCaseModel[].class);

        // Example: 80 stored cases are all registered right away; 150 cases take the else branch,
        // and only the 100 nearest to the last known location are registered.
        if (cases.length <= GEOFENCE_LIMIT) {
            List<Geofence> geofenceList = new ArrayList<>();
            for (lungyanCaseModel model : cases) {
                geofenceList.add(getGeofenceFromModel(model));
            }

            mGeofencingClient.addGeofences(getGeofencingRequest(geofenceList), getGeofencePendingIntent());
            
            Log.i("felix", "addGeofences all " + geofenceList.size());
        } else {
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            // getLastLocation is asynchronous, so in this branch the geofences are added later in
            // the success callback, after addGeofences has already returned.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            Log.i("felix", "addGeofences nearest 100");
                            List<lungyanCaseModel> models = getNearbyCases(location);
                            List<Geofence> geofenceList = new ArrayList<>();
                            for (lungyanCaseModel model : models) {
                                geofenceList.add(getGeofenceFromModel(model));
                            }

                            mGeofencingClient.addGeofences(getGeofencingRequest(geofenceList), getGeofencePendingIntent());
                        }
                    });
        }
    }

    private GeofencingRequest getGeofencingRequest(List<Geofence> geofenceList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With an enter initial trigger, a device that is already inside a region gets an enter
        // event as soon as the geofence is registered.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofenceList);
        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent() {

        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        // Request code 0 together with FLAG_UPDATE_CURRENT yields the same PendingIntent identity
        // each time one is built for this receiver.
        mGeofencePendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }

    private Geofence getGeofenceFromModel(lungyanCaseModel model) {
        // The request ID is the case ID as text, so a transition can be mapped back to its case;
        // the radius comes from getDistance, the fence never expires and only entry is reported.
        return new Geofence.Builder().setRequestId(String.valueOf(model.getID())).setCircularRegion(model.getLat(), model.getLng(), model.getDistance()).setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
    }

    // Returns the stored cases sorted by distance from the given location, at most GEOFENCE_LIMIT of them
    private List<lungyanCaseModel> getNearbyCases(Location location) {

        SharedPreferences sharedPref = context.getSharedPreferences(USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE);
        String caseJson = sharedPref.getString(lungyanFetchDataJobIntentService.lungyan_19_CASE_LIST, "");
        Gson gson = new Gson();
        List<lungyanCaseModel> casesList = gson.fromJson(caseJson, new TypeToken<List<lungyanCaseModel>>() {
        }.getType());

        // Fills distFromCurrentLocation on each parsed case so the list can be sorted by it; with
        // no known location every distance is 0.
        for (lungyanCaseModel model : casesList) {
            Location locationB = new Location("");
            locationB.setLatitude(model.getLat());
            locationB.setLongitude(model.getLng());

            if (location != null) {
                model.distFromCurrentLocation = location.distanceTo(locationB);
            } else {
                model.distFromCurrentLocation = 0.0f;
            }
        }

        // Collections.sort is stable, so when all distances are 0 the stored order is kept and the
        // first GEOFENCE_LIMIT cases are simply the first ones stored.
        Collections.sort(casesList, new Comparator<lungyanCaseModel>(){
            @Override
            public int compare(final lungyanCaseModel object1, final lungyanCaseModel object2) {
                return Float.compare(object1.distFromCurrentLocation, object2.distFromCurrentLocation);
            }
        });

        
        // subList returns a view backed by casesList, holding at most GEOFENCE_LIMIT entries, or
        // fewer when fewer cases are stored.
        return casesList.subList(0, Math.min(casesList.size(), GEOFENCE_LIMIT));

    }


    /**
     * True when either the GPS or the network provider is on, so network-only location also counts
     * as enabled.
     */
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
