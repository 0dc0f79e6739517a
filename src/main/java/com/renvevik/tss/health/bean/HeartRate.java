/*
 * Wraps one AvgMinMax, so heart rate statistics travel as its strings; Workout nests one.
 */
package com.renvevik.tss.health.bean;

public class HeartRate {
    private AvgMinMax avgMinMax;

    public void setAvgMinMax(AvgMinMax avgMinMax) {
        this.avgMinMax = avgMinMax;
    }

    public AvgMinMax getAvgMinMax() {
        return avgMinMax;
    }

}
