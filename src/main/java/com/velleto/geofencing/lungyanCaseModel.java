/*
 * Holds one case record as Gson maps it from the cached case list JSON, matching each field by its
 * @SerializedName key or, where none is given, by its field name. Place names come in en, zh-hk
 * and zh-cn variants. GeofenceTransitionsJobIntentService.getAddressById matches getID against a
 * geofence request id and then picks a building name by language.
 */
package com.velleto.geofencing;

import com.google.gson.annotations.SerializedName;

public class lungyanCaseModel {

    /**
     * Has no annotation, so the JSON key is "id". getAddressById compares it with the geofence
     * request id.
     */
    private String id;

    @SerializedName("last_updated_date")
    private String lastUpdatedDate;

    @SerializedName("district_en")
    private String districtEn;

    /**
     * These keys contain hyphens, so each name is given explicitly instead of being taken from the
     * field name.
     */
    @SerializedName("district_zh-hk")
    private String districtZhHk;

    @SerializedName("district_zh-cn")
    private String districtZhCN;

    @SerializedName("building_en")
    private String buildingEn;

    @SerializedName("building_zh-hk")
    private String buildingZhHk;

    @SerializedName("building_zh-cn")
    private String buildingZhCN;

    /**
     * Accepts either "lat" or "g_lat" from the JSON. A record lacking both keeps 0.0.
     */
    @SerializedName(value = "lat", alternate = { "g_lat" })
    private double lat;

    /**
     * Same rule as lat, with "lng" or "g_lng".
     */
    @SerializedName(value = "lng", alternate = { "g_lng" })
    private double lng;

    @SerializedName("zoom_level")
    private int zoomLevel;

    /**
     * Mapped from the JSON key "distance" and stays 0 when the key is absent.
     */
    private int distance;

    @SerializedName("last_date_of_residence")
    private String lastDateOfResidence;

    /**
     * Held as a String. Gson also accepts a JSON number here and keeps its text.
     */
    @SerializedName("case_count")
    private String caseCount;

    /**
     * Public and not annotated, so Gson fills it from a key of the same name when one is present;
     * otherwise it stays 0.
     */
    public float distFromCurrentLocation = 0;


    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getDistrictEn() {
        return districtEn;
    }

    public void setDistrictEn(String districtEn) {
        this.districtEn = districtEn;
    }

    public String getDistrictZhHk() {
        return districtZhHk;
    }

    public void setDistrictZhHk(String districtZhHk) {
        this.districtZhHk = districtZhHk;
    }

    public String getDistrictZhCN() {
        return districtZhCN;
    }

    public void setDistrictZhCN(String districtZhCN) {
        this.districtZhCN = districtZhCN;
    }

    public String getBuildingEn() {
        return buildingEn;
    }

    public void setBuildingEn(String buildingEn) {
        this.buildingEn = buildingEn;
    }

    public String getBuildingZhHk() {
        return buildingZhHk;
    }

    public void setBuildingZhHk(String buildingZhHk) {
        this.buildingZhHk = buildingZhHk;
    }

    public String getBuildingZhCN() {
        return buildingZhCN;
    }

    public void setBuildingZhCN(String buildingZhCN) {
        this.buildingZhCN = buildingZhCN;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getLastDateOfResidence() {
        return lastDateOfResidence;
    }

    public void setLastDateOfResidence(String lastDateOfResidence) {
        this.lastDateOfResidence = lastDateOfResidence;
    }

    public String getCaseCount() {
        return caseCount;
    }

    public void setCaseCount(String caseCount) {
        this.caseCount = caseCount;
    }
}
