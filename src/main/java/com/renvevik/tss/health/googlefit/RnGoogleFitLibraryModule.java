/*
 * Bridges a React Native front end to Google Fit: it checks and requests Fit permissions, reads
 * step records and sessions per day through FitRead, turns each day into a JsonRootBean upload
 * payload and passes the payloads to VdpUploadUtil. getStepsAndSessionOriginalDataForTimePeriod
 * builds each day map and convertToUploadData turns it into a bean; DataReadObject repeats both
 * over today and the 30 days before. Shared state is static: thisContext, which getCurrentActivity
 * resolves only when it is a ReactContext, and cached upload parameters mirrored to
 * SharedPreferences for the back-end entry. A front-end call must therefore set thisContext before
 * anything that needs the activity runs.
 */
package com.renvevik.tss.health.googlefit;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.renvevik.tss.health.bean.AvgMinMax;
import com.renvevik.tss.health.bean.Device;
import com.renvevik.tss.health.bean.Distance;
import com.renvevik.tss.health.bean.EnergyExpenditure;
import com.renvevik.tss.health.bean.Header;
import com.renvevik.tss.health.bean.HeartRate;
import com.renvevik.tss.health.bean.JsonRootBean;
import com.renvevik.tss.health.bean.Readings;
import com.renvevik.tss.health.bean.ShaUtil;
import com.renvevik.tss.health.bean.VdpUploadUtil;
import com.renvevik.tss.health.bean.Workout;
import com.renvevik.tss.health.googlefit.logs.Log;
import com.renvevik.tss.health.googlefit.read.FitRead;
import com.renvevik.tss.health.util.DatabaseUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Fit Library for Android Native
 * External Use.
 */
public class RnGoogleFitLibraryModule {
    public static final String TAG = RnGoogleFitLibraryModule.class.getSimpleName();

    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    public static final int READ_PHONE_STATE_GOOGLE_FIT_CD = 2002;
    /**
     * Request code passed to GoogleSignIn.requestPermissions by checkPermissions and authorizeNew;
     * the sign-in result returns to the activity's onActivityResult under this code, 0x1001 =
     * 4097.
     */
    public static final int REQUEST_OAUTH_REQUEST_CODE = 0x1001;
    public static final String REQUEST_OAUTH_REQUEST_RES_CODE_FAIL = "AUTH_ERR";
    public static final String REQUEST_OAUTH_REQUEST_RES_CODE_SUCC = "AUTH_OK";

    /**
     * Bounds of the fixed read period used by readDataForTimePeriod and readAllSesActDataTest,
     * parsed with RnGoogleFitLibraryClient.TST_DT_FMT. They are mutable statics, so changing them
     * changes the period for every instance. If the format cannot parse a string, both methods log
     * the ParseException and return early.
     */
    public static String test_read_st_dt = "2020-12-15T00:00:00";
    public static String test_read_ed_dt = "2020-12-15T23:59:59";


    public static final String DURATION_LONG_KEY = "LONG";
    public static final String DURATION_SHORT_KEY = "SHORT";

    /**
     * Set by uploadDataSinceLastUploadFrontEnd and applyPermissions and passed to VdpUploadUtil
     * when uploading. Static, so the back-end path uses the one the last front-end call handed in.
     */
    public static Context thisContext;

    public RnGoogleFitLibraryModule() {
    }

