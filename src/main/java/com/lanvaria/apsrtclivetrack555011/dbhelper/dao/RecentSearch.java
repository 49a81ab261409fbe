package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

/**
 * A recent search: a row of RecentDataMaster and the entries of PlanJourney's recent "from - to"
 * searches. Station ids are numbers; latitudes and longitudes are decimal strings; searchType 1 is a
 * service number, 2 a search between two places; the times are epoch ms as text.
 */
public class RecentSearch {
    /**
     * An int, so it is 0 when never set.
     */
    private int deviceId;
    private int searchType;
    private String serviceNo;
    /** The service types the search was narrowed to (servicetypeId), ids joined by commas. */
    private String serviceId;
    private String createdAt;
    private String updatedAt;
    /**
     * The station ids are ints and read 0 when unset, as on a service-number search.
     */
    private int fromStationId;
    private String fromStationName;
    /**
     * RecentDataDaoImpl neither writes nor reads the four coordinates, so they are null on loaded
     * searches.
     */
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

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /** "" when the search was not narrowed. */
    public String getServiceId() {
        // Never null, so callers can split or compare it without a check. A search saved with no
        // serviceId is therefore stored with servicetypeId "".
        return serviceId == null ? "" : serviceId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
