/*
 * Bridges React Native calls to Google Fit on Android. It checks permissions, reads step totals
 * and sessions one day at a time since the last sync, converts each day into a JsonRootBean of
 * readings, and either returns the JSON or uploads it through VdpUploadUtil. Results go back
 * through React Native callbacks, or as device events in onHandleResult. The upload parameters are
 * held in a static string and also written to SharedPreferences, so
 * uploadDataSinceLastUploadBackEnd can reuse the ones from the last front-end call. The last sync
 * time kept by FitRead decides how many days DataReadObject reads, and a successful upload moves
 * it forward.
 */
package com.obvedex.googlefit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.obvedex.googlefit.logs.Log;
import com.obvedex.googlefit.read.FitRead;
import com.obvedex.googlefit.upload.AvgMinMax;
import com.obvedex.googlefit.upload.Device;
import com.obvedex.googlefit.upload.Distance;
import com.obvedex.googlefit.upload.EnergyExpenditure;
import com.obvedex.googlefit.upload.Header;
import com.obvedex.googlefit.upload.HeartRate;
import com.obvedex.googlefit.upload.JsonRootBean;
import com.obvedex.googlefit.upload.Readings;
import com.obvedex.googlefit.upload.ShaUtil;
import com.obvedex.googlefit.upload.VdpUploadUtil;
import com.obvedex.googlefit.upload.Workout;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class RnGoogleFitLibraryModule extends ReactContextBaseJavaModule {
    public static final String TAG = RnGoogleFitLibraryModule.class.getSimpleName();

    /**
     * Fixed test window that readAllSesActDataTest, testReadDataForSpecifiedTime and
     * readDataForTimePeriod parse with RnGoogleFitLibraryClient.TST_DT_FMT. These fields are
     * public, static and not final, so changing them changes the window every later test read
     * uses.
     */
    public static String test_read_st_dt = "2019-01-24T00:00:00";
    public static String test_read_ed_dt = "2019-01-24T23:59:59";

    /**
     * These keys are exposed to JavaScript by getConstants and map to the Toast duration values
     * that show expects.
     */
    public static final String DURATION_SHORT_KEY = "SHORT";
    public static final String DURATION_LONG_KEY = "LONG";
    /**
     * The request code passed to GoogleSignIn.requestPermissions (0x1001 is 4097). The consent
     * result reaches the host activity's result handler under this code.
     */
    public static final int REQUEST_OAUTH_REQUEST_CODE = 0x1001;
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    public static final String REQUEST_OAUTH_REQUEST_RES_CODE_FAIL="AUTH_ERR";
    public static final String REQUEST_OAUTH_REQUEST_RES_CODE_SUCC="AUTH_OK";
    /**
     * The request code used by applyPhoneStatePermissionNative when it asks for READ_PHONE_STATE,
     * so the activity can tell this permission result apart from others.
     */
    public static final int READ_PHONE_STATE_GOOGLE_FIT_CD = 2002;

    /**
     * Upload parameter JSON shared by every instance in the process. It is set by
     * saveUploadParamsForBackendService and refilled from SharedPreferences by
     * readUploadParamsForBackendService when empty, so background uploads can run without
     * JavaScript passing the parameters again.
     */
    private static String uploadParamJsonMapString;
    
    private static boolean mAuthInProgress = false;

    /**
     * Set only by authorizeNew. Each call replaces the reference with a newly built and connected
     * client.
     */
    private GoogleApiClient mApiClient;

    public RnGoogleFitLibraryModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * JavaScript finds this module under this exact string, so renaming it breaks every JS-side
     * lookup.
     */
    @Override
    public String getName() {
        return "RnGoogleFitLibraryModule";
    }

    /**
     * A fresh map is built on each call. It exposes the SHORT and LONG toast durations so JS can
     * pass them back to show.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    /**
     * The duration must be one of the values from getConstants, because it goes straight to
     * Toast.makeText.
     */
    @ReactMethod
    public void show(String message, int duration) {
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }

    /**
     * Needs a current activity: getCurrentActivity().toString() throws NullPointerException when
     * none is attached, and the dialog is never shown.
     */
    @ReactMethod
    public void showAlert(final String message) {
        Log.i(TAG, getCurrentActivity().toString());
        Log.i(TAG, getReactApplicationContext().toString());
        Log.i(TAG, getReactApplicationContext().getBaseContext().toString());
        alertMessage(message);
    }

    /**
     * The sum goes back through successCallback. errorCallback is used only if logging or invoking
     * throws, and React Native callbacks may be invoked at most once.
     */
    @ReactMethod
    public void add(double first, double second, Callback successCallback, Callback errorCallback) {
        try {
            Log.i("a:", String.valueOf(first));
            Log.i("b:", String.valueOf(second));
            successCallback.invoke( first + second );
        } catch (Exception ex) {
            Log.w("", ex.getMessage());
            errorCallback.invoke("error occurred: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Builds options for read access to cumulative and delta step counts. hasPermissions,
     * checkPermissions and readData all test the signed-in account against this same set.
     */
    @ReactMethod
    public FitnessOptions getDefinedFitnessOptions()
    {
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                        .build();

        return fitnessOptions;
    }

    /**
     * Only logs whether the last signed-in account holds the step-count permissions. Nothing is
     * returned to JavaScript.
     */
    @ReactMethod
    private void hasPermissions()
    {
        FitnessOptions fitnessOptions = getDefinedFitnessOptions();

        boolean hasPermissions =
                GoogleSignIn.hasPermissions(
                        GoogleSignIn.getLastSignedInAccount(getCurrentActivity()),
                        fitnessOptions);

        if (!hasPermissions)
        {
            Log.i(TAG, "No google fit permission.");
        } else {
            Log.i(TAG, "Has google fit permission.");
        }
    }
    
    /**
     * Checks fine-location permission on the current activity. It throws if no activity is
     * attached.
     */
    @ReactMethod
    private boolean hasRuntimePermissions() {

        return ActivityCompat.checkSelfPermission(getCurrentActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the account lacks the step-count permissions, this starts Google's consent flow and
     * returns at once; the outcome arrives later at the activity under REQUEST_OAUTH_REQUEST_CODE.
     * When permissions are already held, it only shows a dialog.
     */
    @ReactMethod
    public void checkPermissions() {
        FitnessOptions fitnessOptions = getDefinedFitnessOptions();

        Activity activity = getCurrentActivity();
        
        boolean hasPermissions =
                GoogleSignIn.hasPermissions(
                        GoogleSignIn.getLastSignedInAccount(activity),
                        fitnessOptions);

        if (!hasPermissions) {
            Log.i(TAG, "No google fit permission, try to apply now.");

            // The same last signed-in account is passed again so the consent screen extends that
            // account rather than choosing a new one.
            GoogleSignIn.requestPermissions(
                    activity,
                    REQUEST_OAUTH_REQUEST_CODE,
                    GoogleSignIn.getLastSignedInAccount(activity),
                    fitnessOptions);
        } else {
            Log.i(TAG, "Already got permission, continue to subscribe.");
            alertMessage("Permission Check OK.");
        }
    }

    /**
     * Reads today's step total and shows it in a dialog. Without the permissions it shows "No
     * Permission!" and makes no history call.
     */
    @ReactMethod
    public void readData() {
        Activity activity = getCurrentActivity();

        // Permission Check
        FitnessOptions fitnessOptions = getDefinedFitnessOptions();

        boolean hasPermissions =
                GoogleSignIn.hasPermissions(
                        GoogleSignIn.getLastSignedInAccount(activity),
                        fitnessOptions);

        // Returning here keeps readDailyTotal from being called for an account that cannot read
        // step data.
        if (!hasPermissions)
        {
            alertMessage("No Permission!");
            return;
        }

        // Read today's steps
        Fitness.getHistoryClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
               .readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
               .addOnSuccessListener(new OnSuccessListener<DataSet>() {
                   @Override
                   public void onSuccess(DataSet dataSet) {
                       // readDailyTotal gives one aggregated data point for the day. An empty set
                       // means no steps were recorded, which is shown as 0, not as an error.
                       long total =
                               dataSet.isEmpty()
                                       ? 0
                                       : dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                       Log.i(TAG, "Total steps: " + total);

                       alertMessage("Total Steps: " + total);
                   }
               })
               .addOnFailureListener(new OnFailureListener() {
                   @Override
                   public void onFailure(Exception e) {
                       e.printStackTrace();
                       Log.w(TAG, "There was a problem getting the step count." +e.getMessage());
                   }
               });
    }

    /**
     * Lists sessions and activities for the fixed test window through FitRead. Results are only
     * logged or handled inside FitRead; nothing is returned to JavaScript.
     */
    @ReactMethod
    public void readAllSesActDataTest() {

        Activity activity = getCurrentActivity();

        DateFormat dfEventTime = RnGoogleFitLibraryClient.TST_DT_FMT;

        Date startTime = new Date();
        Date endTime = new Date();

        // If either test string does not match TST_DT_FMT, the method returns without reading
        // anything.
        try {
            startTime = dfEventTime.parse(test_read_st_dt);
            endTime = dfEventTime.parse(test_read_ed_dt);
            Log.i(TAG, "Start Time: " + startTime);
            Log.i(TAG, "End Time: " + endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        long startTimeX = startTime.getTime();
        long endTimeX = endTime.getTime();

        // The two listing calls share one start/end pair in epoch milliseconds computed from the
        // parsed test dates.
        Log.i(TAG, "# listAllSession #");
        new FitRead().listAllSession(activity, startTimeX, endTimeX);

        Log.i(TAG, "# listAllActvities #");
        new FitRead().listAllActvities(activity, startTimeX, endTimeX);
    }

    /**
     * Builds the dialog on the current activity. With no activity attached, the builder receives
     * null and creation fails, so callers need a visible activity.
     */
    private void alertMessage(final String message) {
        Activity activity = getCurrentActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(message);
        AlertDialog alert = builder.create();

        if (alert != null && !alert.isShowing()) {
            alert.show();
        }
    }

    /**
     * Pushes a result string to JavaScript as the "onNativeMessageGoogleFit" event with a payload
     * of {"result": result}. JS must subscribe through DeviceEventEmitter to receive it.
     */
    public void onHandleResult(final String result) {
        WritableMap wMap = Arguments.createMap();

        wMap.putString("result", result);

        sendEvent(getReactApplicationContext(), "onNativeMessageGoogleFit", wMap);
    }

    /**
     * The event goes through RCTDeviceEventEmitter, which is how native modules send events that
     * are not tied to a callback.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {

        Log.i(TAG, "Sending event to RN...");

        // Event delivery needs the JS module to be loaded in the given context. Events emitted
        // before that point are not buffered here.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    //### only check status
    @ReactMethod
    private void isPermissionGranted(Callback _permCb)
    {
        // Answers true or false through the callback. If anything throws, the exception is
        // swallowed and the callback is never invoked, so JS must not rely on always getting a
        // reply.
        try {
            Callback wrapCb = getNonNullCallback(_permCb);

            Activity activity = getCurrentActivity();

            FitRead fitRead = new FitRead();

            if (fitRead.isPermissionGranted(activity)) {
                wrapCb.invoke(true);
            } else {
                wrapCb.invoke(false);
            }
        } catch (Exception ex){
        }
    }

    /**
     * Returns a no-op callback in place of null, so callers can invoke the result without null
     * checks. For example, JS passing no callback still lets the code run, and the answer is
     * dropped.
     */
    private Callback getNonNullCallback(Callback permCb) {
        Callback wrapCb = null;
        if (null ==  permCb) {
            wrapCb = result -> {
            };
        } else {
            wrapCb = permCb;
        }
        return wrapCb;
    }
    //### apply GF permission
    @ReactMethod
    private void applyPermissions(Callback _permCb)
    {
        // Answers true at once when permission is already held. Otherwise it only starts FitRead's
        // permission request; this callback is not invoked on that path, so the outcome must be
        // learned some other way, for example through isPermissionGranted.
        try {
            Callback wrapCb = getNonNullCallback(_permCb);

            Activity activity = getCurrentActivity();

            FitRead fitRead = new FitRead();

            if (fitRead.isPermissionGranted(activity)) {
                wrapCb.invoke(true);
            } else {
                new FitRead().applyPermissions(activity);
            }
        } catch (Exception ex){
        }
    }

    //###set latest sync date
    @ReactMethod
    public void saveLastSyncDate(double timeMills,
                                 final Callback _syncRstCb)
    {
        // Stores the sync timestamp through FitRead and passes FitRead's returned string to the
        // callback. Exceptions are swallowed without a reply.
        try {
            Activity activity = getCurrentActivity();

            Callback wrapCb = getNonNullCallback(_syncRstCb);

            FitRead fitRead = new FitRead();

            // JavaScript numbers arrive as double. The cast to long drops any fractional
            // milliseconds, so 1.5e12 + 0.7 is stored as 1500000000000.
            String last = fitRead.saveLastSyncDate(activity, (long)timeMills);

            wrapCb.invoke(last);
        }
        catch (Exception ex){
        }
    }

    //###upload health data since last upload
    @ReactMethod
    public void uploadDataSinceLastUploadFrontEnd(String _uploadParams, Callback _syncRstCb, Callback _errCb)
    {
        // Both parameters and callbacks are captured by the worker thread. The try covers only
        // saving parameters and starting the thread; an exception thrown inside run is not caught
        // here.
        try {
            // Saving first means a later uploadDataSinceLastUploadBackEnd can reuse these
            // parameters, even if this upload fails.
            saveUploadParamsForBackendService(_uploadParams);
            Log.i(TAG, "uploadParams saved from fe upload:"+_uploadParams);

            // The upload runs on its own thread with a Looper so that code needing a Handler on
            // the current thread can work there. Looper.loop() then processes messages already due
            // after the upload returns, and the thread ends.
            Thread uploadThread = new Thread(){
                public void run(){

                    Looper.prepare();
                    uploadDataSinceLastUpload(_uploadParams, _syncRstCb, _errCb, false);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            };
            // The method returns to JavaScript right away. Success or failure is reported only
            // through _syncRstCb or _errCb from the worker thread.
            uploadThread.start();
        } catch (Exception ex){
        }
    }

    /**
     * The static copy is updated even when no activity is attached. In that case only the
     * SharedPreferences write is skipped, so the parameters are lost when the process dies.
     */
    private void saveUploadParamsForBackendService(String _uploadParams) {
        uploadParamJsonMapString = _uploadParams;
        Activity ctx = getCurrentActivity();
        if (ctx == null) {
            return;
        }
        // The preference file name and key must match readUploadParamsForBackendService, or
        // background uploads will find nothing.
        SharedPreferences settings = ctx.getSharedPreferences("myaia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("googleFitUploadParamJson", uploadParamJsonMapString);
        // commit writes synchronously and blocks the calling thread until the file is stored.
        editor.commit();
        Log.i(TAG, "saved upload json param to preferences: " + uploadParamJsonMapString);
    }

    /**
     * Prefers the in-memory copy. It falls back to SharedPreferences only when the static string
     * is null or empty, and it caches what it reads.
     */
    private String readUploadParamsForBackendService(){
        // TextUtils.isEmpty treats null and "" the same way, so a saved empty string also makes
        // this method try the preferences.
        if (TextUtils.isEmpty(uploadParamJsonMapString ))
        {
            Activity ctx = getCurrentActivity();
            if (ctx == null) {
                return null;
            }
            SharedPreferences savedSession = ctx.getSharedPreferences("myaia", Context.MODE_PRIVATE);
            // A missing key yields null. uploadDataSinceLastUpload then reports error 30001
            // through its error callback.
            uploadParamJsonMapString = savedSession.getString("googleFitUploadParamJson", null);
            Log.i(TAG, "read upload json param from preferences: " + uploadParamJsonMapString);
        } else {
            Log.i(TAG, "read upload json param from memory: " + uploadParamJsonMapString);
        }
        return uploadParamJsonMapString;
    }

    //###upload health data since last upload for background
    @ReactMethod
    public void uploadDataSinceLastUploadBackEnd()
    {
        // Runs on the calling thread, unlike the front-end variant. Results are only logged
        // through the two lambdas, and writeBackState is passed as true.
        try {
            String _uploadParams = readUploadParamsForBackendService();
            Log.i(TAG, "uploadParams retrieved for be upload:"+_uploadParams);
            // The lambdas accept a null result and log "null" rather than throwing.
            uploadDataSinceLastUpload(_uploadParams,
                    (result) -> {
                        Log.i(TAG, "Backend Upload OK:" + (result != null ? result.toString(): null));
                    },
                    (result) -> {
                        Log.i(TAG, "Backend Upload Err:" + (result != null ? result.toString() : null));
                    },
                    true);
        } catch (Exception ex){
        }
    }

    /**
     * Runs one full upload: validate, read each day since the last sync, convert, upload, then
     * either record the new sync time or report failure. Every exit path invokes exactly one of
     * the two callbacks, except when an exception escapes. writeBackState is not read in the body.
     */
    public void uploadDataSinceLastUpload(String _uploadParams, Callback _syncRstCb, Callback _errCb, boolean writeBackState) {
        Activity activity = getCurrentActivity();

        Log.i(TAG, "current activity:"+activity);

        // The checks run in a fixed order, and the first one that fails decides the error code:
        // empty parameters give 30001, phone state gives 30002, and Google Fit permission gives
        // 30003.
        if( null == _uploadParams || _uploadParams.isEmpty() ){
            Log.i(TAG, "uploadDataSinceLastUpload upload params is empty! Skip Uploading.");
            JSONObject jsonObjectForWriteBack = new JSONObject();
            try {
                jsonObjectForWriteBack.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30001);
                jsonObjectForWriteBack.put("errorMessage", RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30001);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _errCb.invoke(jsonObjectForWriteBack.toString());
            return;
        }

        // checkPhoneStatePermissionNative returns true whether or not READ_PHONE_STATE is held.
        if (! checkPhoneStatePermissionNative(activity)) {
            JSONObject jsonObjectForWriteBack = new JSONObject();
            try {
                jsonObjectForWriteBack.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30002);
                jsonObjectForWriteBack.put("errorMessage", RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30002);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _errCb.invoke(jsonObjectForWriteBack.toString());
            return;
        }

        // The Google Fit permission check comes last, after the cheaper parameter and phone-state
        // checks.
        if (! new FitRead().isPermissionGranted(activity) ) {
            JSONObject jsonObjectForWriteBack = new JSONObject();
            try {
                jsonObjectForWriteBack.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30003);
                jsonObjectForWriteBack.put("errorMessage", RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30003);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _errCb.invoke(jsonObjectForWriteBack.toString());
            return;
        }

        Log.i(TAG, "uploadDataSinceLastUpload Param:" + _uploadParams);

        // Gson turns JSON numbers into Double inside a raw HashMap, so both ids must be JSON
        // strings or the casts below throw ClassCastException. A missing key simply gives null.
        HashMap uploadParamMap = new Gson().fromJson(_uploadParams, HashMap.class);
        final String xVitalityLegalEntityId = (String) uploadParamMap.get("XVitalityLegalEntityId");
        final String xVitalityProjectId = (String) uploadParamMap.get("XVitalityProjectId");
        Log.i(TAG, "xVitalityLegalEntityId:" + xVitalityLegalEntityId);
        Log.i(TAG, "XVitalityProjectId:" + xVitalityProjectId);

        // invoke performs every Google Fit read synchronously on this thread, one day at a time,
        // and fills both result collections before returning.
        DataReadObject dataReadResult = new DataReadObject(activity, xVitalityLegalEntityId, xVitalityProjectId).invoke();

        Map allDateResultsOriginal = dataReadResult.getAllDateResultsOriginal();
        List allDateResultsConverted = dataReadResult.getAllDateResultsConverted();

        Log.i(TAG, "uploadDataSinceLastUpload Original   Size:" +allDateResultsOriginal.size());
        Log.i(TAG, "uploadDataSinceLastUpload Converted  Size:" +allDateResultsConverted.size());

        String originalJson = new Gson().toJson(allDateResultsOriginal);
        Log.i(TAG, "uploadDataSinceLastUpload #Original Google JSON String:" + originalJson);
        String convertedJson = new Gson().toJson(allDateResultsConverted);
        Log.i(TAG, "uploadDataSinceLastUpload #Converted Upload JSON String:" + convertedJson);

        // The converted list holds only days that passed containsValidDataForUpload. The full
        // parameter map is handed to the uploader along with it.
        String resultCode= new VdpUploadUtil().uploadHealthDataNativeGoogleFit(allDateResultsConverted, uploadParamMap);

        JSONObject jsonObjectForWriteBack = new JSONObject();

        // equalsIgnoreCase(null) is false, so a null result code from the uploader goes to the
        // failure branch.
        if (RnGoogleFitLibraryConst.G_FIT_ERR_COD_200.equalsIgnoreCase(resultCode)){
            // Success
            try {
                jsonObjectForWriteBack.put("returnCode", resultCode);
                // returnMessage carries the number of day beans uploaded. For example, three days
                // with valid data give 3, and zero days still count as success if the uploader
                // returns the 200 code.
                jsonObjectForWriteBack.put("returnMessage", allDateResultsConverted.size());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Log.i(TAG, "Success Callback: " + jsonObjectForWriteBack.toString());

            // The success callback fires before the sync time is saved, so JS sees success even if
            // saving later fails.
            _syncRstCb.invoke(jsonObjectForWriteBack.toString());

            // Write back last sync time
            String lastSyncTimeNew = new FitRead().saveLastSyncDate(activity, new Date().getTime());
            // The new sync time is the current moment, not the end of the last day read. The next
            // run counts its days from here.
            Log.i(TAG, "New Last Upload Time: " + lastSyncTimeNew);
        }
        else {
            // Failure
            try {
                jsonObjectForWriteBack.put("returnCode", resultCode);
                jsonObjectForWriteBack.put("returnMessage", "Upload Error");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Log.i(TAG, "Error Callback: " + jsonObjectForWriteBack.toString());

            // On failure the sync time is left alone, so the next run reads the same days again.
            _errCb.invoke(jsonObjectForWriteBack.toString());
        }
    }

    //###Test if google play service is available.
    @ReactMethod
    public void checkGooglePlayServiceAvailable(final Callback _readRstCb)
    {
        // Reports whether Google Play services are usable through the wrapped callback. It uses
        // the FitRead singleton, not a new instance, and swallows exceptions without replying.
        try {
            Activity activity = getCurrentActivity();

            Callback wrap = getNonNullCallback(_readRstCb);

            FitRead fitRead = FitRead.getInstance();

            boolean playServiceAvb = fitRead.isPlayServicesAvailable(activity);

            if (playServiceAvb) {
                wrap.invoke(true);
            } else {
                wrap.invoke(false);
            }
        } catch (Exception ex){
        }
    }

    //###read health data since last upload

    @ReactMethod
    public void readDataSinceLastUploadFrontEnd(String _uploadParams, Callback _readRstCb, Callback _errCb)
    {
        // This is the read-only twin of the front-end upload. The parameters are saved in the same
        // way, so a later background upload can use them.
        try {
            Activity handler = getCurrentActivity();

            saveUploadParamsForBackendService(_uploadParams);

            Log.i(TAG, "uploadParams saved from fe read:"+_uploadParams);

            // The read runs on its own thread, so the Google Fit calls block neither the bridge
            // thread nor the UI thread. The converted JSON or an error arrives only through the
            // callbacks.
            Thread readThread = new Thread(){
                public void run(){

                    Looper.prepare();
                    readDataSinceLastUpload( _uploadParams, _readRstCb, _errCb );
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            };
            readThread.start();
        } catch (Exception ex){
        }
    }

    /**
     * Runs the same checks and day-by-day read as the upload path, but hands the converted JSON to
     * the success callback instead of uploading. It does not touch the last sync time, so repeated
     * calls return the same window.
     */
    @ReactMethod
    public void readDataSinceLastUpload(String _uploadParams, Callback _syncRstCb, Callback _errCb)
    {
        Activity activity = getCurrentActivity();

        // Error codes match the upload path. Only the 30003 message differs, because it is a
        // literal here.
        if( null == _uploadParams || _uploadParams.isEmpty() ){
            Log.i(TAG, "readDataSinceLastUpload upload params is empty! Skip Uploading.");
            JSONObject jsonObjectForWriteBack = new JSONObject();
            try {
                jsonObjectForWriteBack.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30001);
                jsonObjectForWriteBack.put("errorMessage", RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30001);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _errCb.invoke(jsonObjectForWriteBack.toString());
            return;
        }

        if (! checkPhoneStatePermissionNative(activity)) {
            JSONObject jsonObjectForWriteBack = new JSONObject();
            try {
                jsonObjectForWriteBack.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30002);
                jsonObjectForWriteBack.put("errorMessage", RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30002);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _errCb.invoke(jsonObjectForWriteBack.toString());
            return;
        }

        if (! new FitRead().isPermissionGranted(activity) ) {
            JSONObject jsonObjectForWriteBack = new JSONObject();
            try {
                jsonObjectForWriteBack.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30003);
                jsonObjectForWriteBack.put("errorMessage", "No Google Fit Permission");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _errCb.invoke(jsonObjectForWriteBack.toString());
            return;
        }

        Log.i(TAG, "uploadDataSinceLastUpload Param:" + _uploadParams);

        // As in the upload path, the two ids must be JSON strings for the casts to succeed.
        HashMap uploadParamMap = new Gson().fromJson(_uploadParams, HashMap.class);
        final String xVitalityLegalEntityId = (String) uploadParamMap.get("XVitalityLegalEntityId");
        final String xVitalityProjectId = (String) uploadParamMap.get("XVitalityProjectId");
        Log.i(TAG, "xVitalityLegalEntityId:" + xVitalityLegalEntityId);
        Log.i(TAG, "XVitalityProjectId:" + xVitalityProjectId);

        // DataReadObject reads every day from the last sync date up to today and drops converted
        // days that contain no valid data.
        DataReadObject dataReadResult = new DataReadObject(activity, xVitalityLegalEntityId, xVitalityProjectId).invoke();

        Map allDateResultsOriginal = dataReadResult.getAllDateResultsOriginal();
        List allDateResultsConverted = dataReadResult.getAllDateResultsConverted();

        Log.i(TAG, "readDataSinceLastUpload Original   Size:" +allDateResultsOriginal.size());
        Log.i(TAG, "readDataSinceLastUpload Converted  Size:" +allDateResultsConverted.size());

        String originalJson = new Gson().toJson(allDateResultsOriginal);
        Log.i(TAG, "readDataSinceLastUpload #Original Google JSON String:" + originalJson);

        String convertedJson = new Gson().toJson(allDateResultsConverted);
        Log.i(TAG, "readDataSinceLastUpload #Converted Upload JSON String:" + convertedJson);

        // The result is a JSON array of JsonRootBean objects, one per day with data. Days without
        // data are absent, not empty.
        _syncRstCb.invoke(convertedJson);
    }

    //###read test

    // TEST ONLY (rn)
    @ReactMethod
    public void testReadDataForSpecifiedTime(Callback _readRstCbT, Callback _errCbT)
    {
        // Passes "" as the parameters. readDataForTimePeriod therefore ends in its 30001
        // empty-parameter branch, unless an earlier check fails first.
        try{
            DateFormat dfEventTime = RnGoogleFitLibraryClient.TST_DT_FMT;

            Date startTime = dfEventTime.parse(test_read_st_dt);
            Date endTime = dfEventTime.parse(test_read_ed_dt);


            Log.i(TAG, "Start Time: " + startTime);
            Log.i(TAG, "End Time: " + endTime);


            long startTimeX = startTime.getTime();
            long endTimeX = endTime.getTime();

            // The computed millis are passed along, but readDataForTimePeriod reads its window
            // from the same test strings again.
            readDataForTimePeriod("", startTimeX, endTimeX, _readRstCbT, _errCbT);
        } catch (ParseException e){
            e.printStackTrace();
        }
    }

    /**
     * Starts two things at once: a permission request for profile, email and openid scopes on the
     * last signed-in account, and a GoogleApiClient with the Fitness APIs and write scopes. The
     * client connects without waiting for the request's outcome.
     */
    public void authorizeNew(final Activity _activity) {
        final Activity activity = _activity;

        // Only the scope array of these options is used, through getScopeArray. The options are
        // never passed to a sign-in client.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(
                        new Scope("profile"),
                        new Scope("email"),
                        new Scope("openid")
                )
                .requestProfile()
                .requestEmail()
                .build();

        // request access google fit
        GoogleSignIn.requestPermissions(
                activity,
                REQUEST_OAUTH_REQUEST_CODE,
                GoogleSignIn.getLastSignedInAccount(activity),
                gso.getScopeArray()
        );

        // The client is kept in mApiClient so that onConnectionSuspended can reach it and
        // disconnect.
        mApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Fitness.CONFIG_API)
                .addApi(Fitness.SENSORS_API)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.RECORDING_API)
                .addApi(Fitness.SESSIONS_API)
                .addApi(Fitness.GOALS_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.nutrition.write"))
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() // add google fit connection callback
                        {
                            // Each account lookup assumes a signed-in account exists; if there is
                            // none, getLastSignedInAccount returns null and these calls throw.
                            @Override
                            public void onConnected(Bundle bundle)
                            {
                                System.out.println(
                                        "A:" + GoogleSignIn.getLastSignedInAccount(activity).getId());
                                System.out.println("A:" + GoogleSignIn.getLastSignedInAccount(activity).getGivenName());
                                System.out.println("A:" + GoogleSignIn.getLastSignedInAccount(activity).getEmail());
                                System.out.println("A:" + GoogleSignIn.getLastSignedInAccount(activity).getPhotoUrl());

                                Log.i(TAG, "Authorization - Connected");

                                alertMessage("GoogleFitAuthorizeSuccess@@@:" + GoogleSignIn.getLastSignedInAccount(activity).getId());
                            }

                            // When the connection is suspended, the client is disconnected rather
                            // than left to reconnect.
                            @Override
                            public void onConnectionSuspended(int i) {
                                Log.i(TAG, "Authorization - Connection Suspended");

                                // The null check guards against the field having been cleared;
                                // isConnected keeps disconnect from running on a client that is
                                // not connected.
                                if (mApiClient != null && mApiClient.isConnected()) {
                                    mApiClient.disconnect();
                                }
                            }
                        }
                )
                .build();

        mApiClient.connect();
    }

    /**
     * Prints the signed-in account's id and email to standard error. It assumes an account exists,
     * because a null account throws NullPointerException here.
     */
    private void printAccInfo()
    {
        Activity activity = getCurrentActivity();

        GoogleSignInAccount gAynAcct = GoogleSignIn.getLastSignedInAccount(activity);

        String id = gAynAcct.getId();
        String email = gAynAcct.getEmail();

        System.err.println("acc-id:" + id);
        System.err.println("acc-email:"+email);

        return;
    }

    /**
     * The email comes from RnGoogleFitLibraryAcc and is passed through unchanged, possibly null.
     * Exceptions are swallowed without a reply.
     */
    @ReactMethod
    public void readCurrentAccountEmail(Callback _produceRstCb)
    {
        try {
            Activity activity = getCurrentActivity();

            String accEmail = RnGoogleFitLibraryAcc.getGoogleAccountEmail(activity);

            Log.i(TAG, "account-email:" + accEmail);

            Callback wrapCbk = getNonNullCallback(_produceRstCb);

            wrapCbk.invoke(accEmail);
        } catch (Exception ex){
        }
    }

    /**
     * Reads one day and returns its converted JSON. The window comes from test_read_st_dt and
     * test_read_ed_dt, not from the millis arguments. The phone-state and permission checks run
     * twice: first with the raw callbacks, then with null-safe wrappers after printAccInfo and
     * readAllSesActDataTest have run.
     */
    @ReactMethod
    public void readDataForTimePeriod(String _uploadParams,
                                  double _readStartTimeMillis,
                                  double _readEndTimeMillis,
                                  Callback _readRstCb,
                                  Callback _errCb)
    {
        Activity activity = getCurrentActivity();
        Log.i(TAG, "uploadParams saved from fe read test:"+_uploadParams);

        Log.i(TAG, "Has Read Phone State Permission: "+checkPhoneStatePermissionNative(activity));

        // These early checks invoke _errCb directly, so a null error callback here throws
        // NullPointerException.
        if (! checkPhoneStatePermissionNative(activity)) {
            JSONObject jsonObjectForWriteBack = new JSONObject();
            try {
                jsonObjectForWriteBack.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30002);
                jsonObjectForWriteBack.put("errorMessage", RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30002);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _errCb.invoke(jsonObjectForWriteBack.toString());
            return;
        }

        if (! new FitRead().isPermissionGranted(activity)) {
            JSONObject jsonObjectForWriteBack = new JSONObject();
            try {
                jsonObjectForWriteBack.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30003);
                jsonObjectForWriteBack.put("errorMessage", "No Google Fit Permission readDataForTimePeriod");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _errCb.invoke(jsonObjectForWriteBack.toString());
            return;
        }


        // Both calls run before the parameter check, so the account printout and the test listings
        // happen even when the call later ends with 30001.
        printAccInfo();
        readAllSesActDataTest();


        // The zero defaults are never used, because a parse failure returns from the method.
        Date startTime = null;
        Date endTime = null;
        long startTimeMillis = 0;
        long endTimeMillis = 0;

        try {
            DateFormat dfEventTime = RnGoogleFitLibraryClient.TST_DT_FMT;
            startTime = dfEventTime.parse(test_read_st_dt);
            endTime = dfEventTime.parse(test_read_ed_dt);
            startTimeMillis = startTime.getTime();
            endTimeMillis = endTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        Log.i(TAG, "readDataForTimePeriod start time:" + new Date(startTimeMillis));
        Log.i(TAG, "readDataForTimePeriod end time:" + new Date(endTimeMillis));

        Callback _readRstCbWrap = getNonNullCallback(_readRstCb);

        Callback _errCbWrap = getNonNullCallback(_errCb);

        // The parameter check comes after the date parsing here, unlike the upload path, so
        // invalid test dates return silently with no callback at all.
        if( null == _uploadParams || _uploadParams.isEmpty() ){
            Log.i(TAG, "readDataForTimePeriod upload params is empty! Skip Uploading.");
            JSONObject jsonObjectForWriteBack = new JSONObject();
            try {
                jsonObjectForWriteBack.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30001);
                jsonObjectForWriteBack.put("errorMessage", RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30001);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _errCbWrap.invoke(jsonObjectForWriteBack.toString());
            return;
        }

        if (! checkPhoneStatePermissionNative(activity)) {
            JSONObject jsonObjectForWriteBack = new JSONObject();
            try {
                jsonObjectForWriteBack.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30002);
                jsonObjectForWriteBack.put("errorMessage", RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30002);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _errCbWrap.invoke(jsonObjectForWriteBack.toString());
            return;
        }

        if (! new FitRead().isPermissionGranted(activity) ) {
            Log.i(TAG, "TEST No G Fit Permission");
            JSONObject jsonObjectForWriteBack = new JSONObject();
            try {
                jsonObjectForWriteBack.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30003);
                jsonObjectForWriteBack.put("errorMessage", RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30003);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _errCbWrap.invoke(jsonObjectForWriteBack.toString());
            return;
        }

        Log.i(TAG, "readDataForTimePeriod Param:" + _uploadParams);

        HashMap uploadParamMap = new Gson().fromJson(_uploadParams, HashMap.class);
        final String xVitalityLegalEntityId = (String) uploadParamMap.get("XVitalityLegalEntityId");
        final String xVitalityProjectId = (String) uploadParamMap.get("XVitalityProjectId");
        Log.i(TAG, "xVitalityLegalEntityId:" + xVitalityLegalEntityId);
        Log.i(TAG, "XVitalityProjectId:" + xVitalityProjectId);

        // Only one day is read, so each collection ends with exactly one entry.
        Map allDateResultsOriginal = new LinkedHashMap();
        List allDateResultsConverted = new ArrayList();

        // The day's original data is keyed by its date string. Reading the same date twice would
        // overwrite the entry in the LinkedHashMap.
        Map allSessionData = getStepsAndSessionOriginalDataForTimePeriod(startTimeMillis, endTimeMillis, activity);
            allDateResultsOriginal.put(
                    RnGoogleFitLibraryCommon.getDateOnlyForTimeAsString(startTimeMillis),
                    allSessionData);
            // Unlike DataReadObject.invoke, the bean is kept even when containsValidDataForUpload
            // is false; the check is only logged.
            JsonRootBean jsonRootBean = convertToUploadData(allSessionData, xVitalityLegalEntityId, xVitalityProjectId);
            allDateResultsConverted.add(jsonRootBean);

            boolean containsValidDataForUpload = RnGoogleFitLibraryClient.containsValidDataForUpload(jsonRootBean);
            Log.i(TAG, "containsValidDataForUpload JsonRootBean ? "+jsonRootBean + " " + containsValidDataForUpload);


        Log.i(TAG, "readDataForTimePeriod Original   Size:" +allDateResultsOriginal.size());
        Log.i(TAG, "readDataForTimePeriod Converted  Size:" +allDateResultsConverted.size());

        String originalJson = new Gson().toJson(allDateResultsOriginal);
        String convertedJson = new Gson().toJson(allDateResultsConverted);
        Log.i(TAG, "readDataForTimePeriod #Original Google JSON String:" + originalJson);
        Log.i(TAG, "readDataForTimePeriod #Converted Upload JSON String:" + convertedJson);
        // The output is a JSON array holding this one converted bean.
        _readRstCbWrap.invoke(convertedJson);
    }

    /**
     * Builds one day's raw data as a map with readStartTime, readEndTime, ROUTINE (step entries)
     * and FITNESS (official Google Fit sessions). convertToUploadData reads these exact keys.
     */
    private Map getStepsAndSessionOriginalDataForTimePeriod(long readStartTime, long readEndTime, Activity activity) {
        Log.i(TAG, "# getStepsAndSessionOriginalDataForTimePeriod Ori Start Time: " + readStartTime);
        Log.i(TAG, "# getStepsAndSessionOriginalDataForTimePeriod Ori End Time: " + readEndTime);

        // The start is aligned with getStartTimeOfDateTime. The reads below still end at the
        // caller's readEndTime, while the unaligned end is stored only in the returned map.
        long startTimeOfDateTime = RnGoogleFitLibraryCommon.getStartTimeOfDateTime(readStartTime);
        long endTimeOfDateTime = RnGoogleFitLibraryCommon.getEndTimeOfDateTime(readEndTime);
        Log.i(TAG, "# getStepsAndSessionOriginalDataForTimePeriod startTimeFromMidnight: " + startTimeOfDateTime);
        Log.i(TAG, "# getStepsAndSessionOriginalDataForTimePeriod endTimeToMidnight: " + endTimeOfDateTime);

        // FIT READ STEPS
        List fitReadStepsJson = new FitRead().readAllStepsWithinTimePeriod(activity, startTimeOfDateTime, readEndTime);
        String fitReadStepsJsonStrEstimated = new Gson().toJson(fitReadStepsJson);
        Log.i(TAG, "# FitReadStepsJson Estimated Size: " + fitReadStepsJson.size());
        Log.i(TAG, "# FitReadStepsJson Estimated: " + fitReadStepsJsonStrEstimated);

        // The delta-based read through RnGoogleFitLibraryClient is only logged, to compare with
        // the estimated steps above.
        List fitReadStepsJsonDelta = new RnGoogleFitLibraryClient(activity).readAllStepsWithinTimePeriod2(startTimeOfDateTime, readEndTime);
        String fitReadStepsJsonStrDelta = new Gson().toJson(fitReadStepsJsonDelta);
        Log.i(TAG, "# FitReadStepsJson Delta Size: " + fitReadStepsJsonDelta.size());
        Log.i(TAG, "# FitReadStepsJson Delta: " + fitReadStepsJsonStrDelta);

        // Only the estimated steps are used; the delta steps are logged for comparison
        List fitReadStepsJsonTotal = new ArrayList<>();
        // The merged list holds the estimated steps alone. Adding the delta list as well would
        // count the same steps twice.
        fitReadStepsJsonTotal.addAll(fitReadStepsJson);
        String fitReadStepsJsonStr = new Gson().toJson(fitReadStepsJsonTotal);
        Log.i(TAG, "# FitReadStepsJson Merged Size: " + fitReadStepsJsonTotal.size());
        Log.i(TAG, "# FitReadStepsJson Merged: " + fitReadStepsJsonStr);


        // FIT READ SESSIONS
        List fitReadSessionsJsonList = new FitRead().readAllSessionsWithinTimePeriod(activity, startTimeOfDateTime, readEndTime);

        String fitReadSessionsJsonStr = new Gson().toJson(fitReadSessionsJsonList);
        Log.i(TAG, "# FitReadSessionsJson: " + fitReadSessionsJsonStr);

        // Sessions written by other apps are dropped before conversion, so only sessions from the
        // Google Fit app become FITNESS readings.
        List fitReadSessionsJsonListFiltered = filterOutThirdPartySessions(fitReadSessionsJsonList);
        String fitReadSessionsJsonStrFiltered = new Gson().toJson(fitReadSessionsJsonListFiltered);
        Log.i(TAG, "# FitReadSessionsJsonFiltered: " + fitReadSessionsJsonStrFiltered);

        // LinkedHashMap keeps the key order, so the logged and serialized raw data list the time
        // bounds first.
        Map oriSData = new LinkedHashMap();
        oriSData.put("readStartTime", readStartTime);
        oriSData.put("readEndTime", readEndTime);

        // These puts replace the two values set just above. The map therefore carries the
        // day-aligned start and end, which convertToUploadData uses for ROUTINE readings.
        oriSData.put("readStartTime", startTimeOfDateTime);
        oriSData.put("readEndTime", endTimeOfDateTime);

        // The values are raw lists of maps. convertToUploadData expects each entry to be a Map and
        // casts it.
        oriSData.put("ROUTINE", fitReadStepsJsonTotal);

        oriSData.put("FITNESS", fitReadSessionsJsonListFiltered);

        return oriSData;
    }

    /**
     * Returns null for null input, a new empty list for empty input, and otherwise the sessions
     * whose appPackageName equals the Google Fit package, ignoring case. The input list is not
     * modified.
     */
    private List filterOutThirdPartySessions(List<Map> fitReadSessionsJsonList) {
        if (null == fitReadSessionsJsonList){
            return null;
        }

        List newFitList = new ArrayList();

        // An empty input returns a new list rather than the input itself, so callers can safely
        // add to the result.
        if (fitReadSessionsJsonList.isEmpty()) {
            return newFitList;
        }

        // Package name of the Google Fit app. A session counts as official only when its
        // appPackageName matches this value.
        String TGT_PKG = "com.google.android.apps.fitness";

        for (Map eachFitSession : fitReadSessionsJsonList) {
            // A missing appPackageName becomes "", which never matches, so a session without a
            // package is filtered out.
            String session_appPkg = eachFitSession.get("appPackageName")!=null? eachFitSession.get("appPackageName").toString() : "";
            String session_devInfo = eachFitSession.get("deviceInfo")!=null?eachFitSession.get("deviceInfo").toString() : "";

            if ( !TGT_PKG.equalsIgnoreCase(session_appPkg) ) {
                Log.i(TAG, "filter out 3rd party ses: "+eachFitSession);
            } else {
                Log.i(TAG, "filter in official party ses: "+eachFitSession);
                newFitList.add(eachFitSession);
            }
        }

        return newFitList;
    }

    private static List<String> getFilterOutput(List<String> filterInput, String filter) {
        List<String>  temp = new ArrayList<>();
        for(Iterator<String> it = filterInput.iterator(); it.hasNext();) {
            String s = it.next();
            if (!"a".equals(s)) {
                temp.add(s);
            }
        }
        filterInput.stream().filter((s) -> !"aa".equals(s)).collect(Collectors.toList())
                .forEach(System.out::println);
        return temp;
    }

    /**
     * Turns one day's raw map into a JsonRootBean with a header, a device and readings. Each
     * ROUTINE entry that has a nonzero step count becomes a "Walking" reading, and each FITNESS
     * entry becomes a workout reading with distance, calories and heart rate. Numeric times in
     * sessionData must be boxed Long values, or the casts throw ClassCastException.
     */
    public JsonRootBean convertToUploadData(Map sessionData, String xVitalityLegalEntityId, String xVitalityProjectId) {
        Activity activity = getCurrentActivity();

        // One formatter serves every timestamp in the bean: the header's upload time and each
        // reading's start, end and create dates.
        DateFormat dfEventTime = RnGoogleFitLibraryClient.VDP_DT_FMT;

        JsonRootBean jsonRootPojo = new JsonRootBean();

        Header header = new Header();
        Device device = new Device();

        // These header values are fixed for every upload built here.
        header.setPartnerSystem("Google");
        header.setProcessingType("REALTIME");

        // The same string becomes both the upload date and the upload date-time.
        String eventTime = dfEventTime.format(new Date());

        // If the formatted length is not 19, the current time is formatted once more with the same
        // formatter.
        if (null != eventTime && eventTime.length() != 19) {
            eventTime = dfEventTime.format(new Date());
        }

        // Normalizes a 21-character result: when index 7 is '-' and index 12 is 'T', the
        // characters at indexes 8 and 9 are removed. That leaves 19 characters, and the 'T' moves
        // to index 10.
        if (null != eventTime && eventTime.length() == 21) {
            String chAt12Eq = eventTime.substring(12, 13);
            String chAt12Rem = eventTime.substring(7, 8);

            if ("T".equalsIgnoreCase(eventTime.substring(12, 13))
                    && "-".equalsIgnoreCase(eventTime.substring(7, 8))) {
                eventTime = eventTime.substring(0, 8) + eventTime.substring(10);
            }
        }

        header.setUploadDate(eventTime);

        header.setUploadDateTime(eventTime);
        header.setRawUploadData("");
        header.setVerified("true");
        // The tenant id is the legal-entity id from the upload parameters, null if that key was
        // missing.
        header.setTenantId(xVitalityLegalEntityId);

        header.setAdditionalMessage("");
        header.setSessionId("");

        //device object
        device.setModel(RnGoogleFitLibraryCommon.getDeviceModel());
        String dvcId = RnGoogleFitLibraryCommon.getDeviceID(activity);
        // Combines the device id and the project id. For example, "abc" and "P1" give "abc_P1"; a
        // missing project id gives "abc_null" because string concatenation prints null.
        device.setDeviceId(dvcId + "_" + xVitalityProjectId);
        device.setMake("Google");
        device.setManufacturer("Google");

        List<Readings> readingList = new ArrayList<Readings>();

        jsonRootPojo.setHeader(header);
        jsonRootPojo.setDevice(device);
        jsonRootPojo.setReadings(readingList);

        // These values come from getStepsAndSessionOriginalDataForTimePeriod, which stores longs,
        // so the Long casts hold for maps built there.
        Long readStartTime = (Long) sessionData.get("readStartTime");
        Long readEndTime = (Long) sessionData.get("readEndTime");

        //ROUTINE
        List aryROUTINE = (List) sessionData.get("ROUTINE");
        List aryFITNESS = (List) sessionData.get("FITNESS");

        // A null or empty ROUTINE list adds no step readings, and the bean is still returned with
        // its header and device.
        if (null != aryROUTINE && !aryROUTINE.isEmpty()) {

            for (ListIterator iterator = aryROUTINE.listIterator(); iterator.hasNext(); ) {
                Map element = (Map) iterator.next();

                Object id = element.get("id");
                Object appPackage = element.get("appPackage");

                Object stream = element.get("stream");

                Object type = element.get("type");

                // The step count is kept as a string. A missing value becomes "", and that reading
                // is skipped further down.
                Object windowSize_Obj = element.get("totalSteps");
                Object startTime_Obj = element.get("startTime");
                Object endTime_Obj = element.get("endTime");

                Object dataSourceInfo = element.get("dataSourceInfo");
                Object deviceInfo = element.get("deviceInfo");

                Readings rdDataElement = new Readings();
                rdDataElement.setIntegrity("VERIFIED");

                Workout workout = new Workout();
                String windowSize = (null!=windowSize_Obj?windowSize_Obj.toString():"");
                workout.setTotalSteps(windowSize);
                rdDataElement.setWorkout(workout);

                rdDataElement.setDataCategory("ROUTINE");

                // Step readings start at the day's readStartTime, not at the entry's own start. A
                // missing or non-positive bound falls back to the current time.
                if (readStartTime != null && readStartTime > 0) {
                    Date startTime = new Date(readStartTime);
                    String readingStart = dfEventTime.format(startTime);
                    // Replaces any "0000:00:00" in the formatted start with "00:00:00" before it
                    // is stored.
                    if (readingStart.contains("0000:00:00")){
                        readingStart = readingStart.replaceAll("0000:00:00", "00:00:00");
                    }
                    rdDataElement.setStartTime(readingStart);
                } else {
                    rdDataElement.setStartTime(dfEventTime.format(new Date()));
                }

                //// partnerReadingId  =  startTime YYYY-MM-DD + SHA1(id)

                String uuid = UUID.randomUUID().toString();//for sha1
                if (null != id) {
                    uuid = id.toString();
                }
                //YYYY-MM-DD
                String prefixDate = rdDataElement.getStartTime().substring(0, 10);
                // The reading id is the first 10 characters of the start string, "/", and a SHA of
                // the entry id. Without an id, a random UUID is hashed instead, so the same entry
                // gets a new id on each conversion.
                String sSHA1 = ShaUtil.sha(uuid);
                rdDataElement.setPartnerReadingId(prefixDate + "/" + sSHA1);


                rdDataElement.setModel(RnGoogleFitLibraryCommon.getDeviceModel());
                rdDataElement.setReadingType("Walking");

                // The end time is the day's readEndTime, with the current time as fallback when
                // the bound is missing or not positive.
                if (readEndTime != null && readEndTime > 0) {
                    rdDataElement.setEndTime(dfEventTime.format(new Date(readEndTime)));
                } else {
                    rdDataElement.setEndTime(dfEventTime.format(new Date()));
                }

                // The create date uses the entry's own endTime, which must be a Long if present.
                if (endTime_Obj != null && (Long) endTime_Obj > 0) {
                    rdDataElement.setPartnerCreateDate(dfEventTime.format(new Date((Long) endTime_Obj)));
                } else {
                    rdDataElement.setPartnerCreateDate(dfEventTime.format(new Date()));
                }

                rdDataElement.setManufacturer("Google");

                rdDataElement.setPartnerSystemSource("Google Fit");
                // The combined source string is only logged. The reading's partner system source
                // stays "Google Fit".
                String partnerSysSrc = "Google Fit" +
                        (
                                null != dataSourceInfo ? "-"+dataSourceInfo.toString(): "");
                Log.i(TAG, "reading1 system src:"+partnerSysSrc);

                // Self-captured if the stream is user input
                boolean isUserInput = RnGoogleFitLibraryClient.isUserInput(null != stream ? stream.toString(): "");
                // A stream recognized by isUserInput turns the integrity from VERIFIED into
                // SELF-CAPTURED.
                if (isUserInput) {
                    rdDataElement.setIntegrity("SELF-CAPTURED");
                }

                // If No Steps, SKIP
                boolean stepNotEmpty = false;
                // Only readings with a real step value are kept. "" and "0" are skipped, while
                // "0.0" or "12" are kept, since the test compares strings.
                stepNotEmpty = !workout.getTotalSteps().isEmpty() && !workout.getTotalSteps().equals("0") ;

                if ( stepNotEmpty ) {
                    readingList.add(rdDataElement);
                }
            }
        }

        // FITNESS
        if ( null != aryFITNESS && !aryFITNESS.isEmpty() ) {

            // Each FITNESS entry comes from the filtered session list. Metric keys use the Google
            // Fit data-type and field names joined by a hyphen.
            for (ListIterator iterator = aryFITNESS.listIterator(); iterator.hasNext(); ) {
                Map element = (Map) iterator.next();

                Object id = element.get("id");

                Object type = element.get("activity");

                Object appPackage = element.get("appPackageName");
                Object description = element.get("description");

                Object identifier = element.get("identifier");
                Object name = element.get("name");
                Object deviceInfo = element.get("deviceInfo");

                Object windowSize_Obj = element.get("com.google.step_count.delta-steps");

                //########## EXCERCISE SESSION DATA ##########

                Object stream = element.get("stream");

                Object startTime_Obj = element.get("startTime");
                Object endTime_Obj = element.get("endTime");

                Object caloriesExpended_Obj = element.get("com.google.calories.expended-calories");

                Object distanceDelta_Obj = element.get("com.google.distance.delta-distance");

                Object heartRateAvg_Obj = element.get("com.google.heart_rate.summary-average");
                Object heartRateMax_Obj = element.get("com.google.heart_rate.summary-max");
                Object heartRateMin_Obj = element.get("com.google.heart_rate.summary-min");

                Object dataSourceInfo = element.get("dataSourceInfo");

                Readings rdDataElement = new Readings();
                rdDataElement.setIntegrity("VERIFIED");
                rdDataElement.setNotes("Exercise");

                Workout workout = new Workout();

                Distance distance = new Distance();
                distance.setUnitOfMeasurement("METERS");
                // Missing metrics become "0", so every workout carries distance, energy and
                // heart-rate fields even when the session has no such data.
                distance.setValue(distanceDelta_Obj != null ? distanceDelta_Obj.toString() : "0");
                workout.setDistance(distance);

                EnergyExpenditure energyExpenditure = new EnergyExpenditure();
                energyExpenditure.setUnitOfMeasurement("KILOCALORIES");
                energyExpenditure.setValue(caloriesExpended_Obj != null ? caloriesExpended_Obj.toString() : "0");
                workout.setEnergyExpenditure(energyExpenditure);

                HeartRate heartRate = new HeartRate();

                AvgMinMax avgMinMax = new AvgMinMax();
                // The average, minimum and maximum heart rates are each defaulted on their own, so
                // a session with only an average reports "0" for the minimum and maximum.
                avgMinMax.setAverage(heartRateAvg_Obj!=null ? heartRateAvg_Obj.toString() : "0");
                avgMinMax.setMinium(heartRateMin_Obj!=null ? heartRateMin_Obj.toString() : "0");
                avgMinMax.setMaxium(heartRateMax_Obj!=null ? heartRateMax_Obj.toString() : "0");

                heartRate.setAvgMinMax(avgMinMax);

                workout.setHeartRate(heartRate);



                rdDataElement.setWorkout(workout);

                rdDataElement.setDataCategory("FITNESS");

                // Unlike step readings, a workout's start and end come from the session's own
                // times, cast to Long, and use the current time when absent or not positive.
                if (startTime_Obj != null && (Long)startTime_Obj > 0) {
                    Date startTime = new Date((Long)startTime_Obj);
                    String readingStart = dfEventTime.format(startTime);
                    rdDataElement.setStartTime(readingStart);
                } else {
                    rdDataElement.setStartTime(dfEventTime.format(new Date()));
                }

                //// partnerReadingId  =  startTime YYYY-MM-DD + SHA1(id)

                String uuid = UUID.randomUUID().toString();//for sha1
                if (null != id) {
                    uuid = id.toString();
                }
                //YYYY-MM-DD
                String prefixDate = rdDataElement.getStartTime().substring(0, 10);
                String sSHA1 = ShaUtil.sha(uuid);
                rdDataElement.setPartnerReadingId(prefixDate + "/" + sSHA1);


                rdDataElement.setModel(RnGoogleFitLibraryCommon.getDeviceModel());
                // The activity name, upper-cased, becomes the reading type; a missing activity
                // gives "".
                rdDataElement.setReadingType(type != null ? RnGoogleFitLibraryCommon.toUpperCase(type.toString()) : "");

                if (endTime_Obj != null && (Long) endTime_Obj > 0) {
                    rdDataElement.setEndTime(dfEventTime.format(new Date((Long)endTime_Obj)));
                } else {
                    rdDataElement.setEndTime(dfEventTime.format(new Date()));
                }

                // The create date repeats the end-time logic, so for sessions it equals the end
                // time whenever endTime is present.
                if (endTime_Obj != null && (Long) endTime_Obj > 0) {
                    rdDataElement.setPartnerCreateDate(dfEventTime.format(new Date((Long)endTime_Obj)));
                } else {
                    rdDataElement.setPartnerCreateDate(dfEventTime.format(new Date()));
                }

                rdDataElement.setManufacturer("Google");

                rdDataElement.setPartnerSystemSource("Google Fit");
                String partnerSysSrc = "Google Fit" +
                        (
                                null != dataSourceInfo ? "-"+dataSourceInfo.toString(): "");
                Log.i(TAG, "reading2 system src:"+partnerSysSrc);

                // Self-captured if the stream is user input
                boolean isUserInput = RnGoogleFitLibraryClient.isUserInput(null != stream ? stream.toString(): "");
                if (isUserInput) {
                    rdDataElement.setIntegrity("SELF-CAPTURED");
                }

                // This flag is always true, so every FITNESS entry is added, with no step filter.
                boolean stepNotEmpty = true;

                if ( stepNotEmpty ) {
                    readingList.add(rdDataElement);
                }
            }
        }

        Log.i(TAG, "#Converted One JSON:"+new Gson().toJson(jsonRootPojo));

        return jsonRootPojo;
    }

    /**
     * Asks for READ_PHONE_STATE with request code 2 and returns false when it is not yet granted.
     * The answer then arrives later through the activity's permission callback. When it is already
     * granted, it reads the device id through TelephonyManager and returns true.
     */
    public boolean checkReadPhoneStatePermission() {
        Activity activity = getCurrentActivity();
        //get READ_PHONE_STATE permission to read IMEI
        if (ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.READ_PHONE_STATE
                    },
                    2);
            return false;
        }

        // This assumes the telephony service exists and that the permission is still held at this
        // point.
        TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTelephony.getDeviceId();

        return true;
    }

    /**
     * Logs whether READ_PHONE_STATE is held and returns true in both cases. The 30002 branches of
     * the read and upload paths depend on this result.
     */
    public static boolean checkPhoneStatePermissionNative(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.i(TAG, "No READ_PHONE_STATE Permission!");
            return true;
        }

        Log.i(TAG, "Got READ_PHONE_STATE Permission!");

        return true;
    }

    /**
     * When the permission is missing, it starts the system request with
     * READ_PHONE_STATE_GOOGLE_FIT_CD and returns false; false means the request is pending, not
     * that it was refused. It returns true only when the permission is already granted.
     */
    public static boolean applyPhoneStatePermissionNative(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.READ_PHONE_STATE
                    },
                    READ_PHONE_STATE_GOOGLE_FIT_CD);
            Log.i(TAG, "No READ_PHONE_STATE Permission! Apply Now.");
            return false;
        }

        Log.i(TAG, "Got READ_PHONE_STATE Permission! Skip Apply.");

        return true;
    }

    /**
     * Returns the hardware serial in the form the platform allows. On API 26 and above,
     * Build.getSerial() is used when READ_PHONE_STATE is granted and Build.SERIAL otherwise; older
     * versions always use Build.SERIAL. ANDROID_ID and the release version are only logged.
     */
    public static String readSerial(Activity mActivity) {

        String serial = null;

        // Build.getSerial() exists only from API 26 and needs READ_PHONE_STATE, so both conditions
        // are checked before calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if ( ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                serial = Build.SERIAL;

                Log.i(TAG, "SERIAL0:"+ serial);
            }
            else {

                serial = android.os.Build.getSerial();

                Log.i(TAG, "SERIAL1:"+ serial);
            }
        }
        else {

            serial = Build.SERIAL;

            Log.i(TAG, "SERIAL2:"+ serial);
        }

        String android_id = Settings.Secure.getString(mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.i(TAG, "android_id:::"+android_id);

        Log.i(TAG, "Build.VERSION.RELEASE:::"+Build.VERSION.RELEASE);

        return serial;
    }

    /**
     * Inner class because it calls the module's getStepsAndSessionOriginalDataForTimePeriod and
     * convertToUploadData. Construct it, call invoke once, then read the two getters; before
     * invoke both getters return null.
     */
    private class DataReadObject {
        private Activity activity;
        private String xVitalityLegalEntityId;
        private String xVitalityProjectId;
        /**
         * After invoke, the original map holds every day read, keyed by date string, while the
         * converted list holds only days with valid upload data.
         */
        private Map allDateResultsOriginal;
        private List allDateResultsConverted;

        public DataReadObject(Activity activity, String xVitalityLegalEntityId, String xVitalityProjectId) {
            this.activity = activity;
            this.xVitalityLegalEntityId = xVitalityLegalEntityId;
            this.xVitalityProjectId = xVitalityProjectId;
        }

        public Map getAllDateResultsOriginal() {
            return allDateResultsOriginal;
        }

        public List getAllDateResultsConverted() {
            return allDateResultsConverted;
        }

        public DataReadObject invoke() {
            //// SET START DATE
            String lastSyncDateStr = new FitRead().getLastSyncDate(activity);
            // Epoch milliseconds of this call. They are used only to measure the gap since the
            // last sync.
            long now = new Date().getTime();
            long lastUploadTimestamp;
            // A missing or non-numeric stored value makes Long.valueOf throw
            // NumberFormatException, and that is treated as no earlier sync.
            try {
                lastUploadTimestamp = Long.valueOf(lastSyncDateStr);
                Log.i(TAG, "Google Fit Last Sync Date: " + new Date(lastUploadTimestamp));
            } catch (NumberFormatException e) {
                lastUploadTimestamp = -1;
                Log.i(TAG, "Google Fit Last Sync Date: NULL");
            }

            float dateInterval;
            // The day gap is capped at FitRead.MAX_UPLOAD_DAYS. With no earlier sync, the cap
            // itself is used, so a first run reads the longest allowed range.
            if (lastUploadTimestamp > 0) {
                dateInterval = RnGoogleFitLibraryCommon.getDaysBetween(new Date(lastUploadTimestamp), new Date(now));
                if ( dateInterval > FitRead.MAX_UPLOAD_DAYS) {
                    dateInterval = FitRead.MAX_UPLOAD_DAYS;
                }
            } else {
                dateInterval = FitRead.MAX_UPLOAD_DAYS;
            }

            Log.i(TAG, "Google Fit Total Days to Read: " + dateInterval);

            List dateList = new ArrayList<Long>();

            // The bound is inclusive and the cast truncates. For example, a gap of 2.7 days gives
            // (int) 2, so i = 0, 1, 2 and the offsets 0, -1, -2 are read: three days, counting
            // today.
            for (int i = 0; i <= (int) dateInterval; i++) {
                long startTimeOfDayDate = RnGoogleFitLibraryCommon.getStartTimeOfInterval(-i);
                dateList.add(startTimeOfDayDate);
                Log.i(TAG, "Interval Start Date for " + i +" : " + new Date((Long) dateList.get(i)));
            }

            String dateListString = new Gson().toJson(dateList);
            Log.i(TAG, "readDataSinceLastUpload dateInterval: "+ (long)dateInterval + " DAYS");
            Log.i(TAG, "readDataSinceLastUpload datelist (start time): "+dateListString);

            // Both collections are created anew on each invoke, so calling it again discards
            // earlier results.
            this.allDateResultsOriginal = new LinkedHashMap();
            this.allDateResultsConverted = new ArrayList();
            // Days are read in the order of dateList, from offset 0 backward, and each read blocks
            // until its data is returned.
            for (int i = 0; i < dateList.size(); i++) {
                long dateTime = (Long) dateList.get(i);

                long startTimeOfDateTime = dateTime;
                long endTimeOfDateTime = RnGoogleFitLibraryCommon.getEndTimeOfDateTime(dateTime);

                Log.i(TAG, "Calculated Start Date for Interval List: " + i + " - " + new Date(dateTime));
                Log.i(TAG, "Calculated End Date for Interval List: " + i + " - " + new Date(endTimeOfDateTime));

                // Each day is read from its start through the end computed by
                // getEndTimeOfDateTime.
                Map allSessionData =
                        getStepsAndSessionOriginalDataForTimePeriod(startTimeOfDateTime, endTimeOfDateTime, activity);
                // The raw data for every day is kept here whether or not it converts to valid
                // upload data.
                this.allDateResultsOriginal.put(RnGoogleFitLibraryCommon.getDateOnlyForTimeAsString(startTimeOfDateTime), allSessionData);
                JsonRootBean jsonRootBean = convertToUploadData(allSessionData, xVitalityLegalEntityId, xVitalityProjectId);
                this.allDateResultsConverted.add(jsonRootBean);

                boolean containsValidDataForUpload = RnGoogleFitLibraryClient.containsValidDataForUpload(jsonRootBean);
                Log.i(TAG, "containsValidDataForUpload JsonRootBean ? " + jsonRootBean + " " + containsValidDataForUpload);
                // A day without valid data is removed from the converted list, so it is neither
                // uploaded nor returned. It stays in the original map for logging.
                if (!containsValidDataForUpload) {
                    this.allDateResultsConverted.remove(jsonRootBean);
                }
            }
            // Returns itself, so callers can chain the getters straight after invoke.
            return this;
        }
    }
}
