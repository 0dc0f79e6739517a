/*
 * Bridges a React Native JavaScript layer to Android step-counting support under the module name
 * "RNStepCounter". Its promise methods upload cached health records through StepHelperUpload,
 * report whether the device has a hardware step-counter sensor, and report whether the background
 * service is running. That last answer is only as fresh as the last call to the static
 * setServiceWork. setServiceWork scans running services for ServiceMain and writes a boolean under
 * "isServiceWork" in the private "myaia" preferences file, which isServiceWork reads back.
 */
package com.renvevik.tss.StepCounter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.renvevik.tss.StepCounter.bean.JsonRootBean;
import com.renvevik.tss.StepCounter.stepservice.ServiceMain;
import com.renvevik.tss.StepCounter.stepservice.StepHelperUpload;
import com.renvevik.tss.StepCounter.util.DatabaseUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;

public class RNStepCounterModule extends ReactContextBaseJavaModule {


    private final ReactApplicationContext reactContext;

    private DatabaseUtil db;

    public RNStepCounterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        db = new DatabaseUtil(reactContext);
    }

    @Override
    public String getName() {
        return "RNStepCounter";
    }

    @ReactMethod
    public void uploadCustomHealthData(ReadableMap options, Promise promise){
        if(db == null){
            db = new DatabaseUtil(this.reactContext);
        }
        // A new helper is built for each call. It reads the cached records first, then receives
        // them along with the "URL" string and the whole options map. The promise is handed on, so
        // this method never resolves or rejects it itself.
        StepHelperUpload helper = new StepHelperUpload(this.reactContext);
        List<JsonRootBean> cacheList =  helper.queryHealthData(this.reactContext);
        helper.uploadData(options.getString("URL"), options, cacheList, promise);
    }

    @ReactMethod
    public void isListenerAvailable(Promise promise){
        SensorManager sensorManager = (SensorManager) this.reactContext.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no step-counter sensor, so the promise
        // always resolves with a boolean and never rejects.
        if(sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null){
            promise.resolve(true);
        }else{
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void isServiceWork(Promise promise) {
        // Defaults to true, so before setServiceWork has ever run, the service is reported as
        // working.
        boolean isWork = reactContext.getSharedPreferences("myaia", Context.MODE_PRIVATE)
                .getBoolean("isServiceWork", true);
        promise.resolve(isWork);
    }

    public static void setServiceWork(Context context){
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 40 running services are returned, so a ServiceMain beyond that limit is stored
        // as not running. An empty list stores false without looping.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(40);
        if (runningService.size() <= 0 ){
            saveServiceStatus(context, false);
        } else {
            boolean status = false;
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(ServiceMain.class.getName())) {
                    status = true;
                    break;
                }
            }
            saveServiceStatus(context, status);
        }
    }

    private static void saveServiceStatus(Context context, boolean isServiceWork){
        SharedPreferences preference = context.getSharedPreferences("myaia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("isServiceWork", isServiceWork);
        editor.commit();
    }
}
