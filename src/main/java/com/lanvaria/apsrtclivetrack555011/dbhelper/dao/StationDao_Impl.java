/*
 * Reads station names and ids from StationMaster. It also writes a list of stations into the table
 * in one transaction, replacing any row that clashes on a key.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import com.lanvaria.apsrtclivetrack555011.data.model.StopInfo;

import java.util.List;

/**
 * Hand-written Room DAO implementation of StationDao (StationMaster).
 */
public final class StationDao_Impl implements StationDao {
    private final RoomDatabase database;

    public StationDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public List<String> getStationNames() {
        return DbTasks.queryStrings(database, "SELECT stationname FROM StationMaster");
    }

    @Override
    public int getStationId(String stationName) {
        // The long from DbTasks.queryNumber is narrowed to int, and the name must match exactly,
        // including case.
        return (int) DbTasks.queryNumber(database, "SELECT stationid FROM StationMaster WHERE stationname = ?", stationName);
    }

    @Override
    public void saveStations(List<StopInfo> stations) {
        // Every row written by one call shares this timestamp. A replaced station also gets it as
        // its createdon.
        String now = String.valueOf(System.currentTimeMillis());
        database.beginTransaction();
        try {
            for (StopInfo station : stations) {
                ContentValues values = new ContentValues();
                values.put("stationid", station.getStopId());
                values.put("stationname", station.getStopName());
                values.put("status", station.getStatus());
                values.put("cityname", station.getCityName());
                values.put("createdon", now);
                values.put("modifiedon", now);
                // If an insert throws, setTransactionSuccessful is skipped and endTransaction
                // rolls back every station written so far in this call.
                database.getOpenHelper().getWritableDatabase().insert("StationMaster", SQLiteDatabase.CONFLICT_REPLACE, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
