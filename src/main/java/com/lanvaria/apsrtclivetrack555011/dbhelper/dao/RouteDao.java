package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.content.Context;

import androidx.room.RoomDatabase;

import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbMigrator;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO type for RouteMaster and the wrapper that screens call: PrepopulateDatabase hands out
 * one RouteDao_Impl, and getInstance returns it.
 */
public abstract class RouteDao {
    /**
     * Package-private so RouteDao_Impl can run its query on it.
     */
    final RoomDatabase database;

    protected RouteDao(RoomDatabase database) {
        this.database = database;
    }

    public static RouteDao getInstance(Context context) {
        // Nothing is cached here; each call asks DbMigrator for the database's RouteDao.
        return DbMigrator.getDatabase(context).getRouteDao();
    }

    /** Every RouteMaster.routename. */
    public abstract List<String> getRouteNames();

    /**
     * Reads the route names on the database's query thread and hands them to cb, when not null,
     * on the main thread.
     */
    public void load(DbCallback cb) {
        DbTasks.load(database, new Callable<List<String>>() {
            @Override
            public List<String> call() {
                // Runs on the query thread, not the thread that called load.
                return getRouteNames();
            }
        }, cb);
    }
}
