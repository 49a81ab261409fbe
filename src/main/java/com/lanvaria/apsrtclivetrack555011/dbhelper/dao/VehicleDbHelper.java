package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.Context;

import com.lanvaria.apsrtclivetrack555011.api.model.VehicleInfo;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbMigrator;
import com.lanvaria.apsrtclivetrack555011.dbhelper.PrepopulateDatabase;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The vehicles kept on the device (BusMaster) for the screens. Work runs on the database's query thread and
 * results reach the callbacks on the main thread.
 */
public class VehicleDbHelper {
    /**
     * There is one instance for the process, created on first use and never replaced.
     */
    private static VehicleDbHelper instance;

    private final PrepopulateDatabase database;

    private VehicleDbHelper(PrepopulateDatabase database) {
        this.database = database;
    }

    /**
     * The method is synchronized so that two first calls on different threads cannot build two
     * helpers.
     */
    public static synchronized VehicleDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VehicleDbHelper(DbMigrator.getDatabase(context));
        }
        return instance;
    }

    /** Writes the vehicles (replacing those of the same id) and marks BusMaster synced now; cb gets the Long count written. */
    public void saveVehicles(final List<VehicleInfo> vehicles, DbCallback cb) {
        DbTasks.load(database, new Callable<Long>() {
            @Override
            public Long call() {
                // The sync time is marked only after this returns. A write that throws leaves the
                // previous BusMaster sync time in place.
                long saved = database.getDepotDao().saveVehicles(vehicles);
                // The time recorded is the device clock in milliseconds.
                database.getSettingsDao().markSynced("BusMaster", System.currentTimeMillis());
                return saved;
            }
        }, cb);
    }

    /** cb gets every kept vehicle, a List of VehicleInfo by registration number. */
    public void loadVehicles(DbCallback cb) {
        DbTasks.load(database, new Callable<List<VehicleInfo>>() {
            @Override
            public List<VehicleInfo> call() {
                return database.getDepotDao().getVehicles();
            }
        }, cb);
    }
}
