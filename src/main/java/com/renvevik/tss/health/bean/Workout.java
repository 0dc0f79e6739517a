/*
 * Groups one workout's measures: nested speed, distance, energy expenditure and heart rate objects
 * plus intensity and total steps as strings. Accessors store and return references as given, so a
 * caller that changes a nested Distance after setting it also changes this workout's data. Every
 * field is null until set, so readers must check each nested object before using it.
 */
package com.renvevik.tss.health.bean;

public class Workout {
    private Speed speed;
    private Distance distance;
    private EnergyExpenditure energyExpenditure;
    private String intensity;
    private String totalSteps;
    private HeartRate heartRate;

    public Speed getSpeed() {
        return speed;
    }

    public void setSpeed(Speed speed) {
        this.speed = speed;
    }


    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    public Distance getDistance() {
        return distance;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setTotalSteps(String totalSteps) {
        this.totalSteps = totalSteps;
    }

    public String getTotalSteps() {
        return totalSteps;
    }

    public void setEnergyExpenditure(EnergyExpenditure energyExpenditure) {
        this.energyExpenditure = energyExpenditure;
    }

    public EnergyExpenditure getEnergyExpenditure() {
        return energyExpenditure;
    }

    public void setHeartRate(HeartRate heartRate) {
        this.heartRate = heartRate;
    }

    public HeartRate getHeartRate() {
        return heartRate;
    }

}
