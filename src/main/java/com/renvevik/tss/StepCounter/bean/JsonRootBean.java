package com.renvevik.tss.StepCounter.bean;

import java.util.List;

/**
 * One upload record: header, device and readings, serialized by Gson under these field names.
 */
public class JsonRootBean {
    private Header header;

    private Device device;

    private List<Readings> readings;

    public void setHeader(Header header) {
        this.header = header;
    }

    public Header getHeader() {
        return this.header;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return this.device;
    }

    public void setReadings(List<Readings> readings) {
        this.readings = readings;
    }

    public List<Readings> getReadings() {
        return this.readings;
    }
}
