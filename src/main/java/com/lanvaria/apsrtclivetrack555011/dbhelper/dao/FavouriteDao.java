package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.Context;

import com.lanvaria.apsrtclivetrack555011.data.model.FavouriteRoute;
import com.lanvaria.apsrtclivetrack555011.dbhelper.AppDatabase;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The user's favourites, for screens that check and save them on the main thread (each such call
 * runs on the database's query thread and waits for it) and for the favourites lists.
 */
public class FavouriteDao {
    private static FavouriteDao instance;

    private final AppDatabase database;

    private FavouriteDao(AppDatabase database) {
        this.database = database;
    }

    /**
     * Synchronized, so two first callers on different threads cannot build two instances.
     */
    public static synchronized FavouriteDao getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the shared instance never holds on to an
            // activity.
            instance = new FavouriteDao(AppDatabase.getInstance(context.getApplicationContext()));
        }
        return instance;
    }

    /** How many saved favourites have the same device, type and key (names or service number). */
    public int countExisting(final FavouriteRoute favourite) {
        // Blocks the calling thread until the count has been read on the query thread.
        return DbTasks.await(database, new Callable<Integer>() {
            @Override
            public Integer call() {
                return database.getFavouritesDao().countSame(favourite);
            }
        });
    }

    /** The new row's id; -1 when it could not be saved. */
    public long insert(final FavouriteRoute favourite) {
        // The caller waits for the id, so a count asked right after it sees the new row.
        return DbTasks.await(database, new Callable<Long>() {
            @Override
            public Long call() {
                return database.getFavouritesDao().insert(favourite);
            }
        });
    }

    /**
     * Reads the favourites of one type (a List of FavouriteRoute, newest first) on the database's
     * query thread and hands them to cb on the main thread.
     */
    public void loadByType(final int favouriteType, DbCallback cb) {
        // Returns at once; the list reaches cb later on the main thread.
        DbTasks.load(database, new Callable<List<FavouriteRoute>>() {
            @Override
            public List<FavouriteRoute> call() {
                return database.getFavouritesDao().loadByType(favouriteType);
            }
        }, cb);
    }
}
