/*
 * Reads and records per-table sync times, sync flags and sync counts in SyncMaster.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;


import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Hand-written Room DAO implementation of SettingsDao (SyncMaster).
 */
public final class SyncDao_Impl implements SettingsDao {
    private final RoomDatabase database;

    public SyncDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public long getModifiedOn(String tableName) {
        return DbTasks.queryNumber(database, "SELECT modifiedon FROM SyncMaster WHERE tableName = ?", tableName);
    }

    @Override
    public void markSynced(String tableName, long time) {
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        // The insert ensures a row exists for the update below, starting syncCount at 0. When it
        // clashes with an existing row it is ignored, and that row keeps its createdon. On a first
        // sync the insert and update leave syncCount at 1; the next sync only updates it to 2.
        db.execSQL("INSERT OR IGNORE INTO SyncMaster (tableName, createdon, syncCount) VALUES (?, ?, 0)",
                new Object[]{tableName, String.valueOf(time)});
        db.execSQL("UPDATE SyncMaster SET modifiedon = ?, isSync = 1, syncCount = syncCount + 1 WHERE tableName = ?",
                new Object[]{String.valueOf(time), tableName});
    }
}
