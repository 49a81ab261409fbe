package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of DepotDao2 (DepotMaster).
 */
public final class DepotDao_Impl implements DepotDao2 {
    /**
     * The database is not kept, since DepotDao2 declares no queries to run on it.
     */
    public DepotDao_Impl(RoomDatabase database) {
    }
}
