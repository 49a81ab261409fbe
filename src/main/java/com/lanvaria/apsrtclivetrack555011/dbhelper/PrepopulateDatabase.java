/*
 * Declares the accessors for the reference-data DAOs and a chain of migrations covering versions 2
 * to 11. Most migrations only log and remove an older database file by name through the
 * application context, leaving this file's schema untouched; 2 to 3 rewrites ContactusMaster
 * status values, and 8 to 9 also reaches into the separate APSRTC_USER file by attaching it. Each
 * migration covers exactly one version step, so an upgrade spanning several versions needs every
 * step in between.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper;

import android.util.Log;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvaria.apsrtclivetrack555011.MyApplication;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ContactDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ContactusDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.StationDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.DepotDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.StationDao2;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.SettingsDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RouteDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RouteDao2;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ServiceTypeDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.DepotDao2;

/**
 * Room database for bundled reference data.
 */
public abstract class PrepopulateDatabase extends RoomDatabase {
    /**
     * Several accessor names differ from their return types: getRoutePartDao returns RouteDao2,
     * getLocationDao DepotDao2 and getTripDao StationDao2.
     */
    public abstract RouteDao getRouteDao();
    public abstract RouteDao2 getRoutePartDao();
    public abstract SettingsDao getSettingsDao();
    public abstract DepotDao2 getLocationDao();
    public abstract ContactDao getContactDao();
    public abstract StationDao getStationDao();
    public abstract ServiceTypeDao getServiceTypeDao();
    public abstract ContactusDao getContactusDao();
    public abstract DepotDao getDepotDao();
    public abstract StationDao2 getTripDao();


    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.d("db_migration","migration from 2 to 3");
            // Only rows whose depotname is the text '0' get status 0; the schema is not changed.
            database.execSQL("UPDATE ContactusMaster SET status = 0 WHERE depotname='0'");

        }
    };
    /**
     * Leaves the data as it is; it exists so the 3 to 4 step has a migration.
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.d("db_migration","migration from 3 to 4");
        }
    };

    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.d("db_migration","migration from 4 to 5");
            // Context.deleteDatabase returns false rather than throwing when the file is absent,
            // so repeating this delete in a later step does no harm.
            MyApplication.getInstance().deleteDatabase("APSRTC_1.sqlite");
        }
    };

    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.d("db_migration","migration from 4 to 5");
            MyApplication.getInstance().deleteDatabase("APSRTC_1.sqlite");
        }
    };

    static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.d("db_migration","migration from 6 to 7");
            MyApplication.getInstance().deleteDatabase("apsrtc_1.sqlite");
        }
    };

    static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.d("db_migration","migration from 7 to 8");
            MyApplication.getInstance().deleteDatabase("apsrtc_2.sqlite");
        }
    };

    static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.d("db_migration","migration from 8 to 9");

            MyApplication.getInstance().deleteDatabase("apsrtc_3.sqlite");

            Log.d("apsrtc_user path", MyApplication.getInstance().getDatabasePath("APSRTC_USER").getAbsolutePath());
            // The attach must come before the delete below, because the table is addressed through
            // the APSRTC_USER alias. ATTACH fails inside a transaction: the steps so far are committed
            // first, and attachDatabase begins a new transaction for the rest of the upgrade.
            database.setTransactionSuccessful();
            database.endTransaction();
            // The absolute path points at the same file AppDatabase opens as APSRTC_USER; nothing
            // in this class detaches it, so the alias remains on this connection afterwards.
            attachDatabase(database, "APSRTC_USER",
                    MyApplication.getInstance().getDatabasePath("APSRTC_USER").getAbsolutePath());

            // The attached user table may be missing; failures are ignored.
            try {
                database.execSQL("Delete From APSRTC_USER.ScheduledTripSyncMaster");
            } catch (Exception e){}
        }
    };

    static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.d("db_migration","migration from 9 to 10");
            MyApplication.getInstance().deleteDatabase("apsrtc_4.sqlite");
        }
    };

    static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.d("db_migration","migration from 10 to 11");
            MyApplication.getInstance().deleteDatabase("apsrtc_5.sqlite");
        }
    };

    // Attaches the database file at dbPath under the alias dbName, then begins a new transaction.
    private static void attachDatabase(SupportSQLiteDatabase database, String dbName, String dbPath) {
        // The path is a quoted SQL string and the alias a double-quoted identifier; ATTACH creates
        // an empty file when none exists at the path, which is when the later delete finds no
        // table and its error is swallowed.
        database.execSQL("ATTACH DATABASE '" + dbPath + "' AS \"" + dbName + "\";");
        // The new transaction replaces the one the caller ended, so the transaction end that
        // follows the migration still has a transaction to close.
        database.beginTransaction();
    }
}
