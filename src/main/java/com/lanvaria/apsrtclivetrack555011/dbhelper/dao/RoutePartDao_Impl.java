package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of RouteDao2 (RoutePart).
 */
public final class RoutePartDao_Impl implements RouteDao2 {
    /**
     * The database is not kept, since RouteDao2 declares no queries to run on it.
     */
    public RoutePartDao_Impl(RoomDatabase database) {
    }
}
