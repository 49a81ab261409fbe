/*
 * Robolectric tests of the databases opened by DbMigrator and AppDatabase: a fresh install at
 * schema version 11, and the upgrades from older versions. Older files are made by creating the
 * current schema, forgetting the static databases, then opening the file with the framework
 * SQLiteDatabase to change rows or columns and lower its version. The next migrate or getInstance
 * reopens the file and runs the upgrade. Forgetting before and after every test keeps static
 * database objects from crossing tests, while the files on disk stay within a test.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RouteDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.StopDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void restart() throws Exception {
        FreshDatabases.forget();
    }

    /**
     * Queues an empty task on the Room query executor and waits up to 10 seconds for it, then
     * idles the main looper, so the DAO callbacks the test collects are delivered before it
     * asserts.
     */
    private void finishQueries() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> { }, null);
        DbMigrator.getDatabase(context).getQueryExecutor().execute(done);
        done.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the file outside Room, so a test can change rows, columns and the stored version
     * directly.
     */
    private SQLiteDatabase open(String name) {
        return SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Test
    public void freshInstallCreatesSchema11AndLoadsStops() throws Exception {
        DbMigrator.migrate(context);
        SupportSQLiteDatabase db = DbMigrator.getDatabase(context).getOpenHelper().getWritableDatabase();
        assertEquals(11, db.getVersion());
        db.execSQL("INSERT INTO StationMaster (stationid, stationname) VALUES (1, 'Guntur'), (2, 'Tenali')");
        List<Object> results = new ArrayList<>();
        RouteDao.getInstance(context).load(results::add);
        StopDao.getInstance(context).loadAll(results::add);
        finishQueries();
        List<String> stops = Arrays.asList("Guntur", "Tenali");
        // Callbacks append in order: the route load gives an empty list, then the stop load gives
        // the two inserted station names.
        assertEquals(Arrays.asList(Collections.emptyList(), stops), results);

        // Restarting and migrating again reopens the existing version 11 file, so the stations
        // must still load; their list is the third entry, index 2, after the two above.
        restart();
        DbMigrator.migrate(context);
        RouteDao.getInstance(context).load(null);
        StopDao.getInstance(context).loadAll(results::add);
        finishQueries();
        assertEquals(stops, results.get(2));
    }

    @Test
    public void version2FileIsMigrated() throws Exception {
        DbMigrator.migrate(context);
        restart();
        SQLiteDatabase file = open(DbMigrator.NAME);
        // The row is written with status '1' and the version is set back to 2; the upgrade from 2
        // must leave that status as "0".
        file.execSQL("INSERT INTO ContactusMaster (id, depotname, status) VALUES (1, '0', '1')");
        file.setVersion(2);
        file.close();

        DbMigrator.migrate(context);
        Cursor c = DbMigrator.getDatabase(context).getOpenHelper().getWritableDatabase()
                .query("SELECT status FROM ContactusMaster");
        c.moveToFirst();
        assertEquals("0", c.getString(0));
        c.close();
    }

    @Test
    public void migration8To9ClearsTripSyncRows() throws Exception {
        // The trip row goes into the user database file through AppDatabase; only the DbMigrator
        // file is set back to version 8.
        AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase().execSQL("INSERT INTO ScheduledTripSyncMaster"
                + " (id, fromStationID, toStationID, fromStationName, toStationName) VALUES (1, 1, 2, 'A', 'B')");
        DbMigrator.migrate(context);
        restart();
        SQLiteDatabase file = open(DbMigrator.NAME);
        file.setVersion(8);
        file.close();

        DbMigrator.migrate(context);
        SQLiteDatabase user = open("APSRTC_USER");
        // The upgrade from 8 reaches the separate user file and must leave ScheduledTripSyncMaster
        // with no rows.
        assertEquals(0, DatabaseUtils.longForQuery(user, "SELECT COUNT(*) FROM ScheduledTripSyncMaster", null));
        user.close();
    }

    @Test
    public void appDatabaseMigration1To2KeepsFavourites() throws Exception {
        AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
        restart();
        SQLiteDatabase file = open("APSRTC_USER");
        // Dropping depotId and setting version 1 recreate the older table shape with one saved
        // favourite.
        file.execSQL("ALTER TABLE FavouriteMaster DROP COLUMN depotId");
        file.execSQL("INSERT INTO FavouriteMaster (serviceno) VALUES ('10K')");
        file.setVersion(1);
        file.close();

        Cursor c = AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase()
                .query("SELECT serviceno, depotId FROM FavouriteMaster");
        c.moveToFirst();
        assertEquals("10K", c.getString(0));
        // Reopening through AppDatabase runs the 1 to 2 upgrade, which must keep the favourite and
        // give the added depotId the value "0".
        assertEquals("0", c.getString(1));
        c.close();
    }
}
