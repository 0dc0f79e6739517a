package com.renvevik.tss.health.bean;

import java.util.List;

/**
 * One upload record: header, device and the readings of one day, posted as JSON.
 */
public class JsonRootBean {
    private Header header;
    private Device device;
    private List<Readings> readings;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public List<Readings> getReadings() {
        return readings;
    }

    public void setReadings(List<Readings> readings) {
        this.readings = readings;
    }
}
