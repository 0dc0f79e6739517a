/*
 * Describes one reading as strings for category, start and end times, integrity, device maker and
 * model, notes and partner-side identifiers, plus nested Workout, HealthData and DebugInfo
 * objects. Setters and getters store and return values as given, and times and dates stay text
 * with no parsing, so their format is whatever the caller sets. Every field is null until set, so
 * code reading a nested object must allow for null.
 */
package com.renvevik.tss.health.bean;

public class Readings {
    private String dataCategory;
    private String startTime;
    private String endTime;
    private String integrity;
    private String manufacturer;
    private String model;
    private String notes;
    private String partnerCreateDate;
    private String partnerReadingId;
    private String partnerSystemSource;
    private String readingType;
    /**
     * workout and healthData are independent slots; setting one does not touch the other, so a
     * reading can carry either, both or neither.
     */
    private Workout workout;
    private HealthData healthData;
    /**
     * The field is spelled debuginfo, matching getDebuginfo and setDebuginfo; a serializer that
     * names keys after fields, as Gson does, would emit debuginfo.
     */
    private DebugInfo debuginfo;

    public HealthData getHealthData() {
        return healthData;
    }

    public void setHealthData(HealthData healthData) {
        this.healthData = healthData;
    }

    public DebugInfo getDebuginfo() {
        return debuginfo;
    }

    public void setDebuginfo(DebugInfo debuginfo) {
        this.debuginfo = debuginfo;
    }

    public void setDataCategory(String dataCategory) {
        this.dataCategory = dataCategory;
    }

    public String getDataCategory() {
        return dataCategory;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public String getIntegrity() {
        return integrity;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public void setPartnerCreateDate(String partnerCreateDate) {
        this.partnerCreateDate = partnerCreateDate;
    }

    public String getPartnerCreateDate() {
        return partnerCreateDate;
    }

    public void setPartnerReadingId(String partnerReadingId) {
        this.partnerReadingId = partnerReadingId;
    }

    public String getPartnerReadingId() {
        return partnerReadingId;
    }

    public void setReadingType(String readingType) {
        this.readingType = readingType;
    }

    public String getReadingType() {
        return readingType;
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
    }

    public Workout getWorkout() {
        return workout;
    }

    public String getPartnerSystemSource() {
        return partnerSystemSource;
    }

    public void setPartnerSystemSource(String partnerSystemSource) {
        this.partnerSystemSource = partnerSystemSource;
    }
}
