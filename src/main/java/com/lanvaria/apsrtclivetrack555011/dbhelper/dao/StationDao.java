package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import com.lanvaria.apsrtclivetrack555011.data.model.StopInfo;

import java.util.List;

/**
 * Room DAO type for StationMaster.
 */
public interface StationDao {
    /** Every StationMaster.stationname. */
    List<String> getStationNames();

    /** The id of the station of that name; 0 when there is none. */
    int getStationId(String stationName);

    /** Writes the stations, replacing those of the same id. */
    void saveStations(List<StopInfo> stations);
}