    /**
     * read steps and sessions of the fixed test period, resolve the converted upload data as json string
     */
    public void readDataForTimePeriod(Activity activity, String uploadParamJson, double start, double end, Promise promise) {
        // Without Fit permission the promise is rejected with code 30003 and a JSON message body
        // holding errorCode and errorMessage, before any account lookup or Fit read is attempted.
        if (!new FitRead().isPermissionGranted(activity)) {
            JSONObject errJsonObj = new JSONObject();
            try {
                errJsonObj.put("errorCode", RnGoogleFitLibraryConst.G_FIT_ERR_COD_30003);
                errJsonObj.put("errorMessage", "No Google Fit Permission readDataForTimePeriod");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (promise != null) {
                promise.reject(RnGoogleFitLibraryConst.G_FIT_ERR_COD_30003, errJsonObj.toString());
            }
            return;
        }
        // Logs the account id and email, then lists all sessions and activities of the test
        // period; both calls are diagnostic and nothing from them reaches the returned JSON.
        printAccInfo(activity);
        readAllSesActDataTest(activity);

        long readStartTime;
        long readEndTime;
        try {
            // The read period comes from the two static test strings, each parsed into epoch
            // milliseconds.
            readStartTime = RnGoogleFitLibraryClient.TST_DT_FMT.parse(test_read_st_dt).getTime();
            readEndTime = RnGoogleFitLibraryClient.TST_DT_FMT.parse(test_read_ed_dt).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // Null or empty upload parameters reject with code 30001, because the legal-entity id
        // taken from them becomes the header tenant id.
        if (uploadParamJson == null || uploadParamJson.isEmpty()) {
            Log.i(TAG, "readDataForTimePeriod upload params is empty! Skip Uploading.");
            if (promise != null) {
                promise.reject(RnGoogleFitLibraryConst.G_FIT_ERR_COD_30001, RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30001);
            }
            return;
        }

        if (!new FitRead().isPermissionGranted(activity)) {
            Log.i(TAG, "TEST No G Fit Permission");
            if (promise != null) {
                promise.reject(RnGoogleFitLibraryConst.G_FIT_ERR_COD_30003, RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30003);
            }
            return;
        }

        // Gson parses the JSON object into a HashMap whose values keep their JSON types. The
        // values read here must be JSON strings: a number arrives as a Double, and assigning it to
        // a String variable throws ClassCastException.
        Map<String,String> uploadParamMap = new Gson().fromJson(uploadParamJson, HashMap.class);
        String xVitalityLegalEntityId = uploadParamMap.get("X-Vitality-Legal-Entity-Id");
        String xVitalityProjectId = uploadParamMap.get("X-Vitality-Project-Id");
        Log.i(TAG, "xVitalityLegalEntityId:" + xVitalityLegalEntityId);
        Log.i(TAG, "XVitalityProjectId:" + xVitalityProjectId);

        Map allDateResultsOriginal = new LinkedHashMap<>();
        List allDateResultsConverted = new ArrayList<>();

        // Only one day is read. Its map goes into allDateResultsOriginal under its date string,
        // and its converted bean goes into allDateResultsConverted, so both logged sizes are 1.
        // Unlike DataReadObject, this path keeps the bean even when containsValidDataForUpload is
        // false; that result is only logged.
        Map stepsAndSessionOriginalDataForTimePeriod = getStepsAndSessionOriginalDataForTimePeriod(readStartTime, readEndTime, activity);
        allDateResultsOriginal.put(RnGoogleFitLibraryCommon.getDateOnlyForTimeAsString(readStartTime), stepsAndSessionOriginalDataForTimePeriod);
        JsonRootBean jsonRootBean = convertToUploadData(stepsAndSessionOriginalDataForTimePeriod, xVitalityLegalEntityId);
        allDateResultsConverted.add(jsonRootBean);

        boolean containsValidReadingsForUpload = RnGoogleFitLibraryClient.containsValidDataForUpload(jsonRootBean);
        Log.i(TAG, "containsValidDataForUpload JsonRootBean ? " + jsonRootBean + " " + containsValidReadingsForUpload);
        Log.i(TAG, "readDataForTimePeriod Original   Size:" + allDateResultsOriginal.size());
        Log.i(TAG, "readDataForTimePeriod Converted  Size:" + allDateResultsConverted.size());

        String allDateResultsOriginalJson = new Gson().toJson(allDateResultsOriginal);
        Log.i(TAG, "readDataForTimePeriod #Original Google JSON String:" + allDateResultsOriginalJson);

        String uploadDataJsonString = new Gson().toJson(allDateResultsConverted);
        Log.i(TAG, "readDataForTimePeriod #Converted Upload JSON String:" + uploadDataJsonString);
        // Resolves with a JSON array holding the single converted bean.
        promise.resolve(uploadDataJsonString);
    }

    /**
     * upload data since last upload, for frontend entrance.
     */
    public void uploadDataSinceLastUploadFrontEnd(String uploadParam, Promise promise,Activity activity ,Context context) {
        // Stores the caller's context in the static field read by getCurrentActivity and
        // VdpUploadUtil, before saveUploadParamsForBackendService needs the activity.
        thisContext=context;
        try {
            saveUploadParamsForBackendService(uploadParam);

            // Looper.prepare gives this worker thread a message queue, so code it calls can create
            // Handlers. The upload is synchronous, so the looper is quit after it: loop() runs
            // what is already due, and the thread ends.
            new Thread() {
                public void run() {
                    Looper.prepare();
                    // The promise is handed to the worker thread. uploadDataSinceLastUpload
                    // rejects it on its early checks and otherwise passes it on to VdpUploadUtil.
                    uploadDataSinceLastUpload(uploadParam, promise, activity, false);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry for background use with no promise, so failures of the early checks return silently.
     * It depends on thisContext having been set by a front-end call; otherwise getCurrentActivity
     * yields null and uploadDataSinceLastUpload returns at its first check.
     */
    public void uploadDataSinceLastUploadBackEnd() {
        Activity activity = getCurrentActivity();
        try {
            // Parameters come from the static cache or, when that is empty, from
            // SharedPreferences, so values saved by an earlier front-end call are reused.
            String uploadParamJson = readUploadParamsForBackendService();
            if(uploadParamJson == null || uploadParamJson.isEmpty()){
                return;//skip if no upload params ever saved
            }
            uploadDataSinceLastUpload(uploadParamJson, null, activity, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * scope include: ROUTINE, FITNESS
     * @param uploadParam
     * @param promise
     * @param activity
     */
    public void uploadDataSinceLastUpload(String uploadParam, Promise promise, Activity activity, boolean forForeground) {


        // Checks run in this order: activity, parameters, permission. When a promise is given,
        // each failure rejects with its own code (30006, 30001, 30003), and every failure stops
        // before any Fit data is read.
        String errCode = "";
        String errMsg = "";

        if (activity == null) {
            if (promise != null) {
                errCode = RnGoogleFitLibraryConst.G_FIT_ERR_COD_30006;
                errMsg = RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30006;
                promise.reject(errCode, errMsg);
            }
            return;
        }

        if (uploadParam == null || uploadParam.isEmpty()) {
            if (promise != null) {
                errCode = RnGoogleFitLibraryConst.G_FIT_ERR_COD_30001;
                errMsg = RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30001;
                promise.reject(errCode, errMsg);
            }
            return;
        }

        FitRead fitRead = new FitRead();

        //1.check permission granted
        if (!fitRead.isPermissionGranted(activity)) {
            if (promise != null) {
                errCode = RnGoogleFitLibraryConst.G_FIT_ERR_COD_30003;
                errMsg = RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30003;
                promise.reject(errCode, errMsg);
            }
            return;
        }

        //2. tenantId
        Log.i(TAG, "uploadDataSinceLastUpload Param:"+uploadParam);
        // As in readDataForTimePeriod, the values used must be JSON strings. This path also reads
        // Membership-No for the upload filter below.
        HashMap<String,String> uploadParamMap = new Gson().fromJson(uploadParam, HashMap.class);
        String xVitalityLegalEntityId= uploadParamMap.get("X-Vitality-Legal-Entity-Id");

        //3. read & convert data to upload format
        DataReadObject dataReadObject = new DataReadObject(activity, xVitalityLegalEntityId).invoke();
        ArrayList allDateResultsConverted = dataReadObject.getAllDateResultsConverted();

        //filter out the data that has already been uploaded, by the records in db
        if(db == null){
            db = new DatabaseUtil(activity);
        }
        ArrayList toUploadData = allDateResultsConverted;
        if(db != null){
            RnGoogleFitLibraryHash hs = new RnGoogleFitLibraryHash();
            // A missing Membership-No key yields null, which is passed to the hash filter
            // unchanged.
            String membershipNo = uploadParamMap.get("Membership-No");
            toUploadData = hs.filterOutHasUploadedHealth(allDateResultsConverted, db, membershipNo);
        }


        //4. upload
        new VdpUploadUtil(thisContext).uploadHealthDataNativeGoogleFit(toUploadData, uploadParamMap, promise, activity);
    }

    /**
     * Client built by authorizeNew, kept so that a later authorizeNew or a suspended connection
     * can disconnect it.
     */
    private GoogleApiClient mApiClient;
    //db
    private DatabaseUtil db;

    public void onHandleResult(String result) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("result", result);

    }

    private static boolean mAuthInProgress = false;


    /**
     * apply the permissions
     *
     * @param thisContext
     * @param activity
     * @param promise
     */
    public void applyPermissions(Context thisContext, Activity activity, Promise promise) {
        // The parameter shadows the static field, so the assignment goes through this to store the
        // caller's context for getCurrentActivity and later uploads.
        this.thisContext=thisContext;
        String errCode = "";
        String errMsg = "";
        if (activity == null) {
            if (promise != null) {
                errCode = RnGoogleFitLibraryConst.G_FIT_ERR_COD_30006;
                errMsg = RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30006;
                promise.reject(errCode, errMsg);
            }
            return;
        }

        try {
            // Play services availability is checked first and rejects with 30008. Fit permission
            // is checked next: when it is missing, FitRead.applyPermissions receives the promise;
            // otherwise the promise resolves true at once.
            if (!new FitRead().isPlayServicesAvailable(activity)) {
                errCode = RnGoogleFitLibraryConst.G_FIT_ERR_COD_30008;
                errMsg = RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30008;
                promise.reject(errCode, errMsg);

            } else {
                if (!new FitRead().isPermissionGranted(activity)) {
                    new FitRead().applyPermissions(activity, promise);
                } else {
                    promise.resolve(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @ReactMethod
    public void add(double a, double b, Callback successCallback, Callback errCallback) {
        // Sums the two numbers and returns the result through successCallback, e.g. 2.5 and 4 give
        // 6.5. Any exception, including one from a null successCallback, goes to errCallback with
        // its message.
        try {
            Log.i("a:", String.valueOf(a));
            Log.i("b:", String.valueOf(b));
            successCallback.invoke(a + b);
        } catch (Exception e) {
            Log.w("", e.getMessage());
            errCallback.invoke("error occurred: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @ReactMethod
    public FitnessOptions getDefinedFitnessOptions() {
        // Requests only the cumulative and delta step-count data types; hasPermissions,
        // checkPermissions and readData test the last signed-in account against this set.
        FitnessOptions fitnessOptions = FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE).addDataType(DataType.TYPE_STEP_COUNT_DELTA).build();
        return fitnessOptions;
    }

    @ReactMethod
    private void hasPermissions() {
        // Only logs the outcome; nothing is returned to the caller.
        FitnessOptions fitnessOptions = getDefinedFitnessOptions();

        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(getCurrentActivity()), fitnessOptions)) {
            Log.i(TAG, "No google fit permission.");

        } else {
            Log.i(TAG, "Has google fit permission.");

        }
    }

    /**
     * check current account has runtime permissions
     */
    @ReactMethod
    private boolean hasRuntimePermissions() {
        // Checks only the fine-location runtime permission, against the activity from
        // getCurrentActivity.
        Activity activity = getCurrentActivity();
        int permissionState = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    @ReactMethod
    public void checkPermissions() {
        //--- if no permission.
        FitnessOptions fitnessOptions = getDefinedFitnessOptions();
        Activity thisActivity = getCurrentActivity();

        // When the last signed-in account lacks these step types, GoogleSignIn.requestPermissions
        // starts the consent flow and returns at once. The outcome arrives in the activity's
        // result callback under REQUEST_OAUTH_REQUEST_CODE, not here.
        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(thisActivity), fitnessOptions)) {
            Log.i(TAG, "No google fit permission, try to apply now.");

            // Then check permissions
            GoogleSignIn.requestPermissions(
                    thisActivity, // your activity
                    REQUEST_OAUTH_REQUEST_CODE,
                    GoogleSignIn.getLastSignedInAccount(thisActivity),
                    fitnessOptions);
        } else {
            Log.i(TAG, "Already got permission, continue to subscribe.");
            alertMessage("Permission Check OK.");
        }
    }

    @ReactMethod
    public void readData() {

        Activity thisActivity = getCurrentActivity();

        FitnessOptions fitnessOptions = getDefinedFitnessOptions();
        //----check if has permission
        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(thisActivity), fitnessOptions)) {
            alertMessage("No Permission!");
            return;
        }
        // readDailyTotal aggregates today's step deltas. Both listeners run asynchronously, after
        // readData has already returned.
        Fitness.getHistoryClient(thisActivity, GoogleSignIn.getLastSignedInAccount(thisActivity))
                .readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener(new OnSuccessListener<DataSet>() {
                    @Override
                    public void onSuccess(DataSet dataSet) {

                        // An empty data set means no steps today and reads as 0; otherwise the
                        // first data point carries the day's total in FIELD_STEPS.
                        long total = dataSet.isEmpty()
                                ? 0
                                : dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                        Log.i(TAG, "Total steps: " + total);
                        alertMessage("Total Steps: " + total);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failures are only logged; no dialog is shown.
                        e.printStackTrace();
                        Log.w(TAG, "There was a problem getting the step count." + e.getMessage());
                    }
                });
    }

    @ReactMethod
    public void readAllSesActDataTest(Activity thisActivity) {
        long startTime = 0;
        long endTime = 0;

        DateFormat dateFormat = RnGoogleFitLibraryClient.TST_DT_FMT;
        Date startDate = new Date();
        Date endDate = new Date();
        try {
            startDate = dateFormat.parse(test_read_st_dt);
            endDate = dateFormat.parse(test_read_ed_dt);
            Log.i(TAG, "Start Time: " + startDate);
            Log.i(TAG, "End Time: " + endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        startTime = startDate.getTime();
        endTime = endDate.getTime();

        //--- get all session data
        Log.i(TAG, "# listAllSession #");
        // Both list calls use the same millisecond bounds, and nothing they produce is used here.
        new FitRead().listAllSession(thisActivity, startTime, endTime);
        //--- get all activity data
        Log.i(TAG, "# listAllActvities #");
        new FitRead().listAllActvities(thisActivity, startTime, endTime);
    }

    private void alertMessage(String msg) {
        Activity thisActivity = getCurrentActivity();

        final AlertDialog alert = new AlertDialog.Builder(thisActivity)
                .setMessage(msg)
                .create();

        if (alert != null && !alert.isShowing()) {
            alert.show();
        }
    }

    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        Log.i(TAG, "Sending event to RN...");
        // Emits through the React Native device event emitter, so JavaScript listeners registered
        // for eventName receive params.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }


    /**
     * react native verify the permissions
     *
     * @param callback
     */

    @ReactMethod
    private void isPermissionGranted(Callback callback) {
        try {
            callback = getNonNullCallback(callback);
            Activity thisActivity = getCurrentActivity();
            boolean isGranted = new FitRead().isPermissionGranted(thisActivity);
            // Exceptions are swallowed, in which case the callback reports false.
            if (isGranted)
                callback.invoke(true);
        else
            callback.invoke(false);
        } catch (Exception e) {
            getNonNullCallback(callback).invoke(false);
        }
    }

    /**
     * Returns a no-op callback for null so callers can invoke it without a null check; a non-null
     * callback is returned unchanged.
     */
    private Callback getNonNullCallback(Callback callback) {
        if (callback == null) {
            return (a) -> {
            };
        }
        return callback;
    }


    public void saveLastSyncDate(double syncTime, Callback callback) {
        try {
            Activity thisActivity = getCurrentActivity();
            // syncTime arrives from JavaScript as a double and is cast to long milliseconds,
            // dropping any fraction: 1234.7 becomes 1234. The string FitRead returns is passed to
            // the callback. Exceptions are swallowed, and in that case the callback is not called.
            String saveReturn = new FitRead().saveLastSyncDate(thisActivity, (long) syncTime);
            getNonNullCallback(callback).invoke(saveReturn);
        } catch (Exception e){

        }
    }

    /**
     * In-memory copy of the last upload parameters, shared by all instances.
     * readUploadParamsForBackendService prefers it over SharedPreferences.
     */
    private static String uploadParamJsonMapString;//to be used for background service

    private void saveUploadParamsForBackendService(String uploadParamJson) {
        // Memory is updated before the activity check, so the value is kept in memory even when
        // there is no activity to write preferences through.
        uploadParamJsonMapString=uploadParamJson;
        Activity activity = getCurrentActivity();
        if(activity == null){
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences("myaia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("googleFitUploadParamJson", uploadParamJsonMapString);
        // commit writes synchronously, so a read from preferences right after this sees the value.
        editor.commit();
        Log.i(TAG, "saved upload json param to preferences: "+uploadParamJsonMapString);
    }



    private String readUploadParamsForBackendService() {
        // A non-empty value in memory wins; otherwise preferences are read and the result is
        // cached. With no activity and no cached value the result is null, and a key that was
        // never saved also gives null.
        if(TextUtils.isEmpty(uploadParamJsonMapString)){
            Activity activity = getCurrentActivity();
            if(activity == null){
                return null;
            }
            SharedPreferences pref = activity.getSharedPreferences("myaia", Context.MODE_PRIVATE);
            String paramJson = pref.getString("googleFitUploadParamJson", null);
            uploadParamJsonMapString = paramJson;
            Log.i(TAG, "read upload json param from preferences: "+uploadParamJsonMapString);
        }else{
            Log.i(TAG, "read upload json param from memory: "+uploadParamJsonMapString);
        }
        return uploadParamJsonMapString;
    }


/**
 * read all available data since last upload, for frontend entrance.
 *
 */
@ReactMethod
public void readDataSinceLastUploadFrontEnd(String uploadParamJson, Callback successCallback, Callback errCallback) {
    try {
        Activity activity = getCurrentActivity();
        // Parameters are saved before the worker starts, so a later back-end upload can reuse them
        // even if this read fails.
        saveUploadParamsForBackendService(uploadParamJson);
        Log.i(TAG, "uploadParams saved from fe read:" + uploadParamJson);

        // Runs readDataSinceLastUpload on its own thread with a temporary Looper, as
        // uploadDataSinceLastUploadFrontEnd does, so both callbacks are invoked from that thread.
        // Exceptions here are swallowed.
        new Thread() {
            public void run() {
                Looper.prepare();
                readDataSinceLastUpload( uploadParamJson, successCallback, errCallback);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    } catch (Exception e) {
    }
}

/**
 * read all available data since last upload, for both frontend and backend service.
 *
 * @param uploadParamJson
 * @param successCallback
 * @param errCallback
 */
@ReactMethod
public void readDataSinceLastUpload(String uploadParamJson, Callback successCallback, Callback errCallback) {

    // Results go only through the callbacks: errors as a JSON string with errorCode and
    // errorMessage, success as a JSON array of converted beans.
    String errCode = "";
    String errMsg = "";
    JSONObject errJsonObj;
    String errJsonStr;
    Activity activity = getCurrentActivity();

    if (uploadParamJson == null || uploadParamJson.isEmpty()) {
        errCode = RnGoogleFitLibraryConst.G_FIT_ERR_COD_30001;
        errMsg = RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30001;
        Log.i(TAG, "readDataSinceLastUpload upload params is empty! Skip Uploading.");
        errJsonObj = new JSONObject();
        try {
            errJsonObj.put("errorCode", errCode);
            errJsonObj.put("errorMessage", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        errJsonStr = errJsonObj.toString();
        errCallback.invoke(errJsonStr);
        return;
    }

    FitRead fitRead = new FitRead();

    if (!fitRead.isPermissionGranted(activity)) {
        errJsonObj = new JSONObject();
        errCode = RnGoogleFitLibraryConst.G_FIT_ERR_COD_30003;
        errMsg = "No Google Fit Permission";
        try {
            errJsonObj.put("errorCode", errCode);
            errJsonObj.put("errorMessage", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        errJsonStr = errJsonObj.toString();
        errCallback.invoke(errJsonStr);
        return;
    }

    //read data & convert to upload data format ArrayList: readings+device+Header

    final Gson gson = new Gson();
    Log.i(TAG, "uploadDataSinceLastUpload Param:"+uploadParamJson);
    Map<String,String> uploadParamMap = gson.fromJson(uploadParamJson, HashMap.class);
    // A map that lacks this key yields null, and null is then set as the tenant id in every
    // header.
    String xVitalityLegalEntityId= uploadParamMap.get("XVitalityLegalEntityId");
    String xVitalityProjectId= uploadParamMap.get("XVitalityProjectId");
    Log.i(TAG, "xVitalityLegalEntityId:"+xVitalityLegalEntityId);
    Log.i(TAG, "XVitalityProjectId:"+xVitalityProjectId);

    // Covers today and the 30 days before. The original map keeps every day but the converted list
    // keeps only days with valid readings, so the two logged sizes can differ, e.g. 31 and 3.
    DataReadObject dataReadObject = new DataReadObject(activity, xVitalityLegalEntityId).invoke();

    Map allDateResultsOriginal = dataReadObject.getAllDateResultsOriginal();
    List allDateResultsConverted = dataReadObject.getAllDateResultsConverted();

    Log.i(TAG, "readDataSinceLastUpload Original   Size:"+allDateResultsOriginal.size());
    Log.i(TAG, "readDataSinceLastUpload Converted  Size:"+allDateResultsConverted.size());



    String allDateResultsOriginalJson = new Gson().toJson(allDateResultsOriginal);
    Log.i(TAG, "readDataSinceLastUpload #Original Google JSON String:"+allDateResultsOriginalJson);

    String uploadDataJsonString = new Gson().toJson(allDateResultsConverted);
    Log.i(TAG, "readDataSinceLastUpload #Converted Upload JSON String:"+uploadDataJsonString);
    successCallback.invoke(uploadDataJsonString);

}

    public void authorizeNew(Activity activity){
        // Asks for the profile, email and OpenID scopes on the last signed-in account. The request
        // returns at once, and the result reaches the activity under REQUEST_OAUTH_REQUEST_CODE.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.PROFILE),
                        new Scope(Scopes.EMAIL),
                        new Scope(Scopes.OPEN_ID))
                .requestProfile()
                .requestEmail()
                .build();
        GoogleSignIn.requestPermissions(activity, REQUEST_OAUTH_REQUEST_CODE, GoogleSignIn.getLastSignedInAccount(activity), gso.getScopeArray());


        // Any previous client is disconnected before being replaced, so mApiClient only ever
        // refers to the newest client.
        if (mApiClient != null) {
            mApiClient.disconnect();
        }
        // Builds a GoogleApiClient with six Fitness APIs and write scopes for activity, body,
        // location and nutrition. connect() is asynchronous; onConnected or onConnectionSuspended
        // runs later.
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
                        new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle bundle) {
                                // Each line looks up the last signed-in account again and prints
                                // to standard output rather than through Log.
                                System.out.println("A:"+ GoogleSignIn.getLastSignedInAccount(activity).getId());
                                System.out.println("A:"+ GoogleSignIn.getLastSignedInAccount(activity).getGivenName());
                                System.out.println("A:"+ GoogleSignIn.getLastSignedInAccount(activity).getEmail());
                                System.out.println("A:"+ GoogleSignIn.getLastSignedInAccount(activity).getPhotoUrl());

                                Log.i(TAG, "Authorization - Connected");

                              alertMessage("GoogleFitAuthorizeSuccess@@@:"+ GoogleSignIn.getLastSignedInAccount(activity).getId());
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                Log.i(TAG, "Authorization - Connection Suspended");
                                // On suspension the client is disconnected if it is still
                                // connected; it is not reconnected here.
                                if (mApiClient != null && mApiClient.isConnected()) {
                                    mApiClient.disconnect();
                                }
                            }
                        }
                )
                .build();
        mApiClient.connect();
    }
    private void printAccInfo(Activity activity){
        // GoogleSignIn.getLastSignedInAccount returns null when no account has signed in, so this
        // needs a signed-in account. readDataForTimePeriod calls it only after its permission
        // check.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        System.err.println("acc-id:"+account.getId());
        System.err.println("acc-email:"+account.getEmail());
    }
    @ReactMethod
    public void readCurrentAccountEmail(Callback callback){
        try {
            Activity activity = getCurrentActivity();
            // Exceptions are swallowed, in which case the callback is not invoked.
            String email = RnGoogleFitLibraryAcc.getGoogleAccountEmail(activity);
            Log.i(TAG, "account-email:" + email);
            callback = getNonNullCallback(callback);
            callback.invoke(email);
        } catch (Exception e){

        }
    }


    public Activity getCurrentActivity() {
        // Only a ReactContext can supply an activity. Any other context, or null, gives null, and
        // callers then take their no-activity path.
        return thisContext instanceof ReactContext ? ((ReactContext) thisContext).getCurrentActivity() : null;
    }

    private Map getStepsAndSessionOriginalDataForTimePeriod(long readStartTimeLong, long readEndTimeLong, Activity activity) {
        // Start and end are normalized by RnGoogleFitLibraryCommon.getStartTimeOfDateTime and
        // getEndTimeOfDateTime, and both Fit reads begin at the normalized start.
        long readStartTime = RnGoogleFitLibraryCommon.getStartTimeOfDateTime(readStartTimeLong);
        long readEndTime = RnGoogleFitLibraryCommon.getEndTimeOfDateTime(readEndTimeLong);

        List FitReadStepsMapList = new FitRead().readAllStepsWithinTimePeriod(activity, readStartTime, readEndTimeLong);
        String FitReadStepsJson = new Gson().toJson(FitReadStepsMapList);

        List<Map> FitReadStepsRoutineMapList = new ArrayList<Map>();
        FitReadStepsRoutineMapList.addAll(FitReadStepsMapList);
        String FitReadStepsRoutineJson = new Gson().toJson(FitReadStepsRoutineMapList);

        List FitReadSessionsMapList = new FitRead().readAllSessionsWithinTimePeriod(activity, readStartTime, readEndTimeLong);
        String FitReadSessionsJson = new Gson().toJson(FitReadSessionsMapList);

        //filter out third party sessions
        List<Map> FitReadSessionsMapListFiltered = filterOutThirdPartySessions(FitReadSessionsMapList);
        String FitReadSessionsJsonFiltered = new Gson().toJson(FitReadSessionsMapListFiltered);
        Log.i(TAG, "# FitReadSessionsJsonFiltered: " + FitReadSessionsJsonFiltered);


        // A LinkedHashMap keeps the key order in the logged JSON. The second puts of readStartTime
        // and readEndTime replace the first values, so the map holds the normalized times under
        // those keys. convertToUploadData reads exactly these four keys.
        Map<String, Object> readRange = new LinkedHashMap<String, Object>();
        readRange.put("readStartTime", readStartTimeLong);
        readRange.put("readEndTime", readEndTimeLong);
        readRange.put("readStartTime", readStartTime);
        readRange.put("readEndTime", readEndTime);
        readRange.put("ROUTINE", FitReadStepsRoutineMapList);
        readRange.put("FITNESS", FitReadSessionsMapListFiltered);

        return readRange;
    }

    private List<Map> filterOutThirdPartySessions(List<Map> FitReadSessionsMapList) {

        // Null input gives null and an empty list gives a new empty list. Otherwise the result is
        // a new list of the matching sessions in their original order, and the input is left
        // unchanged.
        if(FitReadSessionsMapList == null){
            return null;
        }
        List<Map> filterd = new ArrayList<>();
        if(FitReadSessionsMapList.isEmpty()){
            return filterd;
        }

        for(Map sesMap:  FitReadSessionsMapList){
            Object appPackageName = sesMap.get("appPackageName") != null ? sesMap.get("appPackageName").toString() : "";
            Object deviceInfo = sesMap.get("deviceInfo") != null ? sesMap.get("deviceInfo").toString() : "";

            // The package match ignores case. A missing appPackageName becomes an empty string, so
            // that session is filtered out.
            if("com.google.android.apps.fitness".equalsIgnoreCase(appPackageName.toString())){
                Log.i(TAG, "filter in official party ses: " + sesMap);
                filterd.add(sesMap);
            }
            else {
                Log.i(TAG, "filter out 3rd party ses: " + sesMap);
            }

        }

        return filterd;
    }

    private static List<String> getFilterOutput(List<String> stringList, String filter) {
        // Returns a copy without elements equal to "a", keeping nulls, and separately prints every
        // element other than "aa" to standard output. E.g. [a, aa, b] returns [aa, b] and prints a
        // and b.
        List<String> sessions = new ArrayList<>();
        for (String stringValue: stringList) {
            if(!"a".equals(stringValue)) {
                sessions.add(stringValue);
            }
        }
        stringList
                .stream()
                .filter(value ->!"aa".equals(value))
                .collect(Collectors.toList())
                .forEach(System.out::println);
        return sessions;
    }

    /**
     * upload API Payload Data
     *
     * @param stepsAndSessionOriginalDataForTimePeriod
     * @return
     */
    public JsonRootBean convertToUploadData(Map stepsAndSessionOriginalDataForTimePeriod, String TenantId) {
        // Builds one JsonRootBean from a day map made by
        // getStepsAndSessionOriginalDataForTimePeriod: a header, a device, then one reading per
        // ROUTINE step record that has steps and one per FITNESS session. The activity is used
        // only for the device id.
        Activity activity = getCurrentActivity();

        DateFormat dateFormat = RnGoogleFitLibraryClient.VDP_DT_FMT;
        JsonRootBean jsonRootBean = new JsonRootBean();

        Header header = new Header();
        Device device = new Device();
        header.setPartnerSystem("Google");
        header.setProcessingType("REALTIME");
        // The upload date is formatted with VDP_DT_FMT, and again if the text is not 19
        // characters. A 21-character result with '-' at index 7 and 'T' at index 12 loses the
        // characters at indexes 8 and 9, leaving 8 + 11 = 19 characters.
        String uploadDate = dateFormat.format(new Date());
        if(uploadDate!=null&&uploadDate.length()!=19){
            uploadDate = dateFormat.format(new Date());
        }
        if(uploadDate!=null&&uploadDate.length()==21){
            if("T".equalsIgnoreCase(uploadDate.substring(12,13))&&"-".equalsIgnoreCase(uploadDate.substring(7,8))){
                uploadDate = uploadDate.substring(0,8)+uploadDate.substring(10);
            }
        }
        header.setUploadDate(uploadDate);
        header.setUploadDateTime(uploadDate);
        header.setRawUploadData("");
        header.setVerified("true");
        header.setTenantId(TenantId);
        header.setAdditionalMessage("");
        header.setSessionId("");

        device.setModel(RnGoogleFitLibraryCommon.getDeviceModel());
        // The device id gets a trailing underscore, so an id abc becomes abc_.
        device.setDeviceId(RnGoogleFitLibraryCommon.getDeviceID(activity)+"_");
        device.setMake("Google");
        device.setManufacturer("Google");

        List<Readings> readings = new ArrayList<Readings>();


        jsonRootBean.setHeader(header);
        jsonRootBean.setDevice(device);
        jsonRootBean.setReadings(readings);

        // These casts need the map values to be Long or null; any other type throws
        // ClassCastException.
        Long readStartTime = (Long) stepsAndSessionOriginalDataForTimePeriod.get("readStartTime");
        Long readEndTime = (Long) stepsAndSessionOriginalDataForTimePeriod.get("readEndTime");
        List ROUTINEList = (List) stepsAndSessionOriginalDataForTimePeriod.get("ROUTINE");
        List FITNESSList = (List) stepsAndSessionOriginalDataForTimePeriod.get("FITNESS");




        // Every step record of the day gets the same start and end, the day bounds from the map
        // rather than its own startTime and endTime. A missing or non-positive bound falls back to
        // the current time.
        if (ROUTINEList != null && !ROUTINEList.isEmpty()) {
            ListIterator<Map> listIterator = ROUTINEList.listIterator();
            while (listIterator.hasNext()) {
                Map step = listIterator.next();
                Object stepId = step.get("id");
                Object stepAppPkg = step.get("appPackage");
                Object stepStreamName = step.get("stream");
                Object stepType = step.get("type");
                Object totalSteps = step.get("totalSteps");
                Object stepStartTime = step.get("startTime");
                Object stepEndTime = step.get("endTime");
                Object stepDataSource = step.get("dataSourceInfo");
                Object stepDevice = step.get("deviceInfo");

                Readings reading = new Readings();
                reading.setIntegrity("VERIFIED");
                Workout workout = new Workout();

                workout.setTotalSteps(totalSteps != null ? totalSteps.toString() : "");
                reading.setWorkout(workout);
                reading.setDataCategory("ROUTINE");
                if (readStartTime != null && readStartTime > 0) {
                    String startTime = dateFormat.format(new Date(readStartTime));
                    if(startTime.contains("0000:00:00")){
                        startTime = startTime.replaceAll("0000:00:00","00:00:00");
                    }
                    reading.setStartTime(startTime);
                } else {
                    reading.setStartTime(dateFormat.format(new Date()));
                }
                // The partner reading id is the first 10 characters of the formatted start, a
                // slash, and the ShaUtil.sha hash of the record id. Without an id a random UUID is
                // hashed, so the reading id then changes on every conversion.
                reading.setPartnerReadingId(reading.getStartTime().substring(0, 10) + "/" + ShaUtil.sha(stepId != null ? stepId.toString() : UUID.randomUUID().toString()));

                reading.setModel(RnGoogleFitLibraryCommon.getDeviceModel());
                reading.setReadingType("Walking");

                if (readEndTime != null && readEndTime > 0) {
                    reading.setEndTime(dateFormat.format(new Date(readEndTime)));
                } else {
                    reading.setEndTime(dateFormat.format(new Date()));
                }
                reading.setPartnerCreateDate(dateFormat.format(new Date()));
                reading.setManufacturer("Google");
                reading.setPartnerSystemSource("Google Fit");

                String deviceInfo = "Google Fit";
                deviceInfo = deviceInfo + (stepDataSource != null ? "-" + stepDataSource.toString() : "");
                Log.i(TAG, "reading1 system src:" + deviceInfo);

                //-- handle itg
                String stepStreamNameStr = stepStreamName != null ? stepStreamName.toString() : "";
                // Records whose stream name RnGoogleFitLibraryClient.isUserInput accepts are
                // marked SELF_CAPTURED instead of VERIFIED.
                if (RnGoogleFitLibraryClient.isUserInput(stepStreamNameStr)) {
                    reading.setIntegrity("SELF_CAPTURED");
                }
                // A step reading is dropped when totalSteps is missing (empty string) or exactly
                // "0". Text such as "0.0" is kept, since the test compares strings.
                boolean validStepReadingForUpload = true;
                if(workout.getTotalSteps().isEmpty() || workout.getTotalSteps().equals("0")){
                    validStepReadingForUpload = false;
                }
                if(validStepReadingForUpload){
                    readings.add(reading);
                }

            }
        }

        // Each session becomes a FITNESS reading with no validity filter. Missing distance,
        // calorie and heart-rate values default to "0"; present values are taken as the session
        // map stores them under their Fit data-type keys.
        if (FITNESSList != null && !FITNESSList.isEmpty()) {
            ListIterator<Map> listIterator = FITNESSList.listIterator();
            while (listIterator.hasNext()) {
                Map ses = listIterator.next();
                Object id = ses.get("id");
                Object activityType = ses.get("activity");
                Object appPackageName = ses.get("appPackageName");
                Object description = ses.get("description");
                Object identifier = ses.get("identifier");
                Object name = ses.get("name");
                Object startTime = ses.get("startTime");
                Object endTime = ses.get("endTime");
                Object totalSteps = ses.get("com.google.step_count.delta-steps");
                Object calories = ses.get("com.google.calories.expended-calories");
                Object distance = ses.get("com.google.distance.delta-distance");
                Object heartRateAvg = ses.get("com.google.heart_rate.summary-average");
                Object heartRateMax = ses.get("com.google.heart_rate.summary-max");
                Object heartRateMin = ses.get("com.google.heart_rate.summary-min");

                Object dataSourceInfo = ses.get("dataSourceInfo");
                Object stream = ses.get("stream");
                Object deviceInfo = ses.get("deviceInfo");

                Readings reading = new Readings();
                reading.setIntegrity("VERIFIED");
                reading.setNotes("Exercise");
                Workout workout = new Workout();
                Distance distanceValue = new Distance();
                distanceValue.setUnitOfMeasurement("METERS");
                distanceValue.setValue(distance != null ? distance.toString() : "0");
                workout.setDistance(distanceValue);
                EnergyExpenditure energyExpenditure = new EnergyExpenditure();
                energyExpenditure.setUnitOfMeasurement("KILOCALORIES");
                energyExpenditure.setValue(calories != null ? calories.toString() : "0");
                workout.setEnergyExpenditure(energyExpenditure);
                HeartRate heartRate = new HeartRate();
                AvgMinMax avgMinMax = new AvgMinMax();
                avgMinMax.setAverage(heartRateAvg != null ? heartRateAvg.toString() : "0");
                avgMinMax.setMinium(heartRateMin != null ? heartRateMin.toString() : "0");
                avgMinMax.setMaxium(heartRateMax != null ? heartRateMax.toString() : "0");
                heartRate.setAvgMinMax(avgMinMax);
                workout.setHeartRate(heartRate);
                reading.setWorkout(workout);
                reading.setDataCategory("FITNESS");


                // Session startTime and endTime must be Long, and a missing or non-positive value
                // falls back to the current time. The partner create date follows endTime by the
                // same rule.
                if (startTime != null && ((Long) startTime) > 0L) {
                    reading.setStartTime(dateFormat.format(new Date((Long) startTime)));
                } else {
                    reading.setStartTime(dateFormat.format(new Date()));
                }

                // Built the same way as for step readings: the date prefix of the start, a slash,
                // and the hashed id, or a hashed random UUID when there is no id.
                reading.setPartnerReadingId(reading.getStartTime().substring(0, 10) + "/" + ShaUtil.sha(id != null ? id.toString() : UUID.randomUUID().toString()));
                reading.setModel(RnGoogleFitLibraryCommon.getDeviceModel());

                // The activity name is upper-cased through RnGoogleFitLibraryCommon; a missing
                // activity leaves the reading type empty.
                reading.setReadingType(activityType != null ? RnGoogleFitLibraryCommon.toUpperCase(activityType.toString()) : "");
                if (endTime != null && ((Long) endTime) > 0L) {
                    reading.setEndTime(dateFormat.format(new Date((Long) endTime)));
                } else {
                    reading.setEndTime(dateFormat.format(new Date()));
                }
                if (endTime != null && ((Long) endTime) > 0L) {
                    reading.setPartnerCreateDate(dateFormat.format(new Date((Long) endTime)));
                } else {
                    reading.setPartnerCreateDate(dateFormat.format(new Date()));
                }
                reading.setManufacturer("Google");
                reading.setPartnerSystemSource("Google Fit");

                String sesDeviceInfo = "Google Fit";
                if (dataSourceInfo != null) {
                    sesDeviceInfo = sesDeviceInfo + "-" + dataSourceInfo.toString();
                }

                //-- handle itg
                String sessionStreamName = stream != null ? stream.toString() : "";
                if (RnGoogleFitLibraryClient.isUserInput(sessionStreamName)) {
                    reading.setIntegrity("SELF_CAPTURED");
                }
                readings.add(reading);
            }
        }
        return jsonRootBean;
    }


    /**
     * Reads and converts a fixed span of days for one tenant id. invoke fills both results, so the
     * getters return null until it has run.
     */
    private class DataReadObject {
        private Activity activity;
        private String xVitalityLegalEntityId;
        private Map allDateResultsOriginal;
        private ArrayList allDateResultsConverted;

        public DataReadObject(Activity activity, String xVitalityLegalEntityId) {
            this.activity = activity;
            this.xVitalityLegalEntityId = xVitalityLegalEntityId;
        }

        public Map getAllDateResultsOriginal() {
            return allDateResultsOriginal;
        }

        public ArrayList getAllDateResultsConverted() {
            return allDateResultsConverted;
        }

        public DataReadObject invoke() {
            //start times of today and the 30 days before
            List intervalStartTimeList = new ArrayList();
            // i runs from 0 to 30 inclusive, giving 31 offsets 0, -1, ..., -30 for
            // getStartTimeOfInterval.
            for (int i = 0; i<= 30; i++) {
                intervalStartTimeList.add(RnGoogleFitLibraryCommon.getStartTimeOfInterval(-i));
            }
            allDateResultsOriginal = new LinkedHashMap<>();
            allDateResultsConverted = new ArrayList<JsonRootBean>();

            String dateOnlyForTimeAsString;
            for (int index = 0;index<intervalStartTimeList.size();index++) {

                Long intervalStartTime = (Long) intervalStartTimeList.get(index);
                // Each day's end is derived from its start, and the day then goes through the same
                // map-and-convert steps as readDataForTimePeriod.
                Long intervalEndTime = RnGoogleFitLibraryCommon.getEndTimeOfDateTime(intervalStartTime);

                Map stepsAndSessionOriginalDataForOneDay = getStepsAndSessionOriginalDataForTimePeriod(intervalStartTime, intervalEndTime, activity);
                dateOnlyForTimeAsString = RnGoogleFitLibraryCommon.getDateOnlyForTimeAsString(intervalStartTime);
                // Originals are keyed by the day's date string in insertion order, today first.
                allDateResultsOriginal.put(dateOnlyForTimeAsString, stepsAndSessionOriginalDataForOneDay);
                JsonRootBean jsonRootBean = convertToUploadData(stepsAndSessionOriginalDataForOneDay, xVitalityLegalEntityId);

                boolean containsValidReadingsForUpload = RnGoogleFitLibraryClient.containsValidDataForUpload(jsonRootBean);

                allDateResultsConverted.add(jsonRootBean);
                // A bean is added and then removed when containsValidDataForUpload rejects it, so
                // the converted list keeps only days with valid readings, in the same order. For
                // example, 31 days read with 2 valid give a list of 2.
                if(!containsValidReadingsForUpload){
                    allDateResultsConverted.remove(jsonRootBean);
                }

            }
            return this;
        }
    }
}
