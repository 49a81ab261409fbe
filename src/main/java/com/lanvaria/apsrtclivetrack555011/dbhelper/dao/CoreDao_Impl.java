package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of ContactusDao (ContactusMaster).
 */
public final class CoreDao_Impl implements ContactusDao {
    /**
     * Keeps no reference to the database; ContactusDao declares no queries to implement.
     */
    public CoreDao_Impl(RoomDatabase database) {
    }
}
