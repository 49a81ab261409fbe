/*
 * Gson fills every field by reflection from the JSON key in its @SerializedName, since the class
 * has no setters or constructor. A key missing from the row leaves its field null.
 */
package com.lanvaria.apsrtclivetrack555011.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A bus at a station (a row of GetBusesRoutesByStationID), read with Gson.
 */
public class RouteInfo {
    /**
     * The Java field name can change freely, but the annotation text must match the JSON key
     * exactly, including case, or the field stays null.
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("RouteId")
    private String routeId;
    /** The bus (service) type's name. */
    @SerializedName("Name")
    private String name;
    @SerializedName("BusTypeId")
    private String busTypeId;
    @SerializedName("RouteName")
    private String routeName;
    @SerializedName("ServiceNo")
    private String serviceNo;
    @SerializedName("VehicleNo")
    private String vehicleNo;
    @SerializedName("ArrivalTime")
    private String arrivalTime;
    @SerializedName("Destination")
    private String destination;

    public String getStatus() {
        return status;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getName() {
        return name;
    }

    public String getBusTypeId() {
        return busTypeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDestination() {
        return destination;
    }
}
