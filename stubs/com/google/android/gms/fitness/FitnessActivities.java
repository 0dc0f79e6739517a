// Stand-in for Google Fit's FitnessActivities: the activity names that sessions and buckets carry.
package com.google.android.gms.fitness;

public final class FitnessActivities {
    public static final String STILL = "still";
    public static final String SLEEP = "sleep";
    public static final String SLEEP_LIGHT = "sleep.light";
    public static final String SLEEP_DEEP = "sleep.deep";
    public static final String SLEEP_REM = "sleep.rem";
    public static final String SLEEP_AWAKE = "sleep.awake";

    private FitnessActivities() {
    }
}
