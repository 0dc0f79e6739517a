/*
 * Wraps a single AvgMinMax, which is null until setAvgMinMax is called.
 */
package com.obvedex.googlefit.upload;

public class HeartRate {

    private AvgMinMax avgMinMax;

    public void setAvgMinMax(AvgMinMax avgMinMax) {
        this.avgMinMax = avgMinMax;
    }

    public AvgMinMax getAvgMinMax() {
        return avgMinMax;
    }

}
