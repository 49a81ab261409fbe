package com.lanvaria.apsrtclivetrack555011.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One stop of a trip (a row of GetTripDetails), read with Gson and passed between screens. Every row also names
 * the trip and, while it runs, its vehicle and where the vehicle is.
 */
public class RouteDetail implements Serializable {
    /**
     * There are no setters; Gson fills the fields by reflection through these keys. Renaming a
     * field keeps the mapping, but changing a key breaks it.
     */
    @SerializedName("Status")
    private String status;
    /** Why there is no trip, on a row with Status "0". */
    @SerializedName("Message")
    private String message;
    @SerializedName("ServiceNo")
    private String serviceNo;
    @SerializedName("RouteName")
    private String routeName;
    @SerializedName("StationName")
    private String stationName;
    /** When the trip is due at the stop, "HH:mm". */
    @SerializedName("ArrivalTime")
    private String arrivalTime;
    /** Empty while the trip is only scheduled, as are the vehicle number and position. */
    @SerializedName("VehicleId")
    private String vehicleId;
    @SerializedName("VehicleNo")
    private String vehicleNo;
    /**
     * Decimal text for the reader to parse. The empty value of a scheduled trip must be handled
     * before parsing.
     */
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getStationName() {
        return stationName;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
