/*
 * Keeps the last sync time for a from/to station pair in ScheduledTripSyncMaster. getModifiedOn
 * reads it by the two names, and markSynced writes it along with both station ids.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of ScheduledTripSyncDao (ScheduledTripSyncMaster).
 */
public final class ScheduledTripSyncDaoImpl implements ScheduledTripSyncDao {
    private final RoomDatabase database;

    public ScheduledTripSyncDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public long getModifiedOn(String fromStationName, String toStationName) {
        // The names must match exactly and in this order, so a sync recorded from A to B is not
        // found when asking for B to A.
        return DbTasks.queryNumber(database, "SELECT modifiedon FROM ScheduledTripSyncMaster WHERE fromStationName = ? AND toStationName = ?",
                fromStationName, toStationName);
    }

    @Override
    public void markSynced(String fromStationName, int fromStationId, String toStationName, int toStationId, long time) {
        ContentValues values = new ContentValues();
        values.put("id", 0);
        values.put("fromStationID", fromStationId);
        values.put("toStationID", toStationId);
        values.put("fromStationName", fromStationName);
        values.put("toStationName", toStationName);
        values.put("modifiedon", String.valueOf(time));
        // CONFLICT_REPLACE removes any row that clashes on a key, including the id put above,
        // before writing this one, so a repeated call does not fail on a conflict.
        database.getOpenHelper().getWritableDatabase().insert("ScheduledTripSyncMaster", SQLiteDatabase.CONFLICT_REPLACE, values);
    }
}
