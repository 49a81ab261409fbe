package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import java.util.List;

/**
 * Room DAO type for StationMaster.
 */
public interface StationDao {
    /** Every StationMaster.stationname. */
    List<String> getStationNames();
}
