package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

/**
 * A recent search: a row of RecentDataMaster and the entries of PlanJourney's recent "from - to"
 * searches. Station ids are numbers; latitudes and longitudes are decimal strings.
 */
public class RecentSearch {
    private int fromStationId;
    private String fromStationName;
    private String fromLatitude;
    private String fromLongitude;
    private int toStationId;
    private String toStationName;
    private String toLatitude;
    private String toLongitude;

    public void setFromStationId(int fromStationId) {
        this.fromStationId = fromStationId;
    }

    public int getFromStationId() {
        return fromStationId;
    }

    public void setFromStationName(String fromStationName) {
        this.fromStationName = fromStationName;
    }

    public String getFromStationName() {
        return fromStationName;
    }

    public void setFromLatitude(String fromLatitude) {
        this.fromLatitude = fromLatitude;
    }

    public String getFromLatitude() {
        return fromLatitude;
    }

    public void setFromLongitude(String fromLongitude) {
        this.fromLongitude = fromLongitude;
    }

    public String getFromLongitude() {
        return fromLongitude;
    }

    public void setToStationId(int toStationId) {
        this.toStationId = toStationId;
    }

    public int getToStationId() {
        return toStationId;
    }

    public void setToStationName(String toStationName) {
        this.toStationName = toStationName;
    }

    public String getToStationName() {
        return toStationName;
    }

    public void setToLatitude(String toLatitude) {
        this.toLatitude = toLatitude;
    }

    public String getToLatitude() {
        return toLatitude;
    }

    public void setToLongitude(String toLongitude) {
        this.toLongitude = toLongitude;
    }

    public String getToLongitude() {
        return toLongitude;
    }
}
