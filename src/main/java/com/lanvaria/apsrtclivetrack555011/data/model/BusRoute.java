/*
 * Plain holder filled field by field through its setters, such as RouteListLoader does from one
 * reply row. All fields are strings, including ids and times, so callers parse them where they
 * need numbers.
 */
package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * A vehicle on a route: running or scheduled.
 */
public class BusRoute {
    /**
     * RouteListLoader copies the row's Status here; a "0" first row marks an empty result.
     */
    private String status;
    private String vehicleId;
    private String routeId;
    private String routeName;
    private String vehicleNumber;
    private String arrivalTime;
    private String tripId;
    /**
     * RouteListLoader fills this from BusTypeName, the same value as busTypeName.
     */
    private String vehicleServiceType;
    private String busRunningStatus;
    /**
     * There is no setter, so this stays null unless it is set by reflection; RouteListLoader never
     * fills it.
     */
    private String isRouteFavourite;
    private String serviceNo;
    private String busTypeId;
    private String busTypeName;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * There is no getter, so the vehicle id can be stored but not read back through this class.
     */
    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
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

    public String getVehicleServiceType() {
        return vehicleServiceType;
    }

    public void setVehicleServiceType(String vehicleServiceType) {
        this.vehicleServiceType = vehicleServiceType;
    }

    public String getBusRunningStatus() {
        return busRunningStatus;
    }

    public void setBusRunningStatus(String busRunningStatus) {
        this.busRunningStatus = busRunningStatus;
    }

    /**
     * This returns null for routes built by RouteListLoader.
     */
    public String getIsRouteFavourite() {
        return isRouteFavourite;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    /** The service type's id and name. */
    public String getBusTypeId() {
        return busTypeId;
    }

    public void setBusTypeId(String busTypeId) {
        this.busTypeId = busTypeId;
    }

    public String getBusTypeName() {
        return busTypeName;
    }

    public void setBusTypeName(String busTypeName) {
        this.busTypeName = busTypeName;
    }
}
