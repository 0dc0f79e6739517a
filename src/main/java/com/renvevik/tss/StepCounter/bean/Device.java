package com.renvevik.tss.StepCounter.bean;

/**
 * The device that took the readings. Every field is a plain string.
 */
public class Device {
    private String deviceId;

    private String make;

    private String manufacturer;

    private String model;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
