/*
 * Pairs a distance value with its unit, both kept as unparsed strings that stay null until their
 * setters run; Workout nests one.
 */
package com.renvevik.tss.health.bean;

public class Distance {
    private String unitOfMeasurement;
    private String value;

    public void setUnitOfMeasurement(String unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }

    public String getUnitOfMeasurement() {
        return unitOfMeasurement;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
