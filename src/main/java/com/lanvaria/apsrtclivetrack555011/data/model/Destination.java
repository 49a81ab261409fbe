package com.lanvaria.apsrtclivetrack555011.data.model;

/**
 * A destination station offered in the buses filter, read with Gson (keys id, stationId, name).
 */
public class Destination {
    /**
     * id has a setter but no getter here, so stationId is the key that callers read.
     */
    private String id;
    private String stationId;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
