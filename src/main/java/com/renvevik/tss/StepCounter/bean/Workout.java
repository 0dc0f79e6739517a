package com.renvevik.tss.StepCounter.bean;

/**
 * Groups the activity figures of one reading: a Distance, an intensity string, a totalSteps count
 * kept as text, an EnergyExpenditure and a HeartRate. Readings holds it as its workout. Each
 * nested object is null until set, so callers must check before reaching into, for example,
 * getHeartRate().getAvgMinMax().
 */
public class Workout {
    private Distance distance;

    private String intensity;

    /**
     * Stored as a String, so a step count must be formatted by the caller and is never checked to
     * be numeric.
     */
    private String totalSteps;

    private EnergyExpenditure energyExpenditure;

    private HeartRate heartRate;

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    public Distance getDistance() {
        return this.distance;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getIntensity() {
        return this.intensity;
    }

    public void setTotalSteps(String totalSteps) {
        this.totalSteps = totalSteps;
    }

    public String getTotalSteps() {
        return this.totalSteps;
    }

    public void setEnergyExpenditure(EnergyExpenditure energyExpenditure) {
        this.energyExpenditure = energyExpenditure;
    }

    public EnergyExpenditure getEnergyExpenditure() {
        return this.energyExpenditure;
    }

    public void setHeartRate(HeartRate heartRate) {
        this.heartRate = heartRate;
    }

    public HeartRate getHeartRate() {
        return this.heartRate;
    }
}
