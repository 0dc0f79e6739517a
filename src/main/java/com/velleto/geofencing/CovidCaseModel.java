/*
 * Gson model for one entry of the downloaded case list: district and building names in three
 * language variants, coordinates, zoom level, a distance used as the geofence radius, dates and a
 * case count. SerializedName maps the JSON keys, and lat and lng also accept g_lat and g_lng.
 * distFromCurrentLocation has no JSON name and is set when cases are sorted by nearness.
 */
package com.velleto.geofencing;

import com.google.gson.annotations.SerializedName;

public class CovidCaseModel {
    /**
     * Has no annotation, so it is read from the JSON key id; CovidGeofenceUtils uses it as the
     * geofence request id.
     */
    private String id;
    @SerializedName("last_updated_date")
    private String lastUpdatedDate;
    @SerializedName("district_en")
    private String districtEn;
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
     * Filled from lat or, where the JSON uses the other spelling, from g_lat; lng works the same
     * way with g_lng.
     */
    @SerializedName(value = "lat", alternate = "g_lat")
    private double lat;
    @SerializedName(value = "lng", alternate = "g_lng")
    private double lng;
    @SerializedName("zoom_level")
    private int zoomLevel;
    /**
     * Read from the JSON key distance and used as the geofence radius in meters, so a missing key
     * leaves a radius of 0.
     */
    private int distance;

    @SerializedName("last_date_of_residence")
    private String lastDateOfResidence;
    /**
     * Kept as the string given in the JSON, not parsed as a number.
     */
    @SerializedName("case_count")
    private String caseCount;

    /**
     * Straight-line meters from the last known location, written by getNearbyCases before sorting;
     * it is 0 when no location was available.
     */
    public float distFromCurrentLocation = 0;

    public String getID() {
        return id;
    }

    public void setID(String ID) {
        this.id = ID;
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
