package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.Context;

import com.lanvaria.apsrtclivetrack555011.dbhelper.AppDatabase;

import java.util.concurrent.Callable;

/**
 * When the scheduled trips between two stations were last synced (ScheduledTripSyncMaster), for callers on any
 * thread: each call runs on the database's query thread and waits for it.
 */
public class BusSyncDao {
    private static BusSyncDao instance;

    private final AppDatabase database;

    private BusSyncDao(AppDatabase database) {
        this.database = database;
    }

    /**
     * Built from the application context, so one instance serves every caller and holds no
     * activity.
     */
    public static synchronized BusSyncDao getInstance(Context context) {
        if (instance == null) {
            instance = new BusSyncDao(AppDatabase.getInstance(context.getApplicationContext()));
        }
        return instance;
    }

    /** The pair's last sync time as epoch ms text; "0" when it was never synced. */
    public String getLastSyncTime(final String fromStationName, final String toStationName) {
        // Blocks the calling thread until the query thread answers; any query already queued there
        // runs first.
        return String.valueOf(DbTasks.await(database, new Callable<Long>() {
            @Override
            public Long call() {
                return database.getScheduledTripSyncDao().getModifiedOn(fromStationName, toStationName);
            }
        }));
    }
}
