/*
 * Reads and writes FavouriteMaster rows through Room's database. countSame counts saved rows that
 * match a favourite's device, type and key fields, insert writes every field of one favourite, and
 * loadByType maps the rows of one type back into FavouriteRoute objects, newest first. None of the
 * methods switch threads, so each one blocks its caller until SQLite answers.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import com.lanvaria.apsrtclivetrack555011.data.model.FavouriteRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written Room DAO implementation of FavouritesDao (FavouriteMaster).
 */
public final class FavouritesDaoImpl implements FavouritesDao {
    private final RoomDatabase database;

    public FavouritesDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * The count comes back from DbTasks.queryNumber as a long and is narrowed to int.
     */
    @Override
    public int countSame(FavouriteRoute favourite) {
        // IS matches NULL to NULL, so the key fields a type leaves unset still compare.
        return (int) DbTasks.queryNumber(database, "SELECT COUNT(*) FROM FavouriteMaster WHERE deviceID = ? AND favouritesTypeID = ?"
                        + " AND fromLocationName IS ? AND toLocationName IS ? AND serviceno IS ?",
                favourite.getDeviceId(), favourite.getFavouriteType(), favourite.getFromStationName(),
                favourite.getToStationName(), favourite.getServiceNo());
    }

    @Override
    public long insert(FavouriteRoute favourite) {
        // Both id columns and both name columns are written, but loadByType reads back only the
        // type, service number, names and createdon.
        ContentValues values = new ContentValues();
        values.put("deviceID", favourite.getDeviceId());
        values.put("favouritesTypeID", favourite.getFavouriteType());
        values.put("fromLocationId", favourite.getSourceStopId());
        values.put("toLocationId", favourite.getDestinationStopId());
        values.put("serviceType", favourite.getServiceId());
        values.put("serviceno", favourite.getServiceNo());
        values.put("fromLocationName", favourite.getFromStationName());
        values.put("toLocationName", favourite.getToStationName());
        // createdon must hold epoch millis as plain digits, or the CAST in loadByType cannot order
        // the rows by time.
        values.put("createdon", favourite.getCreatedAt());
        values.put("modifiedon", favourite.getUpdatedAt());
        // This writes through Room's open helper directly; CONFLICT_NONE adds no conflict clause
        // to the insert.
        return database.getOpenHelper().getWritableDatabase()
                .insert("FavouriteMaster", SQLiteDatabase.CONFLICT_NONE, values);
    }

    @Override
    public List<FavouriteRoute> loadByType(int favouriteType) {
        // createdon holds epoch millis as text; the row id orders rows saved in the same millisecond.
        Cursor cursor = database.query("SELECT favouritesTypeID, serviceno, fromLocationName, toLocationName, createdon"
                        + " FROM FavouriteMaster WHERE favouritesTypeID = ? ORDER BY CAST(createdon AS INTEGER) DESC, id DESC",
                new Object[]{favouriteType});
        try {
            // The cursor's count sizes the list. Fields that are not selected, such as the device
            // and stop ids, stay at FavouriteRoute's defaults.
            List<FavouriteRoute> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                FavouriteRoute row = new FavouriteRoute();
                row.setFavouriteType(cursor.getInt(0));
                row.setServiceNo(cursor.getString(1));
                row.setFromStationName(cursor.getString(2));
                row.setToStationName(cursor.getString(3));
                row.setCreatedAt(cursor.getString(4));
                rows.add(row);
            }
            return rows;
        } finally {
            // Closing in finally frees the cursor even when reading a column throws.
            cursor.close();
        }
    }
}
