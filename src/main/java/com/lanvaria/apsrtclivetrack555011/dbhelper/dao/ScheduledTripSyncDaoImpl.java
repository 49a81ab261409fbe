package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.ContentValues;
import android.database.Cursor;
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
        Cursor cursor = database.query("SELECT modifiedon FROM ScheduledTripSyncMaster WHERE fromStationName = ? AND toStationName = ?",
                new Object[]{fromStationName, toStationName});
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.parseLong(cursor.getString(0)) : 0;
        } finally {
            cursor.close();
        }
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
        database.getOpenHelper().getWritableDatabase().insert("ScheduledTripSyncMaster", SQLiteDatabase.CONFLICT_REPLACE, values);
    }
}
