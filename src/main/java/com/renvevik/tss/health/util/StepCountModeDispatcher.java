/*
 * Checks in two ways whether the device can count steps. The instance method asks the package
 * manager for the step-counter feature. The static method asks the sensor manager for a step
 * counter or step detector sensor. The constructor runs the feature check and discards its result.
 */
package com.renvevik.tss.health.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class StepCountModeDispatcher {

    private final static int MICROSECONDS_IN_ONE_MINUTE = 60000000;
    private Context context;

    public StepCountModeDispatcher(Context context) {
        this.context = context;
        isSupportStepCountSensor();
    }

    /**
     * 判断是否有计步硬件
     */
    public  boolean isSupportStepCountSensor() {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    /**
     * Returns true if either sensor exists, so a device with only a step detector still counts as
     * supported.
     */
    public static boolean isSupportStepCountSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (countSensor != null || detectorSensor != null)  {
           //有计步功能
            return true;
        } else {
            return false;
        }
    }
}
