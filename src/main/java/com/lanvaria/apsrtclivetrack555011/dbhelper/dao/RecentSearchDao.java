package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.Context;

import com.lanvaria.apsrtclivetrack555011.dbhelper.AppDatabase;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The user's recent searches (RecentDataMaster) for the screens; the latest ones show.
 */
public class RecentSearchDao {
    /** How many recent searches of a type are listed. */
    private static final int SHOWN = 6;
    /**
     * One instance for the process; getInstance builds it on first use.
     */
    private static RecentSearchDao instance;

    private final AppDatabase database;

    private RecentSearchDao(AppDatabase database) {
        this.database = database;
    }

    public static synchronized RecentSearchDao getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the shared instance never holds on to an
            // activity.
            instance = new RecentSearchDao(AppDatabase.getInstance(context.getApplicationContext()));
        }
        return instance;
    }

    /** Saves the search on the database's query thread and waits for it, so a load asked after it sees it. */
    public long insert(final RecentSearch search) {
        // The calling thread waits for the insert; on the main thread that means waiting for the
        // query thread.
        return DbTasks.await(database, new Callable<Long>() {
            @Override
            public Long call() {
                return database.getRecentDataDao().insert(search);
            }
        });
    }

    /** Hands the latest searches of the type (a List of RecentSearch, newest first) to cb on the main thread. */
    public void loadByType(final int searchType, DbCallback cb) {
        DbTasks.load(database, new Callable<List<RecentSearch>>() {
            @Override
            public List<RecentSearch> call() {
                // Lists at most SHOWN (6) searches; older rows stay in the table but are not
                // listed.
                return database.getRecentDataDao().getByType(searchType, SHOWN);
            }
        }, cb);
    }
}
