package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import com.lanvaria.apsrtclivetrack555011.data.model.FavouriteRoute;

import java.util.List;

/**
 * Room DAO type for FavouriteMaster.
 */
public interface FavouritesDao {
    /** Rows of the same device and type with the same from/to names and service number. */
    int countSame(FavouriteRoute favourite);

    /**
     * The new row's id, or -1 when SQLite could not insert it.
     */
    long insert(FavouriteRoute favourite);

    /** The rows of one favourite type, newest first. */
    List<FavouriteRoute> loadByType(int favouriteType);
}
