package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of StationDao2 (RoutewiseTripSchedule).
 */
public final class TripDao_Impl implements StationDao2 {
    public TripDao_Impl(RoomDatabase database) {
    }
}
