/*
 * Asks the user, through the Samsung Health SDK, to grant read access to step count, exercise and
 * sleep data, and reports the outcome to a React Native promise as true or false.
 * requestOrCancelPermission stores its arguments in fields, then either connects the data store on
 * first use or goes straight to the permission request. The connection listener and the permission
 * result listener read those fields later, when their callbacks fire. Every failure path resolves
 * false rather than rejecting, except a missing mandatory parameter.
 */
package com.renvevik.tss.health.samsung;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDataStore.ConnectionListener;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionKey;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionResult;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionType;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class TSSHealthKitAuth {

    /**
     * Created on the first call and kept, so later calls reuse the same connection; it is cleared
     * only when the connection fails.
     */
    private HealthDataStore mStore;
    private TSSStepCountReporter mReporter;
    /**
     * Arguments of the most recent requestOrCancelPermission call. The asynchronous callbacks read
     * them, so a second call made before the first finishes sends the result to the newer promise.
     */
    public Context thisContext;
    public Activity thisActivity;
    public Promise thisPromise;

    /**
     * Three read-only keys; the result listener matches the returned entries back to these data
     * types.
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

    public void requestOrCancelPermission(Context thisContext, Activity thisActivity, Promise thisPromise) {
        //Properties check
        if((thisContext==null)||(thisActivity==null)||(thisPromise==null)) {
            if(thisPromise!=null)thisPromise.reject(TSSHealthDataType.TSS_PROPS_MISSING,"Miss mandatory parameter");
            return;
        }
        this.thisContext = thisContext;
        this.thisActivity = thisActivity;
        this.thisPromise = thisPromise;

        // Connecting is asynchronous, so on first use the permission request waits for
        // onConnected.
        if (mStore == null) {
            // Create a HealthDataStore instance and set its listener
            mStore = new HealthDataStore(thisContext, mConnectionListener);
            // Request the connection to the health data store
            mStore.connectService();
        } else {
            requestPermission(thisActivity);
        }
    }

    private final ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void onConnected() {
            // Create a StepCountReporter instance to read step counts
            mReporter = new TSSStepCountReporter(mStore);
            requestPermission(thisActivity);
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            // Drop the unconnected store so the next call connects again.
            mStore = null;
            // A connection failure is reported as a plain false, not a rejection, so the caller
            // cannot tell it apart from a refused permission.
            thisPromise.resolve(false);
        }

        @Override
        public void onDisconnected() {
        }
    };

    /**
     * Opens the SDK permission screen on the given activity; the answer arrives later in
     * mPermissionListener. It is called only once mStore exists.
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
            // Any exception thrown by the SDK call is turned into false instead of propagating.
            thisPromise.resolve(false);
        }
    }

    private final HealthResultHolder.ResultListener<PermissionResult> mPermissionListener = new HealthResultHolder.ResultListener<PermissionResult>() {

        @Override
        public void onResult(PermissionResult result) {
            Map<PermissionKey, Boolean> resultMap = result.getResultMap();

            // Resolve true if any of the requested permissions was granted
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
            if(isStepCountGranted == true || isExerciseGranted == true || isSleepGranted == true) {
                thisPromise.resolve(true);
            } else {
               thisPromise.resolve(false);
            }
        }
    };
}
