package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of ScheduledTripSyncDao (ScheduledTripSyncMaster).
 */
public final class ScheduledTripSyncDaoImpl implements ScheduledTripSyncDao {
    public ScheduledTripSyncDaoImpl(RoomDatabase database) {
    }
}
