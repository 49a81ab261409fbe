/*
 * Supplies RouteDao's route names from RouteMaster. The query has no ORDER BY, so the rows come
 * back in no set order.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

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
        return DbTasks.queryStrings(database, "SELECT routename FROM RouteMaster");
    }
}
