/*
 * Holds one route row for a stop as text fields set one at a time. Nothing here derives one field
 * from another, so arrivalTime and walkTime are stored as given, and unset fields read null.
 */
package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * A route serving a stop, with the bus due there next.
 */
public class RouteItem {
    private String title;
    private String walkTime;
    private String busNumber;
    private String routeName;
    private String arrivalTime;
    /**
     * Both ids are strings, so they are compared as text, and an id that was never set is null
     * rather than empty.
     */
    private String tripId;
    private String routeId;
    /**
     * Text rather than boolean, like busRunningStatus below. Code testing it compares string
     * values and must handle a null before calling equals on it.
     */
    private String isFavourite;
    private String routeTypeName;
    private String busRunningStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWalkTime() {
        return walkTime;
    }

    public void setWalkTime(String walkTime) {
        this.walkTime = walkTime;
    }

    public String getBusNumber() {
        return busNumber;
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getRouteTypeName() {
        return routeTypeName;
    }

    public void setRouteTypeName(String routeTypeName) {
        this.routeTypeName = routeTypeName;
    }

    public String getBusRunningStatus() {
        return busRunningStatus;
    }

    public void setBusRunningStatus(String busRunningStatus) {
        this.busRunningStatus = busRunningStatus;
    }
}
