/*
 * Holds three string values, average, maxium and minium, behind plain getters and setters. Nothing
 * converts or checks them, so number formatting is left to the caller. HeartRate holds one of
 * these.
 */
package com.renvevik.tss.StepCounter.bean;

public class AvgMinMax {
    private String average;

    private String maxium;

    private String minium;

    public void setAverage(String average){
        this.average = average;
    }
    public String getAverage() {
        return this.average;
    }
    public void setMaxium(String maxium){
        this.maxium = maxium;
    }
    public String getMaxium(){
        return this.maxium;
    }
    public void setMinium(String minium){
        this.minium = minium;
    }
    public String getMinium(){
        return this.minium;
    }
}
