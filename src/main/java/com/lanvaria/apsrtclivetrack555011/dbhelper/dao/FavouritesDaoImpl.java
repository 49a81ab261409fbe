package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import androidx.room.RoomDatabase;

/**
 * Hand-written Room DAO implementation of FavouritesDao (FavouriteMaster).
 */
public final class FavouritesDaoImpl implements FavouritesDao {
    public FavouritesDaoImpl(RoomDatabase database) {
    }
}
