/*
 * Gives the app one shared user database named APSRTC_USER, from which the three DAOs are taken.
 * getInstance builds it on first use with the version 1 to 2 migration and a truncating rollback
 * journal, then returns that cached object on every later call.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.FavouritesDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RecentDataDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ScheduledTripSyncDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract FavouritesDao getFavouritesDao();

    public abstract RecentDataDao getRecentDataDao();

    public abstract ScheduledTripSyncDao getScheduledTripSyncDao();

    private static AppDatabase instance;

    /**
     * Only the first call's context reaches the builder; later calls ignore their argument.
     */
    public static AppDatabase getInstance(Context context){
        if (instance==null){
            Builder<AppDatabase> builder = Room.databaseBuilder(context,AppDatabase.class,"APSRTC_USER");
            builder.addMigrations(MIGRATION_1_2);
            // Commits truncate a rollback journal to zero length rather than using a write-ahead
            // log.
            builder.setJournalMode(JournalMode.TRUNCATE);  //TRUNCATE,WRITE_AHEAD_LOGGING,AUTOMATIC
            instance = builder.build();
        }
        return instance;
    }

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rows from version 1 get depotId '0', as the TEXT column stores the integer default
            // as text.
            database.execSQL("ALTER TABLE FavouriteMaster ADD COLUMN depotId TEXT DEFAULT 0");
        }
    };

    // The callback is created but never registered with the builder.
    static {
        new Callback() {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {

            }
        };
    }
}
