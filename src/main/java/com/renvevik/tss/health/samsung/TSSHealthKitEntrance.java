/*
 * Reads step, exercise and sleep data from Samsung Health, hands new records to an upload helper
 * and settles a React Native promise with the outcome. queryHealthData stores its arguments and
 * connects the data store on first use. It then checks or requests read permission and starts a
 * TSSStepCountReporter. The reporter's observer drops records already uploaded and passes the rest
 * to finalUploadAndExceptionHandler. The connection listener, permission listener and observer all
 * run later and read the same fields, so each new call redirects them to its own promise and JSON
 * map. A last sync date kept in shared preferences is passed to every query.
 */
package com.renvevik.tss.health.samsung;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.renvevik.tss.health.bean.JsonRootBean;
import com.renvevik.tss.health.stepservice.StepHelperUpload;
import com.renvevik.tss.health.util.DatabaseUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDataStore.ConnectionListener;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionKey;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionResult;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionType;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

public class TSSHealthKitEntrance {

    /**
     * Created when the first non-null result list arrives and reused after that; it backs both the
     * uploaded-record filter and the upload.
     */
    private DatabaseUtil db;
    private HealthDataStore mStore;
    /**
     * Replaced on every query path, so each start uses a reporter bound to the current store.
     */
    private TSSStepCountReporter mReporter;
    /** Set when the last permission check threw and rejected the stored promise. */
    private boolean mPermissionCheckFailed;
    /**
     * Inputs of the latest queryHealthData call; the callbacks and queryHealthData12Hr read them
     * instead of taking parameters.
     */
    public Context thisContext;
    public Activity thisActivity;
    public ReadableMap thisJsonMap;
    public Promise thisPromise;
    /** The entrance of the last queryHealthData call, which the 12-hour service queries again. */
    public static TSSHealthKitEntrance lastEntrance;

    /**
     * Only the context, JSON map and promise are mandatory. A null activity is accepted and simply
     * passed on if a permission request is needed.
     */
    public void queryHealthData(Context thisContext, Activity thisActivity, ReadableMap jsonObject, Promise thisPromise) {
        //Properties check
        if((thisContext==null)||(jsonObject==null)||(thisPromise==null)) {
            if(thisPromise!=null)thisPromise.reject(TSSHealthDataType.TSS_PROPS_MISSING,
                    "Miss mandatory parameter");
            return;
        }
        this.thisContext = thisContext;
        this.thisActivity = thisActivity;
        this.thisJsonMap = jsonObject;
        this.thisPromise = thisPromise;
        // Set before any asynchronous work, so the periodic query targets this instance and these
        // inputs.
        lastEntrance = this;

        // With no store, all further work waits for onConnected. With a store, the permission
        // check below runs synchronously on the calling thread.
        if (mStore == null) {
            // Create a HealthDataStore instance and set its listener
            mStore = new HealthDataStore(thisContext, mConnectionListener);
            // Request the connection to the health data store
            mStore.connectService();
        } else {
            mReporter = new TSSStepCountReporter(mStore);
            if (isPermissionAcquired() == true) {
                mReporter.start(mStepCountObserver, getLastSyncDate(thisContext));
            } else if (!mPermissionCheckFailed) {
                requestPermission(thisActivity);
            }
        }
    }


    /**
     * Re-runs a query with the stored context, JSON map and promise, without any user interaction.
     * It does nothing before the first connection and, unlike queryHealthData, never opens the
     * permission screen when access is missing.
     */
    public void queryHealthData12Hr() {
        if(mStore == null) return;
        mReporter = new TSSStepCountReporter(mStore);
        if (isPermissionAcquired() == true) {
            mReporter.start(mStepCountObserver, getLastSyncDate(thisContext));
        }
    }

