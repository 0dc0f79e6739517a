/*
 * Pairs a value string with a unitOfMeasurement string, both kept as text and null until set.
 * Workout holds one as its energyExpenditure.
 */
package com.renvevik.tss.StepCounter.bean;

public class EnergyExpenditure {
    private String unitOfMeasurement;

    private String value;

    public void setUnitOfMeasurement(String unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }

    public String getUnitOfMeasurement() {
        return this.unitOfMeasurement;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
