package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

import java.util.List;

/**
 * Hand-written Room DAO implementation of StationDao (StationMaster).
 */
public final class StationDao_Impl implements StationDao {
    private final RoomDatabase database;

    public StationDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public List<String> getStationNames() {
        return DbTasks.queryStrings(database, "SELECT stationname FROM StationMaster");
    }
}
