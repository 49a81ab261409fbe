/*
 * Carries one stop as plain text fields that the caller fills through setters, one at a time.
 * Nothing is parsed or checked here, so coordinates, distance and the favourite flag stay strings,
 * and any field that was never set reads back as null.
 */
package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * A bus stop near the user, with its distance and the routes that serve it.
 */
public class BusStop {
    private String stationId;
    private String stationName;
    private String vehicleNumber;
    private String latitude;
    private String longitude;
    /**
     * Text as given by whoever sets it. Callers that sort or compare by distance must parse it
     * first, and a null or non-numeric value will fail that parse.
     */
    private String distance;
    /**
     * A string rather than a boolean, so a check on it compares text values, and a null must be
     * handled before calling equals on it.
     */
    private String isFavourite;
    private String routeNames;
    private String stationwiseRoutesBuses;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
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

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getRouteNames() {
        return routeNames;
    }

    public void setRouteNames(String routeNames) {
        this.routeNames = routeNames;
    }

    public String getStationwiseRoutesBuses() {
        return stationwiseRoutesBuses;
    }

    public void setStationwiseRoutesBuses(String stationwiseRoutesBuses) {
        this.stationwiseRoutesBuses = stationwiseRoutesBuses;
    }
}
