package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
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
        Cursor cursor = database.query("SELECT stationname FROM StationMaster", null);
        try {
            List<String> names = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            return names;
        } finally {
            cursor.close();
        }
    }
}
