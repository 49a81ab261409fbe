package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

/**
 * Room DAO type for ContactusMaster. Its queries are added with their first caller.
 */
public interface ContactusDao {
}
