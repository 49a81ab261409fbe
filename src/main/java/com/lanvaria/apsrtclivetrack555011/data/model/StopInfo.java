package com.lanvaria.apsrtclivetrack555011.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A station of GetStationList, read with Gson: Status "1" on a station row, "0" when there is none.
 */
public class StopInfo {
    @SerializedName("Status")
    private String status;
    /**
     * An int, unlike the text ids elsewhere, so Gson leaves it at 0 when the key is absent.
     */
    @SerializedName("StationId")
    private int stopId;
    @SerializedName("StationName")
    private String stopName;
    @SerializedName("CityName")
    private String cityName;

    public String getStatus() {
        return status;
    }

    public int getStopId() {
        return stopId;
    }

    public String getStopName() {
        return stopName;
    }

    public String getCityName() {
        return cityName;
    }
}
