/*
 * Plain holder for an average, a maximum and a minimum kept as strings. Nothing parses or compares
 * them, so an order such as minimum ≤ average is not enforced. HeartRate stores one of these.
 */
package com.obvedex.googlefit.upload;

public class AvgMinMax {

    private String average;
    private String maxium;
    private String minium;

    public void setAverage(String average) {
        this.average = average;
    }

    public String getAverage() {
        return average;
    }

    public void setMaxium(String maxium) {
        this.maxium = maxium;
    }

    public String getMaxium() {
        return maxium;
    }

    public void setMinium(String minium) {
        this.minium = minium;
    }

    public String getMinium() {
        return minium;
    }

}
