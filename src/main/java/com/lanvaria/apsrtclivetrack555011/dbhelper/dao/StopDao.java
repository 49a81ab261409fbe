package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.Context;

import com.lanvaria.apsrtclivetrack555011.data.model.StopInfo;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbMigrator;
import com.lanvaria.apsrtclivetrack555011.dbhelper.PrepopulateDatabase;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The stations of StationMaster for the screens: their names, and the list fetched from the server.
 */
public class StopDao {
    private static StopDao instance;

    private final PrepopulateDatabase database;

    private StopDao(PrepopulateDatabase database) {
        this.database = database;
    }

    public static synchronized StopDao getInstance(Context context) {
        if (instance == null) {
            // Every call after the first returns the same instance, whatever context is passed.
            instance = new StopDao(DbMigrator.getDatabase(context));
        }
        return instance;
    }

    /**
     * Reads every stop name (a List of String) on the database's query thread and hands it to cb,
     * when not null, on the main thread.
     */
    public void loadAll(DbCallback cb) {
        DbTasks.load(database, new Callable<List<String>>() {
            @Override
            public List<String> call() {
                return database.getStationDao().getStationNames();
            }
        }, cb);
    }

    /**
     * Writes the stations to StationMaster (replacing those of the same id) and marks it synced now, on the
     * database's query thread; cb, when not null, then gets the Integer count on the main thread.
     */
    public void saveStations(final List<StopInfo> stations, DbCallback cb) {
        DbTasks.load(database, new Callable<Integer>() {
            @Override
            public Integer call() {
                database.getStationDao().saveStations(stations);
                // Marked only after the save returns, so a save that throws leaves the
                // StationMaster sync time unchanged.
                database.getSettingsDao().markSynced("StationMaster", System.currentTimeMillis());
                // The count is the number of stations given, not the number of rows written.
                return stations.size();
            }
        }, cb);
    }
}
