/*
 * Connects to the Samsung Health data store and checks whether read permission for step count,
 * exercise or sleep is granted, without reading any data. isHealthDataAvailable starts the flow.
 * With no store, it creates one and connects, and mConnectionListener continues once the SDK
 * answers; with a store, it checks permissions directly. When permission is missing,
 * requestPermission shows the SDK prompt and mPermissionListener delivers the outcome. Results
 * reach the calling Activity through TSSHealthKitInterface: a boolean availability callback, plus
 * an error map through queryHealthDataCallback on connection failure.
 */
package com.obvedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obvedex.googlefit.logs.Log;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// 检查权限，但并不读取步数等信息
public class TSSHealthKitAuth {

    /**
     * Null means no connection. It is set on the first availability check and cleared on
     * connection failure or disconnect, so the next call connects again.
     */
    private HealthDataStore mStore;
    private StepCountReporter mReporter;

    /**
     * Used to build the HealthDataStore and the failure dialog's AlertDialog.Builder; overwritten
     * on every isHealthDataAvailable call.
     */
    public Context thisContext = null;
    /**
     * Every result is delivered by casting this to TSSHealthKitInterface, so the Activity must
     * implement it or the cast throws ClassCastException. The listeners read it later, so results
     * go to whichever Activity called last.
     */
    public Activity thisActivity = null;

    public void isHealthDataAvailable(Context thisContext, Activity thisActivity) {

        // Stored before connecting because the connection and permission listeners run later and
        // read these fields instead of the arguments.
        this.thisContext = thisContext;
        this.thisActivity = thisActivity;

        // The first call only starts the connection and returns. The answer arrives later through
        // mConnectionListener, whose onConnected repeats the permission check made by the else
        // branch.
        if (mStore == null) {
            // 创建数据存储实例，连接结果通过mConnectionListener回调
            mStore = new HealthDataStore(thisContext, mConnectionListener);
            // 发起连接请求
            mStore.connectService();
        }
        else {

            if (isPermissionAcquired()) {
                ((TSSHealthKitInterface) this.thisActivity).isHealthDataAvailableCallback(true);
            }else {
                // The outcome of the prompt arrives later through mPermissionListener, not here.
                requestPermission(thisActivity);
            }

        }
    }

    /**
     * health data连接请求回调函数
     */
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        // 连接成功后，实例化StepCountReporter类
        @Override
        public void onConnected() {
            mReporter = new StepCountReporter(mStore);

            // 检查App是否获得"步数、活动、睡眠"读权限
            if (isPermissionAcquired()) {
                ((TSSHealthKitInterface) thisActivity).isHealthDataAvailableCallback(true);
            } else {
                // 未获得权限时发起授权请求
                requestPermission(thisActivity);
            }
        }

