/*
 * Plain holder pairing a distance value with its unit as unparsed strings, so the caller must keep
 * the value and the unit consistent.
 */
package com.obvedex.googlefit.upload;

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
