package com.lanvaria.apsrtclivetrack555011.dbhelper;

import androidx.room.RoomDatabase;

import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.BusSyncDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.CacheStore;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.FavouriteDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RecentSearchDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RouteDao3;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.StopDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.SyncStatusDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.VehicleDbHelper;

import java.lang.reflect.Field;

/**
 * Closes and forgets the databases the app keeps in static fields, the DAOs that hold them and the sync status (with
 * its listener), as a new start of the app would: statics outlive a test, the files of its databases do not.
 */
public final class FreshDatabases {
    public static void forget() throws Exception {
        forget(DbMigrator.class, "database");
        forget(AppDatabase.class, "instance");
        for (Class<?> dao : new Class<?>[] {StopDao.class, FavouriteDao.class, RecentSearchDao.class,
                VehicleDbHelper.class, CacheStore.class, BusSyncDao.class, RouteDao3.class, SyncStatusDao.class}) {
            forget(dao, "instance");
        }
    }

    /**
     * getDeclaredField throws if a field is renamed, so a missed reset fails every test instead of
     * leaking state. A Room database is closed before its field is cleared, releasing the file;
     * other values are only dropped.
     */
    private static void forget(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        if (field.get(null) instanceof RoomDatabase) {
            ((RoomDatabase) field.get(null)).close();
        }
        field.set(null, null);
    }

    private FreshDatabases() {
    }
}
