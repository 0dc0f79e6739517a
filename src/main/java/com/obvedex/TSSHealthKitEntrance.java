/*
 * Connects to the Samsung Health data store, makes sure read permission for step count, exercise
 * or sleep is granted, and has StepCountReporter read data since the last saved sync time.
 * queryHealthData drives the flow: with no store it connects and lets mConnectionListener
 * continue, otherwise it checks permission and starts the reporter directly. Missing permission
 * brings up the SDK prompt, and mPermissionListener then either starts the reporter or disconnects
 * and reports an error. Every outcome, data or error, ends in nativeCallRnInMainActivity, which
 * builds the map passed to the Activity's queryHealthDataCallback. The sync time is kept in
 * SharedPreferences.
 */
package com.obvedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obvedex.googlefit.logs.Log;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class TSSHealthKitEntrance {

    /**
     * Null means not connected. Set by queryHealthData, and cleared on disconnect, connection
     * failure and permission denial, so the next queryHealthData connects again.
     */
    private HealthDataStore mStore;
    /**
     * Replaced on every connect or query. mPermissionListener starts whichever reporter is
     * current, and this class sets it before each of its own requestPermission calls.
     */
    private StepCountReporter mReporter;

    public Context thisContext = null;
    /**
     * Every result is delivered by casting this to TSSHealthKitInterface, so the Activity must
     * implement it.
     */
    public Activity thisActivity = null;
    public String thisDeviceID = null;

    // Initializes the Health Data Service required by the Samsung Health SDK.
    public static void initialize(Context thisMainActivity) {

        HealthDataService thisHealthDataService = new HealthDataService();
        try {
            // Exceptions are printed and swallowed, so the caller gets no sign that initialization
            // failed.
            thisHealthDataService.initialize(thisMainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getLastSyncDate(Context thisMainActivity) {
        // Returns null until saveLastSyncDate has stored a value; the value goes as-is to
        // StepCountReporter.start.
        return thisMainActivity.getSharedPreferences("myaia", Context.MODE_PRIVATE).getString("lastSyncDate", null);
    }

    public void saveLastSyncDate(Context thisMainActivity) {

        // Stores local time in the Asia/Chongqing zone with no offset in the text, so a moment at
        // 08:30 UTC is written as 16:30.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");//设置日期格式（带T分隔）
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Chongqing"));
        String thisLastSyncDate = dateFormat.format(new Date());

        SharedPreferences sharedPref = thisMainActivity.getSharedPreferences("myaia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lastSyncDate", thisLastSyncDate);
        // commit writes synchronously, so the new value is persisted before this method returns.
        editor.commit();

    }

    public void queryHealthData(Context thisMainActivity, Activity thisActivity, String thisDeviceID) {

        // Stored before connecting because onConnected and the permission listener run later and
        // read these fields.
        this.thisContext = thisMainActivity;
        this.thisActivity = thisActivity;
        this.thisDeviceID = thisDeviceID;

        // Get the Samsung health data store instance
        if (mStore == null) {
            // 创建数据存储实例，连接结果通过mConnectionListener回调
            mStore = new HealthDataStore(thisMainActivity, mConnectionListener);
            // 发起连接请求
            mStore.connectService();
        } else {

            // Create the step count reporter
            mReporter = new StepCountReporter(mStore);

            if (isPermissionAcquired()) {
                // Read data since the last sync date and pass it on
                mReporter.start(mStepCountObserver, getLastSyncDate(thisMainActivity));
            } else {
                // A denied prompt disconnects the store and reports 20001; a grant starts the
                // reporter just created above.
                requestPermission(thisActivity);
            }

        }
    }

    /**
     * Unlike queryHealthData, this never connects and never prompts: with no store, or without
     * permission, it returns with no callback at all.
     */
    public void queryHealthData12Hr(Context thisMainActivity, Activity thisActivity, String thisDeviceID) {

        this.thisContext = thisMainActivity;
        this.thisActivity = thisActivity;
        this.thisDeviceID = thisDeviceID;

        // Get the Samsung health data store instance
        if (mStore == null) {
            // 未连接时不发起连接，直接返回
            return;
        }

        // Create the step count reporter
        mReporter = new StepCountReporter(mStore);
        if (isPermissionAcquired()) {
            // Read data since the last sync date and pass it on
            mReporter.start(mStepCountObserver, getLastSyncDate(thisMainActivity));
        }
    }

    /**
     * health data连接请求回调函数
     */
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        // 连接成功后，实例化StepCountReporter类
        @Override
        public void onConnected() {

            // Create the step count reporter
            mReporter = new StepCountReporter(mStore);

            // 检查App是否获得"步数、活动、睡眠"读权限
            if (isPermissionAcquired()) {
                // Read data since the last sync date and pass it on
                mReporter.start(mStepCountObserver, getLastSyncDate(thisContext));
            } else {
                // 未获得权限时发起授权请求
                requestPermission(thisActivity);
            }
        }

        // 连接失败需向用户提供相应的解决方案
        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            // Only drops the store reference and reports; unlike the permission-denied path, no
            // disconnectService call is made here.
            showConnectionFailureDialog(error);

        }

        // A disconnect clears mStore, so the next queryHealthData reconnects.
        @Override
        public void onDisconnected() {
            // Cleared so the next queryHealthData creates and connects a new store instead of
            // using a dead one.
            mStore = null;
        }
    };

    /**
     * 数据读取完毕后回调，将结果转交RN
     */
    private StepCountReporter.StepCountObserver mStepCountObserver = list -> nativeCallRnInMainActivity(list);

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
                    // Any one grant starts the reporter. For example, only sleep granted still
                    // reads data since the last sync date.
                    if (isStepCountPermission || isExercisePermission || isSleepPermission) {

                        // 读取最后同步时间点后的数据
                        mReporter.start(mStepCountObserver, getLastSyncDate(thisContext));

                    } else {
                        // All three types denied or absent: the store is disconnected and 20001 is
                        // reported.
                        showPermissionAlarmDialog();
                    }
                }
            };

    /**
     * 未获得授权时通知调用方
     */
    private void showPermissionAlarmDialog() {

        // Disconnects before dropping the reference so the SDK connection is closed, and the next
        // query then connects afresh.
        if (mStore != null) {
            mStore.disconnectService();
        }
        mStore = null;

        // 向RN返回未授权结果
        nativeCallRnInMainActivity(returnMessage("20001","No Authorization"));

    }

    /**
     * Wraps one error as a single-map list, which nativeCallRnInMainActivity unpacks into
     * errorCode and errorMessage.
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

        // Cleared and reported before the Activity checks, so the caller receives 20001 even when
        // no dialog can be shown.
        mStore = null;

        // 向RN返回未授权结果
        nativeCallRnInMainActivity(returnMessage("20001","No Authorization"));

        // A dialog needs a live Activity window, so a null or finishing Activity gets the error
        // report but no dialog.
        if (this.thisActivity == null)
            return;

        if (this.thisActivity.isFinishing())
            return;

        AlertDialog.Builder alert = new AlertDialog.Builder(this.thisActivity);

        // Resolvable errors get a message per SDK error constant, with a generic prompt for any
        // other code; unresolvable errors get a plain not-available message.
        if (error.hasResolution()) {

            // 按连接错误码提示用户
            switch (error.getErrorCode()) {
                case HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED:
                    alert.setMessage("Please install Samsung Health");
                    break;
                case HealthConnectionErrorResult.OLD_VERSION_PLATFORM:
                    alert.setMessage("Please upgrade Samsung Healt");
                    break;
                case HealthConnectionErrorResult.PLATFORM_DISABLED:
                    alert.setMessage("Please enable Samsung Health");
                    break;
                case HealthConnectionErrorResult.USER_AGREEMENT_NEEDED:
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
        // 20001 again, so one failure can yield two error callbacks.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (error.hasResolution()) {
                    error.resolve(thisActivity);
                    nativeCallRnInMainActivity(returnMessage("20001","No Authorization"));
                }

            }
        });

        // CANCEL appears only for resolvable errors; its null listener just dismisses the dialog.
        if (error.hasResolution()) {
            alert.setNegativeButton("CANCEL", null);
        }
        alert.show();

    }

    /**
     * 需要读取的数据权限列表
     */
    private Set<HealthPermissionManager.PermissionKey> generatePermissionKeySet() {
        // The permission check and the permission request both use this set, so a new type needs
        // matching branches in both result loops.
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
        // Needs a connected mStore. Any SDK exception is logged and turned into false, which leads
        // queryHealthData to prompt for permission.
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
                } else if ("com.samsung.health.heart_rate".equals(key.getDataType())) {  // 心率-数据类型不计入
                } else if ("com.samsung.health.sleep".equals(key.getDataType())) {// 睡眠-数据类型
                    isSleepPermission = isPermissionAcquired;
                }
            }
            // True if at least one of step count, exercise or sleep is granted.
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
        // Failure is logged and reported as "20001" through queryHealthDataCallback.
        HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        try {
            // 弹出授权界面，结果通过mPermissionListener回调
            pmsManager.requestPermissions(generatePermissionKeySet(), thisActivity).setResultListener(mPermissionListener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "Permission setting fails." + e.getMessage());
            nativeCallRnInMainActivity(returnMessage("20001","No Authorization"));
        }
    }

    /**
     * Turns a result list into the map for queryHealthDataCallback. A null list gives 20001 "No
     * Authorization", an empty list gives 10086 "No New data", and a single map with errorCode
     * becomes that error. Anything else is returned whole under returnCode 200 and returnMessage;
     * for example, a two-item data list arrives as returnCode 200 with both items.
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
