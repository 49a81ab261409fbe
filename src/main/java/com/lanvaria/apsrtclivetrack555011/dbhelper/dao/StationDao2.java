package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

/**
 * Room DAO type for RoutewiseTripSchedule. Its queries are added with their first caller.
 */
public interface StationDao2 {
}
