/*
 * Holds one bus's values as a mutable bean: a parser fills it through the setters, and
 * RouteListAdapter reads the route name, bus number, arrival time and route type name.
 */
package com.lanvaria.apsrtclivetrack555011.api.model;

/**
 * A bus of a planned route (reply keys IsFavourite, RouteId, RouteName, TripId, BusNo,
 * route_type_name, ETATime, ArrivalTime, Distance, BusRunningStatus).
 */
public class BusRoute3 {
    /**
     * Kept as the int it was set with; nothing here gives its values a meaning.
     */
    private int isFavourite;
    private int routeId;
    private String routeName;
    private int tripId;
    private String busNo;
    /**
     * Shown as the service type in RouteListAdapter.
     */
    private String routeTypeName;
    private String etaTime;
    /**
     * Formatted with pj_arrival_time in the list row.
     */
    private String arrivalTime;
    private String distance;
    /**
     * Kept as the string set by the parser.
     */
    private String busRunningStatus;

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public int getTripId() {
        return tripId;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setRouteTypeName(String routeTypeName) {
        this.routeTypeName = routeTypeName;
    }

    public String getRouteTypeName() {
        return routeTypeName;
    }

    public void setEtaTime(String etaTime) {
        this.etaTime = etaTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setBusRunningStatus(String busRunningStatus) {
        this.busRunningStatus = busRunningStatus;
    }

    public String getBusRunningStatus() {
        return busRunningStatus;
    }
}
