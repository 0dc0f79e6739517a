/*
 * Holds three values as strings with plain setters and getters: average, maxium and minium;
 * HeartRate nests one, and no numeric parsing or range check happens here.
 */
package com.renvevik.tss.health.bean;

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
