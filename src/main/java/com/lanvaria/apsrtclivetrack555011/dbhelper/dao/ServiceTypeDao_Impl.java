package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of ServiceTypeDao (ServiceTypeMaster).
 */
public final class ServiceTypeDao_Impl implements ServiceTypeDao {
    /**
     * The database is not kept, since ServiceTypeDao declares no queries to run on it.
     */
    public ServiceTypeDao_Impl(RoomDatabase database) {
    }
}
