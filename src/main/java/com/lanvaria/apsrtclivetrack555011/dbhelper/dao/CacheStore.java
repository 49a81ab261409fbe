package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.Context;

import com.lanvaria.apsrtclivetrack555011.dbhelper.DbMigrator;
import com.lanvaria.apsrtclivetrack555011.dbhelper.PrepopulateDatabase;

import java.util.concurrent.Callable;

/**
 * When the tables kept on the device were last synced (SyncMaster), for screens that ask on the main thread:
 * each call runs on the database's query thread and waits for it.
 */
public class CacheStore {
    /** How long a synced table stays fresh. */
    private static final long REFRESH_PERIOD_MS = 24 * 60 * 60 * 1000L;
    private static CacheStore instance;

    private final PrepopulateDatabase database;

    private CacheStore(PrepopulateDatabase database) {
        this.database = database;
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(DbMigrator.getDatabase(context));
        }
        return instance;
    }

    /** The table's last sync time, epoch ms; 0 when it was never synced. */
    public long getLastModified(final String tableName) {
        // Waits on the query thread, behind any query queued before it.
        return DbTasks.await(database, new Callable<Long>() {
            @Override
            public Long call() {
                return database.getSettingsDao().getModifiedOn(tableName);
            }
        });
    }

    /** When the table's data goes stale: its last sync time plus a day. */
    public long getExpiry(String tableName) {
        // A table never synced gives 0 + 86,400,000 ms, a moment long past, so it reads as stale.
        // One synced at t expires at t + 86,400,000.
        return getLastModified(tableName) + REFRESH_PERIOD_MS;
    }
}
