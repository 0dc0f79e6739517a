package com.renvevik.tss.StepCounter.bean;

/**
 * Holds only the summary average, minimum and maximum. avgMinMax is null until set.
 */
public class HeartRate {
    private AvgMinMax avgMinMax;

    public void setAvgMinMax(AvgMinMax avgMinMax) {
        this.avgMinMax = avgMinMax;
    }

    public AvgMinMax getAvgMinMax() {
        return this.avgMinMax;
    }
}
