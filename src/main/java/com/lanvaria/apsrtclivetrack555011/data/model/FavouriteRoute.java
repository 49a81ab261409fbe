/*
 * One mutable row type serves all four favourite kinds, chosen by favouriteType. The class never
 * checks that the fields set match that kind, so a caller reading a row must branch on
 * favouriteType first. Unset int fields read 0 and unset strings read null.
 */
package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * A row of FavouriteMaster. favouriteType: 1 route between two stops, 2 service number, 3 bus stop,
 * 4 specific trip (a service number between two stops).
 */
public class FavouriteRoute {
    private int deviceId;
    private int favouriteType;
    private String fromStationName;
    private String toStationName;
    private String serviceId;
    private String serviceNo;
    /**
     * Stop ids are ints while serviceId is text, so an absent stop reads 0, not null. A caller
     * cannot tell an unset id from a stored 0.
     */
    private int sourceStopId;
    private int destinationStopId;
    /**
     * Timestamps are kept as text with no format fixed here. Comparing them as strings orders them
     * correctly only if every writer uses the same sortable format.
     */
    private String createdAt;
    private String updatedAt;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getFavouriteType() {
        return favouriteType;
    }

    public void setFavouriteType(int favouriteType) {
        this.favouriteType = favouriteType;
    }

    public String getFromStationName() {
        return fromStationName;
    }

    public void setFromStationName(String fromStationName) {
        this.fromStationName = fromStationName;
    }

    public String getToStationName() {
        return toStationName;
    }

    public void setToStationName(String toStationName) {
        this.toStationName = toStationName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public int getSourceStopId() {
        return sourceStopId;
    }

    public void setSourceStopId(int sourceStopId) {
        this.sourceStopId = sourceStopId;
    }

    public int getDestinationStopId() {
        return destinationStopId;
    }

    public void setDestinationStopId(int destinationStopId) {
        this.destinationStopId = destinationStopId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
