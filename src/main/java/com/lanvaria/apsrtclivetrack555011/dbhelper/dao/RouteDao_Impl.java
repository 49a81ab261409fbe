package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written Room DAO implementation of RouteDao (RouteMaster).
 */
public final class RouteDao_Impl extends RouteDao {
    public RouteDao_Impl(RoomDatabase database) {
        super(database);
    }

    @Override
    public List<String> getRouteNames() {
        Cursor cursor = database.query("SELECT routename FROM RouteMaster", null);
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
