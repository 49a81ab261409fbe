package com.lanvaria.apsrtclivetrack555011.dbhelper.dao;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.room.RoomDatabase;

import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the DAOs share: reading one text column, and running a query on the database's query thread
 * with its result handed to the caller on the main thread.
 */
final class DbTasks {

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
                    throw new RuntimeException(e);
                }
                if (cb != null) {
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

    private DbTasks() {
    }
}
