/*
 * Checks whether the device can count steps, in two ways. The instance method asks the package
 * manager for the step counter feature. The static method asks the sensor service for a step
 * counter sensor or, failing that, a step detector sensor.
 */
package com.renvevik.tss.StepCounter.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class StepCountModeDispatcher {
    /**
     * 60 * 1000000 = 60,000,000 microseconds, which fits in an int.
     */
    private static final int MICROSECONDS_IN_ONE_MINUTE = (60
            * 1000000);
    private Context context;

    public StepCountModeDispatcher(Context context) {

        this.context = context;

        //判斷是否有支援步伐感應器
        isSupportStepCountSensor();

    }


    /**
     * 判斷是否有支援步伐感應器
     *
     * @return
     */
    public boolean isSupportStepCountSensor() {

        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }


    /**
     * Returns true if either sensor exists, so a device with only a step detector counts as
     * supported here even where the feature check returns false.
     */
    public static boolean isSupportStepCountSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detectorSensor =
                sensorManager.getDefaultSensor
                        (Sensor.TYPE_STEP_DETECTOR);


        if (countSensor != null) {
            return true;
        } else if (detectorSensor != null) {
            return true;
        } else {
            return false;
        }

    }


}
