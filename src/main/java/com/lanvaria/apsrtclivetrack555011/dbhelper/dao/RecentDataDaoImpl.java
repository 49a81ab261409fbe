package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of RecentDataDao (RecentDataMaster).
 */
public final class RecentDataDaoImpl implements RecentDataDao {
    public RecentDataDaoImpl(RoomDatabase database) {
    }
}
