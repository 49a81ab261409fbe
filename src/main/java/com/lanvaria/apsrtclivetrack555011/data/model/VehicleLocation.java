package com.lanvaria.apsrtclivetrack555011.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where a running vehicle is (a row of GetCurrentVehiclelatlong_Pilot_V2), read with Gson. Status "1": the row holds data.
 */
public class VehicleLocation {
    /**
     * Read the other fields only when Status is "1"; any other value means the row holds no data.
     */
    @SerializedName("Status")
    private String status;
    /**
     * The coordinates are text; parse them before any arithmetic.
     */
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("CurrentLocation")
    private String currentLocation;
    @SerializedName("PreviousStop")
    private String previousStop;
    @SerializedName("NextStop")
    private String nextStop;
    /** When the position was read, "HH:mm:ss". */
    @SerializedName("RefreshTime")
    private String refreshTime;

    public String getStatus() {
        return status;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public String getPreviousStop() {
        return previousStop;
    }

    public String getNextStop() {
        return nextStop;
    }

    public String getRefreshTime() {
        return refreshTime;
    }
}
