package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of DepotDao (BusMaster).
 */
public final class FleetDao_Impl implements DepotDao {
    public FleetDao_Impl(RoomDatabase database) {
    }
}
