/*
 * Plain holder for one reading: string fields for its time range, source device, type, category
 * and identifiers, plus nested debug-info and workout objects. Every field is null until set, and
 * no setter validates, so a reading can be built with only some fields filled.
 */
package com.obvedex.googlefit.upload;

public class Readings {

    /**
     * startTime and endTime are independent strings, and nothing parses them or checks that the
     * start comes before the end.
     */
    private String startTime;
    /**
     * integrity is free text, and this class defines no set of allowed values.
     */
    private String integrity;
    private String manufacturer;
    private String model;
    private String notes;
    private String partnerCreateDate;
    /**
     * partnerReadingId and partnerCreateDate are stored as given, and nothing here makes IDs
     * unique across readings.
     */
    private String partnerReadingId;
    private String readingType;
    private String dataCategory;
    private String endTime;
    /**
     * The setters keep references to the objects passed in, so later changes to those objects show
     * through this reading.
     */
    private DebugInfo debuginfo;
    private Workout workout;
    private String partnerSystemSource;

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
