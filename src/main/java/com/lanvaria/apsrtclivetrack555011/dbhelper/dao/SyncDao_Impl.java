package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of SettingsDao (SyncMaster).
 */
public final class SyncDao_Impl implements SettingsDao {
    public SyncDao_Impl(RoomDatabase database) {
    }
}
