package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.room.RoomDatabase;

import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * What the DAOs share: reading one text column, and running a query on the database's query thread,
 * its result handed to the caller on the main thread or waited for.
 */
final class DbTasks {

    /**
     * Room refuses query() on the main thread, so call this inside a query task. No rows gives an
     * empty list.
     */
    static List<String> queryStrings(RoomDatabase database, String sql) {
        Cursor cursor = database.query(sql, null);
        try {
            List<String> values = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
            return values;
        } finally {
            cursor.close();
        }
    }

    /** The first column of the first row as a number; 0 when there is no row or it is null. */
    static long queryNumber(RoomDatabase database, String sql, Object... args) {
        Cursor cursor = database.query(sql, args);
        try {
            // Parses the text, so a non-integer value such as "1.5" throws.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.parseLong(cursor.getString(0)) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs query on the database's query thread and hands its result to cb, when not null, on the
     * main thread.
     */
    static void load(RoomDatabase database, final Callable<?> query, final DbCallback cb) {
        database.getQueryExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result;
                try {
                    result = query.call();
                } catch (Exception e) {
                    // cb is then never called, and the exception escapes on the query thread.
                    throw new RuntimeException(e);
                }
                if (cb != null) {
                    // Posted to the main looper so that cb may touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResult(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs query on the database's query thread and waits for its result, for callers on the main
     * thread (Room refuses queries there).
     */
    static <T> T await(RoomDatabase database, Callable<T> query) {
        FutureTask<T> task = new FutureTask<>(query);
        database.getQueryExecutor().execute(task);
        try {
            // Called from a task on a one-thread executor, this waits forever, because the task it
            // waits on cannot start.
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    private DbTasks() {
    }
}
