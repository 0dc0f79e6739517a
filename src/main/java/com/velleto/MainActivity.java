/*
 * Runs the React Native activity and wires its launch to native health, step and location
 * features. onCreate saves any link that launched the app, checks fine-location permission and
 * location settings when Google Play services is present, and then starts the step-counter
 * services. Permission results and Google Fit sign-in results become small maps, which go to
 * JavaScript through the TSSHealthKitBridge given to settSSHealthKitBridge. A static field holds
 * the most recently constructed instance for the static accessors. onStop clears application data
 * each time the activity stops.
 */
package com.velleto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.renvevik.tss.StepCounter.RNStepCounterModule;
import com.renvevik.tss.StepCounter.stepservice.ServiceMain;
import com.renvevik.tss.health.googlefit.RnGoogleFitLibraryModule;
import com.renvevik.tss.health.stepservice.TSSLongRunningService;
import com.renvevik.tss.health.stepservice.TSSLongRunningServiceSamsung;
import com.velleto.checkActivity.CheckActivity;
import com.velleto.dataCleanManager.DataCleanManager;
import com.velleto.fou.FouHealthDataModule;
import com.velleto.geofencing.lungyanFetchDataBroadcastReceiver;
import com.velleto.geofencing.lungyanGeofenceUtils;
import com.velleto.healthKit.TSSHealthKitBridge;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.obvedex.TSSHealthKitEntrance;
import com.obvedex.TSSHealthKitInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ReactActivity implements TSSHealthKitInterface {

    /**
     * Each constructor sets this to the instance being built. getMainActivity, getReactContext and
     * the location callback in createLocationRequest read it.
     */
    private static MainActivity mainActivity;

    /**
     * A grant under this code leads to setupBackgroundDataFetch in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 2019;
    private String flag;
    private final static String TAG = "HealthComponent";
    private final static String FOU_TAG = "FoU";
    private static final int permissonAndroid = 2001;
    /**
     * Defaults to this activity, and the second constructor replaces it. start12HrTimer reaches
     * the application context through it.
     */
    private ReactActivity reactActivity = this;

    public MainActivity() {
        super();
        mainActivity = this;
    }

    public MainActivity(final ReactActivity reactActivity) {
        super();
        // The health-kit entrance is initialized with the given activity before that activity is
        // stored.
        TSSHealthKitEntrance.initialize(reactActivity);
        this.reactActivity = reactActivity;
        mainActivity = this;
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "VelleTo";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the intent that created the activity is read here. Links delivered later through
        // onNewIntent update getIntent but are not saved.
        Uri universalAppLink = getIntent().getData();
        if (universalAppLink != null) {
            // The link is stored under "universalAppLink" in the same preferences file that
            // setupBackgroundDataFetch reads.
            SharedPreferences sharedPref = getSharedPreferences(lungyanGeofenceUtils.USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("universalAppLink", universalAppLink.toString());
            editor.apply();
        }

        // Both location steps need Google Play services, so without it they are skipped. The step
        // services below still start.
        if (isGooglePlayServicesAvailable(this)) {
            checkGeofencePermission();
            createLocationRequest();
        }

        // The same three calls run again when activity recognition is granted in
        // onRequestPermissionsResult.
        RNStepCounterModule.setServiceWork(this);
        setupService();
        startService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("pentest", "onStop");
        // MainService.onDestroy makes the same call.
        DataCleanManager.staticCleanApplicationData(this);
    }

    public void setupService() {
        // The component is resolved against the base context. MainService is started directly from
        // the activity.
        this.startService(new Intent(this.getBaseContext(), ServiceMain.class));
    }
    public void startService(){
        // Each call reaches MainService.onStartCommand, which only logs.
        startService(new Intent(this, MainService.class));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Make sure getIntent() returns the most recent Intent.
        setIntent(intent);
    }

    /**
     * Returns null until an instance has been constructed, and getReactContext then throws a
     * NullPointerException.
     */
    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS_REQUEST_CODE: {
                if (grantResults.length <= 0) {
                    // If user interaction was interrupted, the permission request
                    // is cancelled and you receive empty arrays.
                    Log.i("felix", "User interaction was cancelled.");
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted.
                    setupBackgroundDataFetch();
                }
                break;
            }
            // Results for request code 133 are accepted and ignored.
            case 133:
                break;

            case CheckActivity.MY_PERMISSIONS_REQUEST_ACTIVITY_RECOGNITION: {
                // An empty result (interrupted request) or any negative result counts as a
                // rejection (PERMISSION_DENIED is -1). Any other value reports "agree" and restarts
                // the step services.
                if (grantResults.length <= 0 || grantResults[0] < 0) {
                    // Both outcomes send a map with "name" set to "getSensorPermission".
                    // JavaScript tells them apart by the "message" value.
                    Map<String, Object> message = new HashMap<>();
                    message.put("message", "reject");
                    message.put("name", "getSensorPermission");
                    this.queryHealthDataCallback(message);

                } else {
                    Map<String, Object> message = new HashMap<>();
                    message.put("message", "agree");
                    message.put("name", "getSensorPermission");
                    this.queryHealthDataCallback(message);

                    RNStepCounterModule.setServiceWork(this);
                    setupService();
                    startService();

                }
                break;
            }
        }
    }

    /**
     * Set through settSSHealthKitBridge. While it is null, both callbacks below drop their
     * messages without error.
     */
    private TSSHealthKitBridge tSSHealthKitBridge;

    public void settSSHealthKitBridge(TSSHealthKitBridge bridge) {
        tSSHealthKitBridge = bridge;
    }

    @Override
    public void queryHealthDataCallback(Map<String, Object> message) {
        if (tSSHealthKitBridge != null) {
            tSSHealthKitBridge.nativeCallRn(message);
        }
    }

    @Override
    public void isHealthDataAvailableCallback(Boolean isPermission) {
        Map<String, Object> message = new HashMap<>();
        // A null Boolean throws on unboxing. A grant sends the returnCode and returnMessage keys,
        // and a denial sends errorCode and errorMessage. Unlike the other messages, neither
        // includes a "name" key.
        if (isPermission) {
            message.put("returnCode", "20000");
            message.put("returnMessage", "Has Premission");
        } else {
            message.put("errorCode", "10000");
            message.put("errorMessage", "No Premission");
        }

        if (tSSHealthKitBridge != null) {
            tSSHealthKitBridge.nativeCallRn(message);
        }
    }

    public static ReactApplicationContext getReactContext() {
        // Goes from the static activity through its ReactNativeHost to the current context. A null
        // context passes through the cast unchanged.
        return (ReactApplicationContext) getMainActivity().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The health-kit Google Fit result. Only RESULT_OK maps to AUTH_OK; RESULT_CANCELED and
        // every other code map to AUTH_ERR.
        if (requestCode == RnGoogleFitLibraryModule.REQUEST_OAUTH_REQUEST_CODE) {
            // In this branch the context is only logged.
            ReactApplicationContext reactContext = getReactContext();
            Log.i(getClass().getName(), "ReactApplicationContext:" + reactContext);
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "Got authorisation from Google Fit");
                Map<String, Object> message = new HashMap<>();
                message.put("result", "AUTH_OK");
                message.put("name", "onNativeMessageGoogleFit");
                this.queryHealthDataCallback(message);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Map<String, Object> message = new HashMap<>();
                message.put("result", "AUTH_ERR");
                message.put("name", "onNativeMessageGoogleFit");
                this.queryHealthDataCallback(message);

            } else {
                Map<String, Object> message = new HashMap<>();
                message.put("result", "AUTH_ERR");
                message.put("name", "onNativeMessageGoogleFit");
                this.queryHealthDataCallback(message);
            }
        } else if (requestCode == FouHealthDataModule.FOU_REQUEST_OAUTH_REQUEST_CODE) {
            // The FoU result does not use the bridge. A new FouHealthDataModule is built around
            // the current context and given "AUTH_SUCCESS" for RESULT_OK and "AUTH_FAILURE" for
            // any other result.
            ReactApplicationContext reactContext = getReactContext();
            if (resultCode == Activity.RESULT_OK) {
                Log.i(FOU_TAG, "FoU - Got authorisation from Google Fit");
                FouHealthDataModule fouHealthDataModule = new FouHealthDataModule(reactContext);
                fouHealthDataModule.onHandleRequestPermissionResult("AUTH_SUCCESS");
            }else {
                Log.i(FOU_TAG, "FoU - Cancel/Fail authorisation from Google Fit, Result code:"+resultCode);
                FouHealthDataModule fouHealthDataModule = new FouHealthDataModule(reactContext);
                fouHealthDataModule.onHandleRequestPermissionResult("AUTH_FAILURE");
            }
        } else {
            // Every other request code ends here and is only logged. This includes 310, which the
            // location-settings dialog in createLocationRequest uses.
            Log.i(TAG, "onActivityResult Error");
        }

        // Called after every branch, so ReactActivity's own result handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void start12HrTimer() {
        // schedule with a single delay runs the task once, 20 s later, with no repeat. Each call
        // creates a new Timer and its thread.
        final int interval = 20 * 1000; // 20 * 1000ms = 20s
        Timer mTSSLongRunningServiceTimer = new Timer();
        mTSSLongRunningServiceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(reactActivity.getApplicationContext(), TSSLongRunningServiceSamsung.class);
                reactActivity.getApplicationContext().startService(intent);
            }
        }, interval);
    }

    public void start12HrTimerForGoogleFit() {
        Log.i(TAG, "start12HrTimerForGoogleFit");
        // Runs once after 30 s. Unlike start12HrTimer, it uses this activity's own application
        // context rather than reactActivity.
        final int interval = 30 * 1000; // 30 * 1000ms = 30s
        Timer mTSSLongRunningServiceTimer = new Timer();
        mTSSLongRunningServiceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), TSSLongRunningService.class);
                getApplicationContext().startService(intent);
            }
        }, interval);
    }

    public void checkGeofencePermission() {
        // If permission is already held, the alarm is scheduled at once. Otherwise the answer
        // arrives in onRequestPermissionsResult under REQUEST_PERMISSIONS_REQUEST_CODE.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setupBackgroundDataFetch();
        } else {
            String[] perm = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(this, perm, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    public void setupBackgroundDataFetch() {
        Log.i("felix", "setupBackgroundDataFetch");
        Intent _int = new Intent(this, lungyanFetchDataBroadcastReceiver.class);
        // The same request code and intent give a matching PendingIntent on every call, so a later
        // call replaces the alarm instead of adding a second one.
        PendingIntent _pIntent = PendingIntent.getBroadcast(this, 0, _int, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long firstMillis = System.currentTimeMillis();
        SharedPreferences sharedPref = getSharedPreferences(lungyanGeofenceUtils.USER_DEFAULT_AEM_DATA_KEY, Context.MODE_PRIVATE);
        // The stored interval is in seconds and defaults to 43200 (12 hours), which becomes
        // 43,200,000 ms below. Values above 2,147,483 s overflow the int multiplication.
        int backgroundFetchDataTimeInSec = sharedPref.getInt(lungyanGeofenceUtils.USER_DEFAULT_FATCH_DATA_TIME_KEY, (60 * 60 * 24) / 2);
        int backgroundFetchDataTime = backgroundFetchDataTimeInSec * 1000;
        // The first delivery is due immediately. Repeats are inexact and wake the device.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), backgroundFetchDataTime, _pIntent);
    }

    protected void createLocationRequest() {
        // This request only checks whether the device's location settings allow balanced-power
        // accuracy.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // After the settings check passes, a separate update request starts. Its callback
                // unregisters itself on the first non-null result, so in effect it fetches a
                // single location fix.
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setInterval(60 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                LocationCallback locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult != null) {
                            LocationServices.getFusedLocationProviderClient(mainActivity).removeLocationUpdates(this);
                        }
                    }
                };
                LocationServices.getFusedLocationProviderClient(mainActivity).requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only resolvable failures show the system settings dialog, and its result comes
                // back to onActivityResult with code 310. All other failures are ignored.
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(MainActivity.this, 310);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });
    }

    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        // Any status other than SUCCESS counts as unavailable, including states the user could
        // resolve.
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }
}
