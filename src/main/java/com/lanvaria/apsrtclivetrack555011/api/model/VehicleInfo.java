package com.lanvaria.apsrtclivetrack555011.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle: a row of GetOfflineVehicleList (read with Gson; Status "1": the rows hold data) and of BusMaster.
 */
public class VehicleInfo {
    /**
     * Gson maps the reply keys through these annotations; the constructor fills the same fields
     * for BusMaster rows.
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("VehicleId")
    private int vehicleId;
    @SerializedName("VehicleRegNo")
    private String vehicleRegNo;
    @SerializedName("ServiceTypeId")
    private String serviceTypeId;
    @SerializedName("ServiceTypeName")
    private String serviceTypeName;

    public VehicleInfo(String status, int vehicleId, String vehicleRegNo, String serviceTypeId, String serviceTypeName) {
        this.status = status;
        this.vehicleId = vehicleId;
        this.vehicleRegNo = vehicleRegNo;
        this.serviceTypeId = serviceTypeId;
        this.serviceTypeName = serviceTypeName;
    }

    public String getStatus() {
        return status;
    }

    /** The vehicle id, which the details screen asks about. */
    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleRegNo() {
        return vehicleRegNo;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }
}
