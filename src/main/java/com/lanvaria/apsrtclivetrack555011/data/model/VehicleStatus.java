/*
 * Gson fills every field by reflection from its annotated JSON key, as the class has no setters. A
 * key missing from the row leaves its field null, so each getter can return null.
 */
package com.lanvaria.apsrtclivetrack555011.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle's status (a row of GetVehicleStatusByVehicleID_Pilot_V1), read with Gson. StatusFlag "1": the row holds data.
 */
public class VehicleStatus {
    /**
     * The key here is StatusFlag, not the Status used by the other Gson rows, so this flag must be
     * read through getStatusFlag.
     */
    @SerializedName("StatusFlag")
    private String statusFlag;
    /** "Depot", "Scheduled" or "Running". */
    @SerializedName("VehicleStatus")
    private String vehicleStatus;
    @SerializedName("OriginStage")
    private String originStage;
    @SerializedName("ServiceType")
    private String serviceType;
    @SerializedName("RouteName")
    private String routeName;
    @SerializedName("PreviousStop")
    private String previousStop;
    @SerializedName("NextStop")
    private String nextStop;
    @SerializedName("CurrentLocation")
    private String currentLocation;
    @SerializedName("Depot")
    private String depot;
    @SerializedName("DepotId")
    private String depotId;
    @SerializedName("VehicleNumber")
    private String vehicleNumber;
    @SerializedName("ServiceNo")
    private String serviceNo;
    /** Decimal degrees; empty when the position is not known. */
    @SerializedName("Latitude")
    private String latitude;
    /**
     * Text like Latitude. When the position is unknown, Double.parseDouble on an empty latitude
     * throws NumberFormatException, so callers must test for empty before parsing.
     */
    @SerializedName("Longitude")
    private String longitude;

    public String getStatusFlag() {
        return statusFlag;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public String getOriginStage() {
        return originStage;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getPreviousStop() {
        return previousStop;
    }

    public String getNextStop() {
        return nextStop;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public String getDepot() {
        return depot;
    }

    public String getDepotId() {
        return depotId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
