/*
 * Supplies the concrete user database: createOpenHelper wraps a RoomOpenHelper whose delegate
 * knows the version 2 schema of FavouriteMaster, RecentDataMaster and ScheduledTripSyncMaster. On
 * a new file it creates the tables and stores the schema hash; on an older version Room runs the
 * registered migrations between onPreMigrate and onPostMigrate and then checks the result with
 * onValidateSchema; on every open onOpen records the connection and starts invalidation tracking.
 * The three DAOs are built lazily, at most once per database object, and each receives this
 * database. clearAllTables empties all three tables in one transaction.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ScheduledTripSyncDaoImpl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.FavouritesDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.FavouritesDaoImpl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RecentDataDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RecentDataDaoImpl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ScheduledTripSyncDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a thread reading a non-null value in the unsynchronized fast path of
   * getFavouritesDao sees a fully constructed DAO; the other two fields play the same role for
   * their getters.
   */
  private volatile FavouritesDao _favouritesDao;

  private volatile RecentDataDao _recentDataDao;

  private volatile ScheduledTripSyncDao _scheduledTripSyncDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 2 and the two hash strings are what RoomOpenHelper compares against
    // the file's stored version and room_master_table entry to choose between creating, migrating
    // and a plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The depotId column is part of the fresh create, so a new file already has the column
        // that MIGRATION_1_2 adds to a version 1 file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavouriteMaster` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceID` INTEGER, `favouritesTypeID` INTEGER, `fromLocationId` INTEGER, `toLocationId` INTEGER, `serviceType` TEXT, `serviceno` TEXT, `fromLocationName` TEXT, `toLocationName` TEXT, `createdon` TEXT, `modifiedon` TEXT, `depotId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentDataMaster` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recentType` INTEGER, `deviceId` INTEGER, `fromStationID` INTEGER, `toStationID` INTEGER, `fromStationName` TEXT, `serviceNo` TEXT, `servicetypeId` TEXT, `toStationName` TEXT, `createdon` TEXT, `modifiedon` TEXT)");
        // id is NOT NULL but outside the key; rows are keyed by the fromStationName and
        // toStationName pair, so a second row for the same pair breaks the key and the outcome
        // rests on the insert's conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScheduledTripSyncMaster` (`id` INTEGER NOT NULL, `fromStationID` INTEGER NOT NULL, `toStationID` INTEGER NOT NULL, `fromStationName` TEXT NOT NULL, `servicetypeId` TEXT, `toStationName` TEXT NOT NULL, `modifiedon` TEXT, PRIMARY KEY(`fromStationName`, `toStationName`))");
        // room_master_table holds one row whose hash later opens compare with the expected
        // identity hash; INSERT OR REPLACE overwrites that row rather than adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4fa36d1181bfb6ec060ec7b9eee625c6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room calls this when a destructive migration replaces the schema; each registered
        // callback's onDestructiveMigration then runs after the drops.
        _db.execSQL("DROP TABLE IF EXISTS `FavouriteMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentDataMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `ScheduledTripSyncMaster`");
        // mCallbacks stays null when the builder was given no callbacks, which is the case for
        // AppDatabase.getInstance, so these loops are skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker prepared before callbacks run, so
        // table change tracking is ready when any onOpen callback or DAO query touches the
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers in the file before migrations run; onPostMigrate below puts
        // none back.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Runs after migrations: each table's expected shape is built here, the actual shape is
        // read from the file with TableInfo.read, and the first mismatch returns false with both
        // shapes in the message, which RoomOpenHelper turns into an IllegalStateException, so a
        // migration that leaves out a column fails at open rather than later.
        final HashMap<String, TableInfo.Column> _columnsFavouriteMaster = new HashMap<String, TableInfo.Column>(12);
        // Column arguments are name, SQL type, not-null flag, 1-based primary key position (0 for
        // columns outside the key), default value and origin; here id is NOT NULL and key position
        // 1.
        _columnsFavouriteMaster.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteMaster.put("deviceID", new TableInfo.Column("deviceID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteMaster.put("favouritesTypeID", new TableInfo.Column("favouritesTypeID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteMaster.put("fromLocationId", new TableInfo.Column("fromLocationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteMaster.put("toLocationId", new TableInfo.Column("toLocationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteMaster.put("serviceType", new TableInfo.Column("serviceType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteMaster.put("serviceno", new TableInfo.Column("serviceno", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteMaster.put("fromLocationName", new TableInfo.Column("fromLocationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteMaster.put("toLocationName", new TableInfo.Column("toLocationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteMaster.put("createdon", new TableInfo.Column("createdon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteMaster.put("modifiedon", new TableInfo.Column("modifiedon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteMaster.put("depotId", new TableInfo.Column("depotId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so adding either to the table without changing
        // these sets would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavouriteMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavouriteMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavouriteMaster = new TableInfo("FavouriteMaster", _columnsFavouriteMaster, _foreignKeysFavouriteMaster, _indicesFavouriteMaster);
        final TableInfo _existingFavouriteMaster = TableInfo.read(_db, "FavouriteMaster");
        if (! _infoFavouriteMaster.equals(_existingFavouriteMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "FavouriteMaster(com.lanvaria.apsrtclivetrack555011.api.bean.FavouriteMaster).\n"
                  + " Expected:\n" + _infoFavouriteMaster + "\n"
                  + " Found:\n" + _existingFavouriteMaster);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentDataMaster = new HashMap<String, TableInfo.Column>(11);
        _columnsRecentDataMaster.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDataMaster.put("recentType", new TableInfo.Column("recentType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDataMaster.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDataMaster.put("fromStationID", new TableInfo.Column("fromStationID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDataMaster.put("toStationID", new TableInfo.Column("toStationID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDataMaster.put("fromStationName", new TableInfo.Column("fromStationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDataMaster.put("serviceNo", new TableInfo.Column("serviceNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDataMaster.put("servicetypeId", new TableInfo.Column("servicetypeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDataMaster.put("toStationName", new TableInfo.Column("toStationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDataMaster.put("createdon", new TableInfo.Column("createdon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentDataMaster.put("modifiedon", new TableInfo.Column("modifiedon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentDataMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentDataMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentDataMaster = new TableInfo("RecentDataMaster", _columnsRecentDataMaster, _foreignKeysRecentDataMaster, _indicesRecentDataMaster);
        final TableInfo _existingRecentDataMaster = TableInfo.read(_db, "RecentDataMaster");
        if (! _infoRecentDataMaster.equals(_existingRecentDataMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentDataMaster(com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RecentDataMaster).\n"
                  + " Expected:\n" + _infoRecentDataMaster + "\n"
                  + " Found:\n" + _existingRecentDataMaster);
        }
        final HashMap<String, TableInfo.Column> _columnsScheduledTripSyncMaster = new HashMap<String, TableInfo.Column>(7);
        // Key positions 1 and 2 on fromStationName and toStationName mirror PRIMARY
        // KEY(fromStationName, toStationName); id has position 0 because it is not in the key.
        _columnsScheduledTripSyncMaster.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTripSyncMaster.put("fromStationID", new TableInfo.Column("fromStationID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTripSyncMaster.put("toStationID", new TableInfo.Column("toStationID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTripSyncMaster.put("fromStationName", new TableInfo.Column("fromStationName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTripSyncMaster.put("servicetypeId", new TableInfo.Column("servicetypeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTripSyncMaster.put("toStationName", new TableInfo.Column("toStationName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTripSyncMaster.put("modifiedon", new TableInfo.Column("modifiedon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduledTripSyncMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScheduledTripSyncMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScheduledTripSyncMaster = new TableInfo("ScheduledTripSyncMaster", _columnsScheduledTripSyncMaster, _foreignKeysScheduledTripSyncMaster, _indicesScheduledTripSyncMaster);
        final TableInfo _existingScheduledTripSyncMaster = TableInfo.read(_db, "ScheduledTripSyncMaster");
        if (! _infoScheduledTripSyncMaster.equals(_existingScheduledTripSyncMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "ScheduledTripSyncMaster(com.lanvaria.apsrtclivetrack555011.api.bean.ScheduledTripSyncMaster).\n"
                  + " Expected:\n" + _infoScheduledTripSyncMaster + "\n"
                  + " Found:\n" + _existingScheduledTripSyncMaster);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4fa36d1181bfb6ec060ec7b9eee625c6", "1c3102da3a650ca6da262164e33f41ea");
    // The file name comes from the builder (APSRTC_USER from AppDatabase.getInstance), and the
    // RoomOpenHelper above receives every create, upgrade and open event for that file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty; naming the three tables lets
    // observers be told when writes touch them.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FavouriteMaster","RecentDataMaster","ScheduledTripSyncMaster");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three DELETEs run in one transaction, so either all tables are emptied or, on failure,
      // none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FavouriteMaster`");
      _db.execSQL("DELETE FROM `RecentDataMaster`");
      _db.execSQL("DELETE FROM `ScheduledTripSyncMaster`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when this method is called within an outer
      // transaction the file is left unvacuumed; otherwise VACUUM reclaims the pages freed by the
      // deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the unsynchronized read serves the common case, and the second null
   * check under the lock stops two threads from each building a FavouritesDaoImpl.
   */
  @Override
  public FavouritesDao getFavouritesDao() {
    if (_favouritesDao != null) {
      return _favouritesDao;
    } else {
      synchronized(this) {
        if(_favouritesDao == null) {
          _favouritesDao = new FavouritesDaoImpl(this);
        }
        return _favouritesDao;
      }
    }
  }

  /**
   * Same lazy, once-only construction as getFavouritesDao.
   */
  @Override
  public RecentDataDao getRecentDataDao() {
    if (_recentDataDao != null) {
      return _recentDataDao;
    } else {
      synchronized(this) {
        if(_recentDataDao == null) {
          _recentDataDao = new RecentDataDaoImpl(this);
        }
        return _recentDataDao;
      }
    }
  }

  @Override
  public ScheduledTripSyncDao getScheduledTripSyncDao() {
    if (_scheduledTripSyncDao != null) {
      return _scheduledTripSyncDao;
    } else {
      synchronized(this) {
        if(_scheduledTripSyncDao == null) {
          _scheduledTripSyncDao = new ScheduledTripSyncDaoImpl(this);
        }
        return _scheduledTripSyncDao;
      }
    }
  }
}
