package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbMigrator;
import com.lanvaria.apsrtclivetrack555011.dbhelper.PrepopulateDatabase;

import java.util.List;

/**
 * Reads the stop names of StationMaster for the screens.
 */
public class StopDao {
    private static StopDao instance;

    private final PrepopulateDatabase database;

    private StopDao(PrepopulateDatabase database) {
        this.database = database;
    }

    public static synchronized StopDao getInstance(Context context) {
        if (instance == null) {
            instance = new StopDao(DbMigrator.getDatabase(context));
        }
        return instance;
    }

    /**
     * Reads every stop name (a List of String) on the database's query thread and hands it to cb,
     * when not null, on the main thread.
     */
    public void loadAll(final DbCallback cb) {
        database.getQueryExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> names = database.getTimingDao().getStationNames();
                if (cb != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResult(names);
                        }
                    });
                }
            }
        });
    }
}
