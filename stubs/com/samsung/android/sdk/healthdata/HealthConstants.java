// Stand-in for the Samsung Health SDK's HealthConstants: the data types and property names read.
package com.samsung.android.sdk.healthdata;

/**
 * Holds only part of the SDK's constants: HeartRate, for one, lacks its HEART_RATE property, and
 * Common lacks CREATE_TIME and UPDATE_TIME.
 */
public class HealthConstants {
    public interface Common {
        String START_TIME = "start_time";
        String END_TIME = "end_time";
        String TIME_OFFSET = "time_offset";
        String DEVICE_UUID = "deviceuuid";
        String PKG_NAME = "pkg_name";
        String DATAUUID = "datauuid";
    }

    public interface StepCount extends Common {
        String HEALTH_DATA_TYPE = "com.samsung.health.step_count";
        String COUNT = "count";
    }

    public interface Exercise extends Common {
        String HEALTH_DATA_TYPE = "com.samsung.health.exercise";
        String CALORIE = "calorie";
        String DURATION = "duration";
        String DISTANCE = "distance";
        String MAX_HEART_RATE = "max_heart_rate";
        String MEAN_HEART_RATE = "mean_heart_rate";
        String MIN_HEART_RATE = "min_heart_rate";
        String EXERCISE_TYPE = "exercise_type";
        String EXERCISE_CUSTOM_TYPE = "exercise_custom_type";
        String MAX_SPEED = "max_speed";
        String MEAN_SPEED = "mean_speed";
        String LIVE_DATA = "live_data";
    }

    public interface Sleep extends Common {
        String HEALTH_DATA_TYPE = "com.samsung.health.sleep";
    }

    public interface HeartRate extends Common {
        String HEALTH_DATA_TYPE = "com.samsung.health.heart_rate";
    }
}
