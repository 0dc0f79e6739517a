/*
 * Exposes health-data operations to React Native JavaScript under the module name RNHealth. Each
 * bridge method builds a new helper object for its call and gives it the application context or
 * current activity. The upload and permission-request methods pass their promise to the helper and
 * do not settle it here. The permission checks settle their callback or promise here from the
 * helper's boolean answer. The helpers are TSSHealthKitEntrance and TSSHealthKitAuth, plus
 * RnGoogleFitLibraryModule and FitRead, which the G_FIT methods use. A DatabaseUtil is built in
 * the constructor, and the upload and Google permission methods rebuild it if it is null.
 */
package com.renvevik.tss.health;

import android.app.Activity;

import com.renvevik.tss.health.googlefit.RnGoogleFitLibraryModule;
import com.renvevik.tss.health.googlefit.read.FitRead;
import com.renvevik.tss.health.samsung.TSSHealthKitAuth;
import com.renvevik.tss.health.samsung.TSSHealthKitEntrance;
import com.renvevik.tss.health.util.DatabaseUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import java.util.HashMap;

public class RNHealthModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    /**
     * Built in the constructor; the upload and Google permission methods rebuild it only when it
     * is null.
     */
    private DatabaseUtil db;


    public RNHealthModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        db = new DatabaseUtil(reactContext);

    }

    /**
     * Passes the raw ReadableMap, the current activity and the promise to
     * TSSHealthKitEntrance.queryHealthData; nothing resolves or rejects the promise in this
     * method.
     */
    @ReactMethod
    public void uploadCustomHealthData(ReadableMap json, Promise promise) {
        if (db == null) {
            db = new DatabaseUtil(reactContext);
        }
        TSSHealthKitEntrance entrance = new TSSHealthKitEntrance();
        entrance.queryHealthData(reactContext, reactContext.getCurrentActivity(), json, promise);

    }

    /**
     * Returns TSSHealthKitEntrance's answer directly instead of through a promise or callback.
     */
    @ReactMethod
    public boolean isPermissionAcquired() {
        TSSHealthKitEntrance entrance = new TSSHealthKitEntrance();
        return entrance.isPermissionAcquired(reactContext);
    }

    /**
     * Substitutes a callback that ignores its arguments when JavaScript passes none, so the invoke
     * calls below need no null checks.
     */
    private Callback getNonNullCallback(Callback callback) {
        if (callback != null) {
            return callback;
        } else {
            return os -> {
            };
        }
    }

    /**
     * Reports through the callback whether FitRead sees the permission as granted for the current
     * activity. If an exception is thrown, the callback is invoked with false.
     */
    @ReactMethod
    public void isPermissionGranted(Callback callback) {
        try {
            Callback realFunCallback = getNonNullCallback(callback);
            Activity context = this.getCurrentActivity();
            FitRead fitRead = new FitRead();
            boolean result = fitRead.isPermissionGranted(context);
            if (result == true) {
                realFunCallback.invoke(true);
            } else {
                realFunCallback.invoke(false);
            }
        } catch (Exception e) {
            // realFunCallback lives only inside the try block, so the callback is wrapped again
            // before reporting false.
            getNonNullCallback(callback).invoke(false);
        }
    }

    /**
     * Same flow as isPermissionGranted, but asks FitRead.isPermissionGrantedOnce. An exception
     * again means the callback is invoked with false.
     */
    @ReactMethod
    public void isPermissionGrantedOnce(Callback callback) {
        try {
            Callback realFunCallback = getNonNullCallback(callback);
            Activity context = this.getCurrentActivity();
            FitRead fitRead = new FitRead();

            if (fitRead.isPermissionGrantedOnce(context) == true) {
                realFunCallback.invoke(true);
            } else {
                realFunCallback.invoke(false);
            }
        } catch (Exception e) {
            getNonNullCallback(callback).invoke(false);
        }
    }

    /**
     * The promise is handed to TSSHealthKitAuth together with the context and current activity,
     * and is not settled here.
     */
    @ReactMethod
    public void requestOrCancelPermission(ReadableMap map, Promise promise) {

        TSSHealthKitAuth auth = new TSSHealthKitAuth();
        auth.requestOrCancelPermission(reactContext, reactContext.getCurrentActivity(), promise);
    }

//----------------------------------------------------G_FIT----------------------------------------------------------------------//

    @ReactMethod
    public void uploadCustomHealthDataGoogle(ReadableMap map, Promise promise) {
        if (db == null) {
            db = new DatabaseUtil(reactContext);
        }
        // toHashMap turns the bridge map into plain Java maps, lists and boxed values, and
        // JavaScript numbers arrive as Double, so Gson writes a count of 5 as 5.0 in the JSON
        // string.
        HashMap<String, Object> objectHashMap = map.toHashMap();
        Gson gson = new Gson();
        String data = gson.toJson(objectHashMap);
        RnGoogleFitLibraryModule gFitBase = new RnGoogleFitLibraryModule();
        // RnGoogleFitLibraryModule receives the JSON text rather than the map, plus the promise,
        // which is not settled in this method.
        gFitBase.uploadDataSinceLastUploadFrontEnd(data, promise, reactContext.getCurrentActivity(), reactContext);
    }

    @ReactMethod
    public void requestOrCancelPermissionGoogle(ReadableMap map, Promise promise) {
        if (db == null) {
            db = new DatabaseUtil(reactContext);
        }

        RnGoogleFitLibraryModule gFitBase = new RnGoogleFitLibraryModule();
        // Google Fit permissions go through RnGoogleFitLibraryModule.applyPermissions with the
        // promise, which this method does not settle.
        gFitBase.applyPermissions(reactContext, reactContext.getCurrentActivity(), promise);
    }

    @ReactMethod
    public void hasHealthDataPermission(Promise promise) {
        // Uses the same check as isPermissionAcquired but reports it by resolving the promise;
        // this method never calls reject.
        boolean permissionAcquired = new TSSHealthKitEntrance().isPermissionAcquired(this.reactContext);
        promise.resolve(Boolean.valueOf(permissionAcquired));
    }


    /**
     * JavaScript reaches this module under the name RNHealth, so changing the string breaks
     * callers that look it up by that name.
     */
    @Override
    public String getName() {
        return "RNHealth";
    }


}
