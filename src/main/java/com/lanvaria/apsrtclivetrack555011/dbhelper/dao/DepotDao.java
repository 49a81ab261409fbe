package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

/**
 * Room DAO type for BusMaster. Its queries are added with their first caller.
 */
public interface DepotDao {
}
