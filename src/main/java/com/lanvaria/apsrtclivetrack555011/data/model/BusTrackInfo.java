/*
 * Each row holds two kinds of data: the stop's own name, position, distance and times, and the
 * bus's current name and position kept beside them. Fields are filled through setters only. The
 * string fields read null until set, and arrived reads false.
 */
package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * One stop of a tracked trip, with the bus position reported with it.
 */
public class BusTrackInfo {
    private String locationName;
    private String latitude;
    private String longitude;
    private String distance;
    private String arrivedTime;
    /**
     * Stored as given. This class fixes no unit or format for it and does not work it out from
     * arrivedTime or distance.
     */
    private String eta;
    private String currentLocationName;
    private String currentLat;
    private String currentLong;
    private String lastLocationCovered;
    /**
     * Independent of the arrived flag below. Setting one never updates the other, so code that
     * changes a stop's state must set both to keep them in step.
     */
    private String coveredStatus;
    private String routeType;
    /**
     * A primitive, so a row where it was never set counts as not arrived rather than unknown.
     */
    private boolean arrived;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getArrivedTime() {
        return arrivedTime;
    }

    public void setArrivedTime(String arrivedTime) {
        this.arrivedTime = arrivedTime;
    }

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public String getCurrentLocationName() {
        return currentLocationName;
    }

    public void setCurrentLocationName(String currentLocationName) {
        this.currentLocationName = currentLocationName;
    }

    public String getCurrentLat() {
        return currentLat;
    }

    public void setCurrentLat(String currentLat) {
        this.currentLat = currentLat;
    }

    public String getCurrentLong() {
        return currentLong;
    }

    public void setCurrentLong(String currentLong) {
        this.currentLong = currentLong;
    }

    public void setLastLocationCovered(String lastLocationCovered) {
        this.lastLocationCovered = lastLocationCovered;
    }

    public String getCoveredStatus() {
        return coveredStatus;
    }

    public void setCoveredStatus(String coveredStatus) {
        this.coveredStatus = coveredStatus;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public boolean isArrived() {
        return arrived;
    }

    public void setArrived(boolean arrived) {
        this.arrived = arrived;
    }
}
