package com.lanvaria.apsrtclivetrack555011.api.model;

/**
 * A station the user can travel from or to: a suggestion from StationLookupApi or a saved place.
 * Latitude and longitude are decimal strings.
 */
public class StationInfo {
    private String stationCode;
    /**
     * An int read with getInt, so a non-numeric StationId fails the lookup.
     */
    private int stationId;
    private String stationName;
    /**
     * Set to stationName when the reply has no DisplayName.
     */
    private String displayName;
    private String latitude;
    private String longitude;

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationName() {
        return stationName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Copies every field of other into this station.
     */
    public void copyFrom(StationInfo other) {
        // Copies field by field into this object, so anyone holding it sees the new station.
        stationCode = other.stationCode;
        stationId = other.stationId;
        stationName = other.stationName;
        displayName = other.displayName;
        latitude = other.latitude;
        longitude = other.longitude;
    }
}