    private final ConnectionListener mConnectionListener = new ConnectionListener() {
        // Runs once the connection succeeds; if access is already granted, the permission screen
        // is skipped entirely.
        @Override
        public void onConnected() {
            // Create a StepCountReporter instance to read step counts
            mReporter = new TSSStepCountReporter(mStore);
            if (isPermissionAcquired() == true) {
                mReporter.start(mStepCountObserver, getLastSyncDate(thisContext));
            } else {
                requestPermission(thisActivity);
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            rejectConnectionFailure(error);
        }

        @Override
        public void onDisconnected() {
        }
    };

    /**
     * Clears mStore first so a later query reconnects, then maps the SDK error to a rejection
     * code. A resolvable PLATFORM_NOT_INSTALLED error rejects with "601"; any error without a
     * resolution rejects with "606", whatever its code.
     */
    private void rejectConnectionFailure(HealthConnectionErrorResult error) {
        mStore = null;
        // With no stored promise, the error is dropped once the store has been cleared.
        if(thisPromise==null) return;

        if(error.hasResolution()) {
            switch (error.getErrorCode()) {
                case HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED:
                    thisPromise.reject(TSSHealthDataType.TSS_PLATFORM_NOT_INSTALLED, "Please install Samsung Health");
                    break;
                case HealthConnectionErrorResult.OLD_VERSION_PLATFORM:
                    thisPromise.reject(TSSHealthDataType.TSS_OLD_VERSION_PLATFORM, "Please upgrade Samsung Health");
                    break;
                case HealthConnectionErrorResult.PLATFORM_DISABLED:
                    thisPromise.reject(TSSHealthDataType.TSS_PLATFORM_DISABLED, "Please enable Samsung Health");
                    break;
                case HealthConnectionErrorResult.USER_AGREEMENT_NEEDED:
                    thisPromise.reject(TSSHealthDataType.TSS_USER_AGREEMENT_NEEDED, "Please agree with Samsung Health policy");
                    break;
                default:
                    thisPromise.reject(TSSHealthDataType.TSS_LINK_ERROR_DEFAULT1, "Please make Samsung Health available");
                    break;
            }
        } else {
            thisPromise.reject(TSSHealthDataType.TSS_LINK_ERROR_DEFAULT2,
                    "Connection with Samsung Health is not available on this device");
        }
    }

    /**
     * Both the permission check and the permission request use this same set of three read keys.
     */
    public Set<PermissionKey> generatePermissionKeySet() {
        Set<PermissionKey> pmsKeySet = new HashSet<>();
        pmsKeySet.add(new PermissionKey(
                HealthConstants.StepCount.HEALTH_DATA_TYPE,
                PermissionType.READ));
        pmsKeySet.add(new PermissionKey(
                HealthConstants.Exercise.HEALTH_DATA_TYPE,
                PermissionType.READ));
        pmsKeySet.add(new PermissionKey(
                HealthConstants.Sleep.HEALTH_DATA_TYPE,
                PermissionType.READ));
        return pmsKeySet;
    }

    /**
     * Returns true when at least one of the three types is granted, so sleep alone is enough. The
     * flag is reset on entry so that it reflects only this call. On any SDK exception the method
     * rejects the promise with "608" and sets mPermissionCheckFailed, which queryHealthData reads
     * to avoid responding twice.
     */
    public boolean isPermissionAcquired() {
        mPermissionCheckFailed = false;
        final HealthPermissionManager pMSManager = new HealthPermissionManager(mStore);
        try {
            // Check whether the permissions that this application needs are acquired
            Map<PermissionKey, Boolean> resultMap = pMSManager.isPermissionAcquired(generatePermissionKeySet());

            Boolean isStepCountGranted = false;
            Boolean isExerciseGranted = false;
            Boolean isSleepGranted = false;
            for (Entry<PermissionKey, Boolean> entry : resultMap.entrySet()) {
                PermissionKey key = entry.getKey();
                Boolean Value = entry.getValue();
                if (HealthConstants.StepCount.HEALTH_DATA_TYPE.equals(key.getDataType())) {
                    isStepCountGranted = Value;
                } else if (HealthConstants.Exercise.HEALTH_DATA_TYPE.equals(key.getDataType())) {
                    isExerciseGranted = Value;
                } else if (HealthConstants.Sleep.HEALTH_DATA_TYPE.equals(key.getDataType())) {
                    isSleepGranted = Value;
                }
            }
            return isStepCountGranted || isExerciseGranted || isSleepGranted;
        } catch (Exception e) {
            e.printStackTrace();
            mPermissionCheckFailed = true;
            if(thisPromise!=null) thisPromise.reject(TSSHealthDataType.TSS_PERMISSION_CHECK_ERROR,e.getMessage());
            return false;
        }
    }

    /**
     * A standalone check that can run before any query. It connects with a listener that ignores
     * every event, then blocks the calling thread for two seconds even when the store already
     * existed. It checks permissions without confirming that the connection finished. It does not
     * set mPermissionCheckFailed, but it still rejects thisPromise on an exception if one is
     * stored.
     */
    public boolean isPermissionAcquired(Context thisContext) {
        if (mStore == null) {
            // Create a HealthDataStore instance and set its listener
            mStore = new HealthDataStore(thisContext, new HealthDataStore.ConnectionListener() {
                @Override
                public void onConnected() {

                }

                @Override
                public void onConnectionFailed(HealthConnectionErrorResult healthConnectionErrorResult) {

                }

                @Override
                public void onDisconnected() {

                }
            });
            // Request the connection to the health data store
            mStore.connectService();
        }
        // Give the connection time to be established
        try{Thread.sleep(2000);} catch(Exception e) {}

        final HealthPermissionManager pMSManager = new HealthPermissionManager(mStore);
        try {
            // Check whether the permissions that this application needs are acquired
            Map<PermissionKey, Boolean> resultMap = pMSManager.isPermissionAcquired(generatePermissionKeySet());

            Boolean isStepCountGranted = false;
            Boolean isExerciseGranted = false;
            Boolean isSleepGranted = false;
            for (Entry<PermissionKey, Boolean> entry : resultMap.entrySet()) {
                PermissionKey key = entry.getKey();
                Boolean Value = entry.getValue();
                if (HealthConstants.StepCount.HEALTH_DATA_TYPE.equals(key.getDataType())) {
                    isStepCountGranted = Value;
                } else if (HealthConstants.Exercise.HEALTH_DATA_TYPE.equals(key.getDataType())) {
                    isExerciseGranted = Value;
                } else if (HealthConstants.Sleep.HEALTH_DATA_TYPE.equals(key.getDataType())) {
                    isSleepGranted = Value;
                }
            }
            return isStepCountGranted || isExerciseGranted || isSleepGranted;
        } catch (Exception e) {
            e.printStackTrace();
            if(this.thisPromise!=null) this.thisPromise.reject(TSSHealthDataType.TSS_PERMISSION_CHECK_ERROR,e.getMessage());
            return false;
        }
    }

    /**
     * Needs a non-null mStore. The user's answer is delivered to mPermissionListener, and a thrown
     * exception rejects with "607" instead.
     */
    public void requestPermission(Activity activity) {
        final HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        try {
            // Show user permission UI for allowing user to change options
            HealthResultHolder<PermissionResult> result = pmsManager.requestPermissions(generatePermissionKeySet(), activity);

            // Set result listener for getting permission request result
            // Called when the request is completed.
            result.setResultListener(mPermissionListener);
        } catch (Exception e) {
            e.printStackTrace();
            if(this.thisPromise!=null) this.thisPromise.reject(TSSHealthDataType.TSS_PERMISSION_REQUEST_ERROR,e.getMessage());
        }
    }

    private final HealthResultHolder.ResultListener<PermissionResult> mPermissionListener = new HealthResultHolder.ResultListener<PermissionResult>() {

        @Override
        public void onResult(PermissionResult result) {
            Map<PermissionKey, Boolean> resultMap = result.getResultMap();
            Boolean isStepCountGranted = false;
            Boolean isExerciseGranted = false;
            Boolean isSleepGranted = false;
            for (Entry<PermissionKey, Boolean> entry : resultMap.entrySet()) {
                PermissionKey key = entry.getKey();
                Boolean Value = entry.getValue();
                if (HealthConstants.StepCount.HEALTH_DATA_TYPE.equals(key.getDataType())) {
                    isStepCountGranted = Value;
                } else if (HealthConstants.Exercise.HEALTH_DATA_TYPE.equals(key.getDataType())) {
                    isExerciseGranted = Value;
                } else if (HealthConstants.Sleep.HEALTH_DATA_TYPE.equals(key.getDataType())) {
                    isSleepGranted = Value;
                }
            }
            // When nothing is granted, the store is disconnected and dropped so the next query
            // reconnects and asks again, and the promise is rejected with "501".
            if (isStepCountGranted == false && isExerciseGranted == false && isSleepGranted == false) {
                mStore.disconnectService();
                mStore = null;
                if(thisPromise!=null)
                    thisPromise.reject(TSSHealthDataType.TSS_USER_NOT_ENABLE_PERMISSION,
                        "User does not allow any permission or samsung permission");
            } else {
                // Relies on mReporter having been created on the connection or query path that led
                // here.
                mReporter.start(mStepCountObserver, getLastSyncDate(thisContext));
            }
        }
    };


    /**
     * Receives the reporter's results. A null list means the query failed. Otherwise, records
     * already stored in the database for the JSON map's "Membership-No" are removed before the
     * final step.
     */
    private TSSStepCountReporter.StepCountObserver mStepCountObserver = list -> {
        if(list==null) { finalUploadAndExceptionHandler(null); return; }
        if(db==null) db = new DatabaseUtil(thisContext);
        if(db!=null) {
            finalUploadAndExceptionHandler(new TSSHealthKitHash().filterOutHasUploadedHealth(
                    (ArrayList) list, db, thisJsonMap.getString("Membership-No")));
        } else {
            finalUploadAndExceptionHandler(list);
        }
    };

    /**
     * Chooses the outcome from the shape of the list. Null rejects with "502" and an empty list
     * resolves true. A single element that is not a JsonRootBean is read as an error map with
     * "errorCode" and "errorMessage" keys. Anything else goes to StepHelperUpload along with the
     * promise and database. For example, a list holding only a map with errorCode "503" rejects
     * with "503".
     */
    private void finalUploadAndExceptionHandler(ArrayList resultList) {
        if (resultList == null) {
            if(this.thisPromise!=null)this.thisPromise.reject(TSSHealthDataType.TSS_QUERY_FAILED,
                    "query failed, does not return anything");
        } else if(resultList.size()==0){
            //resolve success and no new mobility data to upload.
            if(this.thisPromise!=null) this.thisPromise.resolve(true);
        } else if(resultList.size()==1 && !(resultList.get(0) instanceof JsonRootBean)) {
            // Expects both keys to be present, in the shape returnMessage builds.
            HashMap mapObj = (HashMap) resultList.get(0);
            if(this.thisPromise!=null) this.thisPromise.reject(
                    mapObj.get("errorCode").toString(), mapObj.get("errorMessage").toString()
            );
        } else {
            StepHelperUpload stepHelperUpload = new StepHelperUpload(thisContext);
            stepHelperUpload.uploadData(thisJsonMap, resultList, this.thisPromise, db);
        }
    }

    /**
     * Returns null until saveLastSyncDate has stored a value; the result is passed to every
     * reporter start.
     */
    public String getLastSyncDate(Context thisContext) {
        SharedPreferences pref = thisContext.getSharedPreferences("myaia", Context.MODE_PRIVATE);
        return pref.getString("lastSyncDate", null);
    }

    public void saveLastSyncDate(Context thisContext) {
        // Stores the current time as wall-clock time in the Asia/Chongqing zone; the stored text
        // carries no zone offset. commit writes synchronously, and its boolean result is ignored.
        java.text.DateFormat  format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Chongqing"));
        String dateFrom = format.format(new java.util.Date());

        SharedPreferences pref = thisContext.getSharedPreferences("myaia", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("lastSyncDate", dateFrom);
        editor.commit(); // commit changes
    }

    /**
     * Builds the one-element error list that finalUploadAndExceptionHandler recognises and rejects
     * with the given code and message.
     */
    private ArrayList<HashMap> returnMessage(String code, String message) {
        ArrayList return_arrayList = new ArrayList<HashMap>();
        HashMap return_hashMap = new HashMap<String, String>();
        return_hashMap.put("errorCode", code);
        return_hashMap.put("errorMessage", message);
        return_arrayList.add(return_hashMap);
        return return_arrayList;
    }
}
