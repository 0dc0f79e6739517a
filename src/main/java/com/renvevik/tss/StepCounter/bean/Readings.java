/*
 * Describes a single reading as strings: category, start and end time, integrity, device
 * manufacturer and model, notes, partner creation date, reading id and source system, and reading
 * type. It also nests a Workout and a DebugInfo. The class holds no logic, so unset fields stay
 * null and all values are returned exactly as stored.
 */
package com.renvevik.tss.StepCounter.bean;

public class Readings {
    private String dataCategory;
    /**
     * Start and end times are kept as text; nothing here parses them or checks that the start
     * comes before the end.
     */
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
     * Nests Distance, EnergyExpenditure and HeartRate, which in turn holds AvgMinMax, so a fully
     * filled reading is a four-level object tree.
     */
    private Workout workout;
    /**
     * Reached through getDebuginfo and setDebuginfo, whose spelling differs from the other
     * accessors.
     */
    private DebugInfo debuginfo;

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
        return this.dataCategory;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public String getStartTime() {
        return this.startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public String getIntegrity() {
        return this.integrity;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }


    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return this.model;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setPartnerCreateDate(String partnerCreateDate) {
        this.partnerCreateDate = partnerCreateDate;
    }

    public String getPartnerCreateDate() {
        return this.partnerCreateDate;
    }

    public void setPartnerReadingId(String partnerReadingId) {
        this.partnerReadingId = partnerReadingId;
    }

    public String getPartnerReadingId() {
        return this.partnerReadingId;
    }

    public void setReadingType(String readingType) {
        this.readingType = readingType;
    }


    public String getReadingType() {
        return this.readingType;
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
    }

    public Workout getWorkout() {
        return this.workout;
    }

    public String getPartnerSystemSource() {
        return partnerSystemSource;
    }

    public void setPartnerSystemSource(String partnerSystemSource) {
        this.partnerSystemSource = partnerSystemSource;
    }
}
