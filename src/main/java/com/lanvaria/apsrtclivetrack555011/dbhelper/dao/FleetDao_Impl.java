/*
 * Reads the BusMaster vehicle table into VehicleInfo objects and writes a downloaded vehicle list
 * back into it. getVehicles returns the rows ordered by registration number. saveVehicles writes
 * the whole list in one transaction, replacing rows that clash on a key, and reports how many
 * inserts succeeded.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import com.lanvaria.apsrtclivetrack555011.api.model.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written Room DAO implementation of DepotDao (BusMaster).
 */
public final class FleetDao_Impl implements DepotDao {
    private final RoomDatabase database;

    public FleetDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public List<VehicleInfo> getVehicles() {
        Cursor cursor = database.query("SELECT status, vehicleid, vehicleregno, servicetypeid, servicetypename FROM BusMaster"
                + " ORDER BY vehicleregno", null);
        try {
            List<VehicleInfo> vehicles = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The column order in the SELECT must match the VehicleInfo constructor's
                // arguments: status, vehicleid, vehicleregno, servicetypeid, servicetypename.
                vehicles.add(new VehicleInfo(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4)));
            }
            return vehicles;
        } finally {
            cursor.close();
        }
    }

    @Override
    public long saveVehicles(List<VehicleInfo> vehicles) {
        // One timestamp serves the whole batch, so every row saved by a call shares the same
        // createdon and modifiedon. A replaced vehicle also gets a new createdon.
        String now = String.valueOf(System.currentTimeMillis());
        long saved = 0;
        database.beginTransaction();
        try {
            for (VehicleInfo vehicle : vehicles) {
                ContentValues values = new ContentValues();
                values.put("vehicleid", vehicle.getVehicleId());
                values.put("vehicleregno", vehicle.getVehicleRegNo());
                values.put("servicetypeid", vehicle.getServiceTypeId());
                values.put("servicetypename", vehicle.getServiceTypeName());
                values.put("status", vehicle.getStatus());
                values.put("createdon", now);
                values.put("modifiedon", now);
                // CONFLICT_REPLACE drops any row that clashes on a key before this one is written.
                // An insert that returns -1 is left out of saved, so 10 vehicles with one such
                // insert return 9.
                if (database.getOpenHelper().getWritableDatabase()
                        .insert("BusMaster", SQLiteDatabase.CONFLICT_REPLACE, values) != -1) {
                    saved++;
                }
            }
            // If any insert throws, this line is skipped and endTransaction rolls back every row
            // of the batch.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return saved;
    }
}