        // 连接失败需向用户提供相应的解决方案
        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            ((TSSHealthKitInterface) thisActivity).isHealthDataAvailableCallback(false);
            // isHealthDataAvailableCallback(false) is sent first, then showConnectionFailureDialog
            // also reports a 20001 error through queryHealthDataCallback, so the Activity receives
            // both callbacks for one failure.
            showConnectionFailureDialog(error);
        }

        // A disconnect clears mStore, so the next isHealthDataAvailable call connects again.
        @Override
        public void onDisconnected() {
            mStore = null;
        }
    };

    /**
     *授权验证过程的回调监听
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener =
            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {

                @Override
                public void onResult(HealthPermissionManager.PermissionResult result) {

                    // Only keys present in the map can set a flag; a type missing from the map
                    // stays false.
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();
                    Boolean isStepCountPermission = false;
                    Boolean isExercisePermission = false;
                    Boolean isSleepPermission = false;
                    // 检查各数据类型的读权限
                    for (Map.Entry<HealthPermissionManager.PermissionKey, Boolean> entry : resultMap.entrySet()) {
                        HealthPermissionManager.PermissionKey key = entry.getKey();
                        Boolean isPermissionAcquired = entry.getValue();
                        // The heart_rate branch only skips such an entry; heart_rate is not among
                        // the keys generatePermissionKeySet requests.
                        if ("com.samsung.health.step_count".equals(key.getDataType())) {// 步数类型
                            isStepCountPermission = isPermissionAcquired;
                        } else if ("com.samsung.health.exercise".equals(key.getDataType())) {// 活动类型
                            isExercisePermission = isPermissionAcquired;
                        } else if ("com.samsung.health.heart_rate".equals(key.getDataType())) {
                            // 心率类型不计入
                        } else if ("com.samsung.health.sleep".equals(key.getDataType())) {
                            // 睡眠类型
                            isSleepPermission = isPermissionAcquired;
                        }

                    }
                    // Any single grant is enough. For example, step count false, exercise true and
                    // sleep false gives true. This path reports only through
                    // isHealthDataAvailableCallback.
                    if (isStepCountPermission || isExercisePermission || isSleepPermission) {

                        // 获得权限
                        ((TSSHealthKitInterface) TSSHealthKitAuth.this.thisActivity).isHealthDataAvailableCallback(true);

                    } else {

                        ((TSSHealthKitInterface) TSSHealthKitAuth.this.thisActivity).isHealthDataAvailableCallback(false);

                    }
                }
            };

    /**
     * 未获得授权时通知调用方
     */
    private void showPermissionAlarmDialog() {

        // Clears the store so the next isHealthDataAvailable connects again, then reports 20001
        // through queryHealthDataCallback; no dialog is shown.
        mStore = null;

        // 向RN返回未授权结果
        nativeCallRnInMainActivity(returnMessage("20001", "No Authorization"));

    }

    /**
     * Wraps one error as a single-map list, the shape nativeCallRnInMainActivity unpacks as an
     * error. For example, returnMessage("20001", "No Authorization") arrives as errorCode 20001
     * with errorMessage "No Authorization".
     */
    private ArrayList<HashMap> returnMessage(String errorCode, String errorMessage) {

        ArrayList<HashMap> result = new ArrayList<>();

        HashMap theMap = new HashMap();
        theMap.put("errorCode", errorCode);
        theMap.put("errorMessage", errorMessage);
        result.add(theMap);

        return result;

    }

    /**
     * 连接失败需向用户提供相应的解决方案
     */
    private void showConnectionFailureDialog(HealthConnectionErrorResult error) {

        // Dropping the store first means a retry after the user resolves the problem creates a
        // fresh HealthDataStore and connects again.
        mStore = null;

        // 向RN返回未授权结果
        nativeCallRnInMainActivity(returnMessage("20001", "No Authorization"));

        // Built from thisContext, the Context passed to isHealthDataAvailable.
        AlertDialog.Builder alert = new AlertDialog.Builder(thisContext);

        // Resolvable errors get a message chosen by SDK error code, and any code other than 2, 4,
        // 6 or 9 gets the generic prompt; unresolvable errors get a plain not-available message.
        if (error.hasResolution()) {

            // 按连接错误码提示用户
            switch (error.getErrorCode()) {
                case 2:
                    alert.setMessage("Please install Samsung Health");
                    break;
                case 4:
                    alert.setMessage("Please upgrade Samsung Healt");
                    break;
                case 6:
                    alert.setMessage("Please enable Samsung Health");
                    break;
                case 9:
                    alert.setMessage("Please agree with Samsung Health policy");
                    break;
                default:
                    alert.setMessage("Please make Samsung Health available");
                    break;
            }
        } else {
            alert.setMessage("Connection with Samsung Health is not available");
        }

        // OK hands a resolvable error to the SDK's resolve with the current Activity and reports
        // 20001 a second time; for an unresolvable error OK only dismisses the dialog.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (error.hasResolution()) {
                    error.resolve(thisActivity);
                    nativeCallRnInMainActivity(returnMessage("20001", "No Authorization"));
                }

            }
        });

        // CANCEL is offered only when a resolution exists; its null listener just dismisses the
        // dialog.
        if (error.hasResolution()) {
            alert.setNegativeButton("CANCEL", null);
        }
        alert.show();

    }

    /**
     * 需要读取的数据权限列表
     */
    private Set<HealthPermissionManager.PermissionKey> generatePermissionKeySet() {
        // Read-only keys for three data types. The permission check and the permission request
        // both use this set, so adding a type here also needs a matching branch in both result
        // loops.
        Set<HealthPermissionManager.PermissionKey> pmsKeySet = new HashSet<>();
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ));   // 步数
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.exercise", HealthPermissionManager.PermissionType.READ));    // 活动
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.sleep", HealthPermissionManager.PermissionType.READ));       // 睡眠
        return pmsKeySet;
    }

    /**
     * 用户已经授权任一相应权限，则返回true
     * 否则返回 false，需要弹出UI引导用户进行授权相关权限
     */
    private boolean isPermissionAcquired() {
        // Needs a connected mStore. Any SDK exception is logged and turned into false, which sends
        // callers on to requestPermission.
        HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        try {
            // 返回每个权限键对应的授权结果
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(generatePermissionKeySet());
            Boolean isStepCountPermission = false;
            Boolean isExercisePermission = false;
            Boolean isSleepPermission = false;
            // 根据权限获取结果（步数、活动、睡眠）验证是否已经授权
            for (Map.Entry<HealthPermissionManager.PermissionKey, Boolean> entry : resultMap.entrySet()) {
                HealthPermissionManager.PermissionKey key = entry.getKey();
                Boolean isPermissionAcquired = entry.getValue();
                if ("com.samsung.health.step_count".equals(key.getDataType())) {  // 步数-数据类型
                    isStepCountPermission = isPermissionAcquired;
                } else if ("com.samsung.health.exercise".equals(key.getDataType())) { // 活动-数据类型
                    isExercisePermission = isPermissionAcquired;
                } else if ("com.samsung.health.sleep".equals(key.getDataType())) {// 睡眠-数据类型
                    isSleepPermission = isPermissionAcquired;
                }
            }
            // True if any one of the three types is granted.
            return isStepCountPermission || isExercisePermission || isSleepPermission;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "Permission request fails." + e.getMessage());
        }
        return false;
    }

    /**
     * 根据需要授权的权限列表，发起权限验证
     */
    public void requestPermission(Activity thisActivity) {
        // If the request cannot be made, availability is reported as false at once; otherwise the
        // result comes later through mPermissionListener.
        HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        try {
            // 弹出授权界面，结果通过mPermissionListener回调
            pmsManager.requestPermissions(generatePermissionKeySet(), thisActivity).setResultListener(mPermissionListener);
        } catch (Exception e) {

            ((TSSHealthKitInterface) this.thisActivity).isHealthDataAvailableCallback(false);

        }
    }

    /**
     * Turns a result list into the map for queryHealthDataCallback. A null list gives 20001 "No
     * Authorization", and an empty list gives 10086 "No New data". A single map carrying errorCode
     * is unpacked as that error; anything else is returned whole under returnCode 200 and
     * returnMessage.
     */
    private void nativeCallRnInMainActivity(ArrayList theArrayList) {

        Map<String, Object> returnMap = new HashMap<String, Object>();


        if (theArrayList != null) {

            if (theArrayList.size() == 0) {

                returnMap.put("errorCode", "10086");
                returnMap.put("errorMessage", "No New data");

            } else {

                if (theArrayList.size() == 1) {
                    // The single element is cast to HashMap, so a one-item list must hold a map.
                    HashMap theHashMap = (HashMap) theArrayList.get(0);
                    if (theHashMap.get("errorCode") != null) {
                        returnMap.put("errorCode", theHashMap.get("errorCode"));
                        returnMap.put("errorMessage", theHashMap.get("errorMessage"));
                    } else {
                        returnMap.put("returnCode", "200");
                        returnMap.put("returnMessage", theArrayList);
                    }
                } else {
                    // Two or more items are always treated as data, even if some carry an
                    // errorCode.
                    returnMap.put("returnCode", "200");
                    returnMap.put("returnMessage", theArrayList);
                }

            }

        } else {

            returnMap.put("errorCode", "20001");
            returnMap.put("errorMessage", "No Authorization");

        }
        ((TSSHealthKitInterface) this.thisActivity).queryHealthDataCallback(returnMap);

    }

}
