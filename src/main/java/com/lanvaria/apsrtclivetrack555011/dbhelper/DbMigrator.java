package com.lanvaria.apsrtclivetrack555011.dbhelper;

import android.content.Context;

import androidx.room.Room;

import java.util.concurrent.Executors;

/**
 * Owns the single PrepopulateDatabase. Its queries run on one background thread, the database's
 * query executor.
 */
public class DbMigrator {
    // Not APSRTC_USER and none of the old files the migrations delete.
    static final String NAME = "APSRTC_MASTER";

    private static PrepopulateDatabase database;

    /**
     * Opens the database now, so a file of an older version is migrated before anything else
     * uses it. Call it off the main thread, before AppDatabase is opened (MIGRATION_8_9 attaches
     * the user database file).
     */
    public static void migrate(Context context) {
        // Asking for a writable database makes Room open the file and run any pending migration
        // now, rather than at the first query.
        getDatabase(context).getOpenHelper().getWritableDatabase();
    }

    /**
     * Builds the database on first use; Room opens it at its first query.
     */
    public static synchronized PrepopulateDatabase getDatabase(Context context) {
        // Built once; later calls get the same instance, whatever context they pass.
        if (database == null) {
            // The single-thread executor runs queries one at a time, in order. The migrations
            // cover versions 2 to 11.
            database = Room.databaseBuilder(context.getApplicationContext(), PrepopulateDatabase.class, NAME)
                    .addMigrations(PrepopulateDatabase.MIGRATION_2_3, PrepopulateDatabase.MIGRATION_3_4,
                            PrepopulateDatabase.MIGRATION_4_5, PrepopulateDatabase.MIGRATION_5_6,
                            PrepopulateDatabase.MIGRATION_6_7, PrepopulateDatabase.MIGRATION_7_8,
                            PrepopulateDatabase.MIGRATION_8_9, PrepopulateDatabase.MIGRATION_9_10,
                            PrepopulateDatabase.MIGRATION_10_11)
                    .setQueryExecutor(Executors.newSingleThreadExecutor())
                    .build();
        }
        return database;
    }
}
