package com.renvevik.tss.health.bean;

/**
 * Average and maximum speed of a workout, as strings, with their unit.
 */
public class Speed {
    private String average;
    private String maximum;
    private String unitOfMeasurement;

    public void setAverage(String average) {
        this.average = average;
    }

    public void setMaximum(String maximum) {
        this.maximum = maximum;
    }

    public void setUnitOfMeasurement(String unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }
}
