/*
 * Stores recent searches in RecentDataMaster and lists them back. insert first deletes any earlier
 * row of the same type and key fields, then appends the new one, so a repeated search ends up with
 * the highest id. getByType reads the rows of one type by id, highest first, capped by limit.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written Room DAO implementation of RecentDataDao (RecentDataMaster).
 */
public final class RecentDataDaoImpl implements RecentDataDao {
    private final RoomDatabase database;

    public RecentDataDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public long insert(RecentSearch search) {
        // The delete must run before the insert, or it would also remove the new row. It ignores
        // deviceId, so a matching search from any device is dropped. For example, a second search
        // for the same service number removes the first row and leaves one row with a newer,
        // higher id.
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        // IS matches NULL to NULL, so the key fields a type leaves unset still compare.
        db.delete("RecentDataMaster", "recentType = ? AND serviceNo IS ? AND fromStationName IS ? AND toStationName IS ?",
                new Object[]{search.getSearchType(), search.getServiceNo(), search.getFromStationName(),
                        search.getToStationName()});
        // Latitudes and longitudes are not stored, so loaded searches carry none.
        ContentValues values = new ContentValues();
        values.put("recentType", search.getSearchType());
        values.put("deviceId", search.getDeviceId());
        values.put("fromStationID", search.getFromStationId());
        values.put("toStationID", search.getToStationId());
        values.put("fromStationName", search.getFromStationName());
        values.put("toStationName", search.getToStationName());
        values.put("serviceNo", search.getServiceNo());
        values.put("servicetypeId", search.getServiceId());
        values.put("createdon", search.getCreatedAt());
        values.put("modifiedon", search.getUpdatedAt());
        return db.insert("RecentDataMaster", SQLiteDatabase.CONFLICT_NONE, values);
    }

    @Override
    public List<RecentSearch> getByType(int searchType, int limit) {
        // Ordering by id rather than createdon lists rows newest-inserted first. limit is bound as
        // a parameter, so 6 returns at most the six latest.
        Cursor cursor = database.query("SELECT deviceId, fromStationID, toStationID, fromStationName, toStationName, serviceNo,"
                + " createdon, modifiedon, servicetypeId FROM RecentDataMaster WHERE recentType = ? ORDER BY id DESC LIMIT ?",
                new Object[]{searchType, limit});
        try {
            List<RecentSearch> searches = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                RecentSearch search = new RecentSearch();
                // recentType is not selected, so the requested type is set on each row.
                search.setSearchType(searchType);
                search.setDeviceId(cursor.getInt(0));
                search.setFromStationId(cursor.getInt(1));
                search.setToStationId(cursor.getInt(2));
                search.setFromStationName(cursor.getString(3));
                search.setToStationName(cursor.getString(4));
                search.setServiceNo(cursor.getString(5));
                search.setCreatedAt(cursor.getString(6));
                search.setUpdatedAt(cursor.getString(7));
                search.setServiceId(cursor.getString(8));
                searches.add(search);
            }
            return searches;
        } finally {
            cursor.close();
        }
    }
}
