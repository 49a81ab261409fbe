package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of ContactDao (ContactusMaster).
 */
public final class ContactDao_Impl implements ContactDao {
    /**
     * Keeps no reference to the database; ContactDao declares no queries to implement.
     */
    public ContactDao_Impl(RoomDatabase database) {
    }
}
