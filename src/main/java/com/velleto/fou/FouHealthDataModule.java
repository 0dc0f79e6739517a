/*
 * Exposes Google Fit reads to React Native as a bridge module whose promise-based methods check,
 * request and revoke read access and fetch aggregated heart rate, step, calorie and distance
 * history. Each bridge method posts its work to the main looper before touching Google Sign-In or
 * Fitness. The two history fetches split the requested day span into windows of batchSize days,
 * issue one history read per window built by queryData, flatten each response's buckets into maps
 * through saveHealthDataToObj, and resolve a single JSON string once a shared per-call counter
 * shows every window has come back. A permission outcome can also be pushed to JS as a device
 * event through sendEvent.
 */
package com.velleto.fou;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.obvedex.googlefit.logs.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FouHealthDataModule extends ReactContextBaseJavaModule {

    ////////////Static vars ////////////////
    public static final String FOU_QUERY_DAILIES_DATA = "DAILIES";
    /**
     * Passed as the streamId argument of queryData, where only the EPOCHS value switches buckets
     * from one day to 15 minutes; any other value, DAILIES included, keeps daily buckets.
     */
    public static final String FOU_QUERY_EPOCHS_DATA = "EPOCHS";
    public static final String FOU_REQUEST_OAUTH_REQUEST_RES_CODE_SUCCESS = "AUTH_SUCCESS";
    public static final String FOU_REQUEST_OAUTH_REQUEST_RES_CODE_FAIL = "AUTH_FAILURE";
    /**
     * Request code handed to GoogleSignIn.requestPermissions, so the host activity's result for
     * the permission screen comes back tagged with this value.
     */
    public static final   int FOU_REQUEST_OAUTH_REQUEST_CODE = 0x1003;

    ////////////Instance vars ////////////////
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
    /**
     * Days covered by each history read. It drives three things that must stay in step: the loop
     * step in getDailiesData and getEpochsData, the window length added in queryData, and how much
     * each completed read adds to callCount. With 2 and a duration of 5, reads start 5, 3 and 1
     * days back and the counter goes 2, 4, 6, resolving on the third completion because 6 > 5.
     */
    private Integer batchSize = 2;

    ////////////Constructor/Build Method  ///////
    public FouHealthDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Built fresh on each call with read access to four raw types and their four aggregates. The
     * same set is checked, requested, revoked and used to pick the account for history reads, so a
     * type added here changes all of those together.
     */
    private FitnessOptions getDefinedFitnessOptions(){
        return FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.AGGREGATE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
                .build();
    }

    @Override
    public String getName() {
        // JS code reaches this module under the returned string.
        printLog("getName FouHealthDataModule");
        return "FouHealthDataModule";
    }

    /**
     * Resolves true only when the last signed-in account already holds every scope in
     * getDefinedFitnessOptions, otherwise false; it never rejects and never shows a prompt.
     */
    @ReactMethod
    public void checkPermission(final Promise promise) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {

                printLog("in checkPermission");

                FitnessOptions fitnessOptions = getDefinedFitnessOptions();

                if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(getReactApplicationContext()), fitnessOptions)) {
                    printLog("isPermissionGranted No Google Fit Permission..");
                    promise.resolve(false);
                }else {
                    printLog("isPermissionGranted Already Got Google Fit Permission, Continue..");
                    promise.resolve(true);
                }
            }
        });
    }

    @ReactMethod
    public void requestPermission(final Promise promise) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                printLog("in RequestPermission");

                GoogleSignInAccount gsa ;
                // The permission screen is launched from the current activity, so without one the
                // call rejects with E_NO_ACTIVITY before doing anything else.
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    printLog("ready to GoogleSignIn");
                } else {
                    promise.reject("E_NO_ACTIVITY", "No current activity");
                    return;
                }
                gsa = GoogleSignIn.getLastSignedInAccount(activity);

                GoogleSignIn.requestPermissions(
                        activity,
                        FOU_REQUEST_OAUTH_REQUEST_CODE,
                        gsa,
                        getDefinedFitnessOptions());
                // Resolves as soon as the permission screen has been launched, not once the user
                // answers, so true here does not mean access was granted; checkPermission is the
                // way to learn the actual state.
                promise.resolve(true);
            }
        });
    }

    @ReactMethod
    public void revokePermission(final Promise promise) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {

                printLog("in Revoke Permission");

                // The activity is only logged here; the revoke itself runs against the application
                // context.
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    printLog("ready to GoogleSignIn");
                }

                FitnessOptions fitnessOptions = getDefinedFitnessOptions();

                GoogleSignInClient signInClient = GoogleSignIn.getClient(getReactApplicationContext(),
                        new GoogleSignInOptions.Builder().addExtension(fitnessOptions).build());

                // The Task returned by revokeAccess is not waited on, so the promise resolves true
                // before the revoke finishes and whatever its outcome.
                signInClient.revokeAccess();
                promise.resolve(true);

            }
        });
    }

    @ReactMethod
    public void collecthealthData(final Promise promise) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Resolves true without reading or collecting anything.
                promise.resolve(true);
            }
        });
    }


    @ReactMethod
    public void getDailiesData(final Integer  duration, final Promise promise) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // The history client for every window is created from this activity, which is why
                // a missing one rejects the whole call.
                final Activity activity = getCurrentActivity();

                if (activity != null) {
                    // data and outputObj are shared by all listeners created in this call, so
                    // entries from every window pile into one list in completion order rather than
                    // date order.
                    List<Map<String, Object>> data = new ArrayList<>();
                    final Map<String, Object> outputObj = new HashMap<>();
                    // This counter belongs to this call only and is advanced by this call's
                    // listeners.
                    final int[] callCount = {0};

                    // i counts days back to each window's start. With duration 4 and batchSize 2
                    // this issues three reads starting 4, 2 and 0 days back; a window starting
                    // today also spans tomorrow.
                    for (int i=duration; i >=  0; i = i - batchSize) {
                        DataReadRequest dailiesReadReq = queryData(i, FOU_QUERY_DAILIES_DATA);

                        // The account is resolved from the same fitness options checkPermission
                        // checks, so each read runs under those scopes.
                        Fitness.getHistoryClient(activity, GoogleSignIn.getAccountForExtension(activity, getDefinedFitnessOptions()))
                                .readData(dailiesReadReq)
                                .addOnCompleteListener( new OnCompleteListener<DataReadResponse>() {
                                    @Override
                                    public void onComplete(Task<DataReadResponse> task) {
                                        if (task.isSuccessful()) {
                                            DataReadResponse dataReadResult = task.getResult();
                                            List<Bucket> buckets = dataReadResult.getBuckets();
                                            // Each DataSet with at least one point becomes one
                                            // entry tagged with streamId dailies and its source's
                                            // stream identifier; sets with no points are dropped.
                                            for(Bucket bucket : buckets) {
                                                for (DataSet dataSet : bucket.getDataSets()) {
                                                    List<Map<String, Object>> points = new ArrayList<>();
                                                    Map<String, Object> aDataObj = new HashMap<>();
                                                    aDataObj.put("streamId", "dailies");
                                                    aDataObj.put("dataSourceId", dataSet.getDataSource().getStreamIdentifier());
                                                    if(dataSet.getDataPoints().size() > 0){
                                                        for (DataPoint dp : dataSet.getDataPoints()) {
                                                            Map<String, Object> pointObj = saveHealthDataToObj(dp);
                                                            points.add(pointObj);
                                                        }
                                                        aDataObj.put("point", points);
                                                        data.add(aDataObj);
                                                    }
                                                }
                                            }

                                            // resolve only once every batch request has completed
                                            callCount[0] = callCount[0] + batchSize;
                                            // There are ceil((duration + 1) / batchSize) reads and
                                            // each success adds batchSize, so only the last
                                            // success pushes the counter past duration. For
                                            // duration 3 the reads start 3 and 1 days back and the
                                            // counter goes 2, then 4 > 3.
                                            if(callCount[0] > duration){
                                                outputObj.put("dataset", data);
                                                Gson gson = new Gson();
                                                String jsonInString = gson.toJson(outputObj);
                                                promise.resolve(jsonInString);
                                            }

                                        } else {
                                            // A failed read does not advance callCount, so after
                                            // any failure the success branch can no longer reach
                                            // its threshold. This branch resolves instead with
                                            // outputObj serialised as it stands, which has no
                                            // dataset key yet and gives an empty JSON object; the
                                            // error itself is only logged.
                                            Gson gson = new Gson();
                                            String jsonInString = gson.toJson(outputObj);
                                            promise.resolve(jsonInString);
                                            Log.e("FoUNativeModule", "Error in getDailiesData:" +task.getException().toString());
                                        }
                                    }
                                });
                    }
                } else {
                    promise.reject("E_NO_ACTIVITY", "No current activity");
                }
            }
        });
    }

    /**
     * Follows the same windowed flow as getDailiesData; only the EPOCHS value passed to queryData,
     * which gives 15-minute buckets, and the epochs tag on each entry differ.
     */
    @ReactMethod
    public void getEpochsData(final Integer  duration, final Promise promise) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                final Activity activity = getCurrentActivity();

                if (activity != null) {
                    final Map<String, Object> outputObj = new HashMap<>();
                    List<Map<String, Object>> data = new ArrayList<>();
                    final int[] callCount = {0};
                    for (int i=duration; i >=  0; i = i - batchSize) {
                        DataReadRequest epochReadReq = queryData(i, FOU_QUERY_EPOCHS_DATA);

                        Fitness.getHistoryClient(activity, GoogleSignIn.getAccountForExtension(activity, getDefinedFitnessOptions()))
                                .readData(epochReadReq)
                                .addOnCompleteListener(new OnCompleteListener<DataReadResponse>() {
                                    @Override
                                    public void onComplete(Task<DataReadResponse> task) {

                                        if (task.isSuccessful()) {
                                            DataReadResponse dataReadResult = task.getResult();
                                            List<Bucket> buckets = dataReadResult.getBuckets();
                                            for(Bucket bucket : buckets) {
                                                for (DataSet dataSet : bucket.getDataSets()) {
                                                    List<Map<String, Object>> points = new ArrayList<>();
                                                    Map<String, Object> aDataObj = new HashMap<>();
                                                    aDataObj.put("streamId", "ep"+"ochs");
                                                    aDataObj.put("dataSourceId", dataSet.getDataSource().getStreamIdentifier());
                                                    if(dataSet.getDataPoints().size() > 0){
                                                        for (DataPoint dp : dataSet.getDataPoints()) {
                                                            Map<String, Object> pointObj = saveHealthDataToObj(dp);
                                                            points.add(pointObj);
                                                        }
                                                        aDataObj.put("point", points);
                                                        data.add(aDataObj);
                                                    }
                                                }
                                            }

                                            // resolve only once every batch request has completed
                                            callCount[0] = callCount[0] + batchSize;
                                            // Same completion count as in getDailiesData: with
                                            // duration 2 the reads start 2 and 0 days back and the
                                            // counter goes 2, then 4 > 2, resolving the combined
                                            // dataset.
                                            if(callCount[0] > duration){
                                                outputObj.put("dataset", data);
                                                Gson gson = new Gson();
                                                String jsonInString = gson.toJson(outputObj);
                                                promise.resolve(jsonInString);
                                            }
                                        } else {
                                            // As in getDailiesData, a failure stops the count
                                            // short, so this resolves with outputObj before any
                                            // dataset key exists and only logs the error.
                                            Gson gson = new Gson();
                                            String jsonInString = gson.toJson(outputObj);
                                            promise.resolve(jsonInString);
                                            Log.e("FoUNativeModule", "Error in getEpochsData:" +task.getException().toString());
                                        }
                                    }
                                });
                    }
                } else {
                    promise.reject("E_NO_ACTIVITY", "No current activity");
                }
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////
    //////  create Native Message for the permission request result to React Native
    ////////////////////////////////////////////////////////////////////////
    public void onHandleRequestPermissionResult(String message) {
        // Wraps the message under the key result and emits it to JS as the
        // onNativeMessageFouGoogleFit event.
        WritableMap params = Arguments.createMap();
        params.putString("result", message);
        sendEvent(getReactApplicationContext(), "onNativeMessageFouGoogleFit", params);
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        // Emits through React Native's RCTDeviceEventEmitter, so JS listeners subscribed to
        // eventName receive params.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }


    /////////////////////////////////////////////////////////////////////////
    /////////  Help methods for Googlefit api
    ////////////////////////////////////////////////////////////////////////
    private DataReadRequest queryData(Integer duration, String streamId) {
        // Builds a window of batchSize days starting at local midnight duration days ago. Hour,
        // minute and second are zeroed, while milliseconds keep their current value.
        Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.add(java.util.Calendar.DAY_OF_YEAR, -duration);

        java.lang.Long startDateTimeMillis = calendar.getTimeInMillis();
        // Adding batchSize days reaches the next window's midnight, and setting SECOND to -1 on
        // the lenient Calendar rolls back one second, so the end falls at 23:59:59 of the window's
        // last day. With duration 5 and batchSize 2, a start at 00:00:00 five days ago ends at
        // 23:59:59 four days ago.
        calendar.add(java.util.Calendar.DAY_OF_YEAR, batchSize);
        calendar.set(java.util.Calendar.SECOND, -1);
        java.lang.Long endDateTimeMillis = calendar.getTimeInMillis();
        // dateFormat is only used to render these bounds and the point times, with two spaces
        // between date and time.
        printLog("Range Start: "+dateFormat.format(startDateTimeMillis)+" || Range End: "+dateFormat.format(endDateTimeMillis) );

        TimeUnit bucketUnit = java.util.concurrent.TimeUnit.DAYS;
        Integer bucketDuration = 1 ;
        // Only the EPOCHS id changes the bucket size; a two-day window then holds up to 192
        // buckets of 15 minutes, against 2 daily buckets.
        if(streamId.equals(FOU_QUERY_EPOCHS_DATA) ){
            bucketUnit = java.util.concurrent.TimeUnit.MINUTES;
            bucketDuration = 15 ;
        }

        DataReadRequest .Builder builder = new DataReadRequest.Builder();
        // Each raw type is aggregated into its summary type, so responses arrive as time buckets
        // whose points carry aggregate values, which is why the heart rate case below reads the
        // average field.
        builder.aggregate(DataType.TYPE_HEART_RATE_BPM, DataType.AGGREGATE_HEART_RATE_SUMMARY);
        builder.aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA);
        builder.aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED);
        builder.aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA);
        builder.bucketByTime(bucketDuration,bucketUnit)
               .setTimeRange(startDateTimeMillis, endDateTimeMillis, java.util.concurrent.TimeUnit.MILLISECONDS);

        return builder.build();
    }

    /**
     * Turns one point into a map with start and end times, a type name and a one-element value
     * list. The startTimeNanos and endTimeNanos keys hold millisecond values as read, and the
     * String variants format those same milliseconds.
     */
    private Map<String, Object>  saveHealthDataToObj(DataPoint dataPoint) {
        String name = dataPoint.getDataType().getName();
        Map<String, Object> pointObj = new HashMap<>();
        Map<String, Object> valueObj = new HashMap<>();
        List<Map<String, Object>> valueList = new ArrayList<>();
        pointObj.put("startTimeNanos",dataPoint.getStartTime(TimeUnit.MILLISECONDS)) ;
        pointObj.put("endTimeNanos", dataPoint.getEndTime(TimeUnit.MILLISECONDS));
        pointObj.put("startTimeString",dateFormat.format(dataPoint.getStartTime(TimeUnit.MILLISECONDS) ));
        pointObj.put("endTimeString",dateFormat.format(dataPoint.getEndTime(TimeUnit.MILLISECONDS)));

        // Raw and summary heart rate both report under the bpm name with the average as fpVal;
        // steps go in intVal, calories and distance in fpVal.
        switch (name) {
            case "com.google.heart_rate.bpm":
            case "com.google.heart_rate.summary":
                pointObj.put("dataTypeName","com.google.heart_rate.bpm");
                valueObj.put("fpVal",dataPoint.getValue(Field.FIELD_AVERAGE).asFloat());
                break;
            case "com.google.step_count.delta":
                pointObj.put("dataTypeName","com.google.step_count.delta");
                valueObj.put("intVal",dataPoint.getValue(Field.FIELD_STEPS).asInt());
                break;
            case "com.google.calories.expended":
                pointObj.put("dataTypeName","com.google.calories.expended");
                valueObj.put("fpVal",dataPoint.getValue(Field.FIELD_CALORIES).asFloat());
                break;
            case "com.google.distance.delta":
                pointObj.put("dataTypeName","com.google.distance.delta");
                valueObj.put("fpVal",dataPoint.getValue(Field.FIELD_DISTANCE).asFloat());
                break;
            default:
                // Any other type keeps its own name and gets an empty value map, so value is still
                // a one-element list.
                pointObj.put("dataTypeName",name);
        }

        valueList.add(valueObj);
        pointObj.put("value", valueList);

        return pointObj;
    }

    private void printLog(String message) {
        // Sets the logger's LOG flag to true on each call before logging the message under the FoU
        // tag.
        com.obvedex.googlefit.logs.Log.LOG = true;
        com.obvedex.googlefit.logs.Log.i("FoU",message);
    }

}
