/*
 * Sets up the on-disk schema behind PrepopulateDatabase and hands out the DAO objects that work on
 * it. createOpenHelper wraps a RoomOpenHelper whose delegate creates nine tables and two indexes,
 * drops them on a destructive reset, and forwards create and open events to registered callbacks.
 * It also checks the tables on disk against the columns and indexes this class expects.
 * createInvalidationTracker registers the same nine table names, so that writes through any DAO
 * can notify observers. Each DAO getter builds one implementation bound to this database on first
 * use and caches it, and clearAllTables empties every table in one transaction, then checkpoints
 * and vacuums the file.
 */
package com.lanvaria.apsrtclivetrack555011.dbhelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ContactDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ContactDao_Impl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ContactusDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.CoreDao_Impl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.DepotDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.DepotDao2;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.DepotDao_Impl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.FleetDao_Impl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RouteDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RouteDao2;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RouteDao_Impl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RoutePartDao_Impl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ServiceTypeDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ServiceTypeDao_Impl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.SettingsDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.StationDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.StationDao2;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.StationDao_Impl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.SyncDao_Impl;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.TripDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Supplies the open helper, invalidation tracker, table clearing and one cached DAO per getter for
 * PrepopulateDatabase; every DAO implementation is given this object, so all of them share its
 * open helper and tracker.
 */
public final class PrepopulateDatabase_Impl extends PrepopulateDatabase {
  /**
   * Each DAO field starts null and is written at most once, inside the synchronized block of its
   * getter; volatile makes the getter's unlocked first read see a fully built object that another
   * thread published. This one is filled by getTripDao with a TripDao_Impl.
   */
  private volatile StationDao2 _stationDao2;

  /**
   * Filled by getDepotDao with a FleetDao_Impl.
   */
  private volatile DepotDao _depotDao;

  /**
   * Filled by getLocationDao with a DepotDao_Impl.
   */
  private volatile DepotDao2 _depotDao2;

  /**
   * Filled by getServiceTypeDao with a ServiceTypeDao_Impl.
   */
  private volatile ServiceTypeDao _serviceTypeDao;

  /**
   * Filled by getRouteDao with a RouteDao_Impl.
   */
  private volatile RouteDao _routeDao;

  /**
   * Filled by getContactDao with a ContactDao_Impl.
   */
  private volatile ContactDao _contactDao;

  /**
   * Filled by getContactusDao with a CoreDao_Impl.
   */
  private volatile ContactusDao _contactusDao;

  /**
   * Filled by getSettingsDao with a SyncDao_Impl.
   */
  private volatile SettingsDao _settingsDao;

  /**
   * Filled by getRoutePartDao with a RoutePartDao_Impl.
   */
  private volatile RouteDao2 _routeDao2;

  /**
   * Filled by getStationDao with a StationDao_Impl.
   */
  private volatile StationDao _stationDao;

  /**
   * Builds the helper that every connection goes through. The RoomOpenHelper callback carries
   * schema creation, the migration hooks and schema validation, and the configuration's factory
   * turns it into a SupportSQLiteOpenHelper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with 11 as its schema version, and RoomOpenHelper compares that with
    // the version stored in the file to choose between creating, migrating or resetting it. After
    // the delegate, the constructor receives an identity hash and a legacy hash; the identity hash
    // must equal the string written into room_master_table below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      // Runs on an empty database file, and again after dropAllTables during a reset. IF NOT
      // EXISTS keeps a rerun from failing on tables that are already there. Every type, NOT NULL
      // flag, primary key and index here must agree with onValidateSchema, or validation fails.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // vehicleid is the only NOT NULL column of BusMaster, which is why it is the only
        // BusMaster column validated with notNull true.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusMaster` (`vehicleid` INTEGER NOT NULL, `vehicleregno` TEXT, `servicetypeid` TEXT, `servicetypename` TEXT, `status` TEXT, `createdon` TEXT, `modifiedon` TEXT, PRIMARY KEY(`vehicleid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StationMaster` (`stationid` INTEGER NOT NULL, `stationname` TEXT, `status` TEXT, `createdon` TEXT, `modifiedon` TEXT, `cityname` TEXT, PRIMARY KEY(`stationid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SyncMaster` (`tableName` TEXT NOT NULL, `createdon` TEXT, `modifiedon` TEXT, `isSync` INTEGER, `syncCount` INTEGER, PRIMARY KEY(`tableName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactusMaster` (`id` INTEGER NOT NULL, `designation` TEXT, `regionname` TEXT, `depotname` TEXT, `std` TEXT, `phoneno` TEXT, `mailid` TEXT, `stackid` TEXT, `status` TEXT, PRIMARY KEY(`id`))");
        // routeid is an INTEGER PRIMARY KEY without NOT NULL, so it aliases the SQLite rowid and a
        // null insert gets a fresh id. ServiceTypeMaster, DepotMaster and RoutewiseTripSchedule
        // key the same way, and validation expects notNull false for all four.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RouteMaster` (`routeid` INTEGER, `routename` TEXT, `service_no` TEXT, `routeservicetype` INTEGER, `depotid` INTEGER, PRIMARY KEY(`routeid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoutePart` (`routepartid` INTEGER NOT NULL, `srno` INTEGER, `routeid` INTEGER, `totaltime` TEXT, `haulttime` TEXT, `stationid` INTEGER, PRIMARY KEY(`routepartid`))");
        // Non-unique composite index on srno, routeid and stationid, in that order; the column
        // list in onValidateSchema repeats this order and is compared against it.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `idx_routepart` ON `RoutePart` (`srno`, `routeid`, `stationid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoutewiseTripSchedule` (`srno` INTEGER, `routeid` INTEGER, `tripstart` TEXT, `tripend` TEXT, `isactivated` INTEGER, PRIMARY KEY(`srno`))");
        // Single-column, non-unique index on routeid, checked by name and columns in
        // onValidateSchema.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `idx_routewisetripschedule` ON `RoutewiseTripSchedule` (`routeid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ServiceTypeMaster` (`servicetypeid` INTEGER, `servicetype` TEXT, `orderby` INTEGER, PRIMARY KEY(`servicetypeid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DepotMaster` (`depotid` INTEGER, `depotname` TEXT, PRIMARY KEY(`depotid`))");
        // room_master_table holds the identity hash that RoomOpenHelper reads when the file is
        // opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, even when this method runs again
        // after a reset. If this string and the identity hash passed to RoomOpenHelper ever
        // differ, opening the existing file fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bc41e5a81717766d48fd995b458c178e')");
      }

      // Drops the nine tables created above, and SQLite removes their indexes with them.
      // room_master_table is left in place because createAllTables overwrites its row afterwards.
      // Each callback's onDestructiveMigration runs only after all tables are gone.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `BusMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `StationMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `SyncMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactusMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `RouteMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `RoutePart`");
        _db.execSQL("DROP TABLE IF EXISTS `RoutewiseTripSchedule`");
        _db.execSQL("DROP TABLE IF EXISTS `ServiceTypeMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `DepotMaster`");
        // mCallbacks may be null, so it is checked before looping; the indexed loop visits
        // callbacks in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file, so each callback's onCreate already finds every
      // table in place and can, for example, seed rows.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Order matters here. mDatabase is set first, so the invalidation tracker set up next works
      // on a live connection. Callbacks run last and see a database whose change tracking is
      // already active.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // DBUtil removes FTS content-sync triggers so that migrations can alter tables freely;
        // none of the tables created here are FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs restoring once migrations have run.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // RoomOpenHelper calls this to confirm that the tables on disk match this class, for example
      // after migrations. For each table, in a fixed order, it builds an expected TableInfo from
      // column specs, foreign keys and indexes, reads the real one with TableInfo.read, and
      // returns at the first mismatch. For example, if RoutePart lacked idx_routepart, the result
      // names RoutePart with both descriptions, and the tables after it are never read.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map is keyed by column name, so the order of the put calls does not matter for the
        // comparison, unlike index column lists.
        final HashMap<String, TableInfo.Column> _columnsBusMaster = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, declared type, not-null flag, primary-key position (1 for the
        // first key column, 0 for none), default value (none) and where the spec came from.
        _columnsBusMaster.put("vehicleid", new TableInfo.Column("vehicleid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusMaster.put("vehicleregno", new TableInfo.Column("vehicleregno", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusMaster.put("servicetypeid", new TableInfo.Column("servicetypeid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusMaster.put("servicetypename", new TableInfo.Column("servicetypename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusMaster.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusMaster.put("createdon", new TableInfo.Column("createdon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusMaster.put("modifiedon", new TableInfo.Column("modifiedon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // BusMaster is expected to have no foreign keys and no indexes.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusMaster = new HashSet<TableInfo.Index>(0);
        // Bundles the expected table name, columns, foreign keys and indexes into one value that
        // can be compared with what is read from disk.
        final TableInfo _infoBusMaster = new TableInfo("BusMaster", _columnsBusMaster, _foreignKeysBusMaster, _indicesBusMaster);
        // TableInfo.read queries SQLite for the table's real columns, foreign keys and indexes
        // under this name.
        final TableInfo _existingBusMaster = TableInfo.read(_db, "BusMaster");
        // TableInfo.equals compares the table name, columns, foreign keys and indexes, so a change
        // to a type, nullability or key position in either place makes this fail.
        if (! _infoBusMaster.equals(_existingBusMaster)) {
          // A false result makes RoomOpenHelper raise an error carrying this text, which prints
          // the entity class together with the expected and found table descriptions.
          return new RoomOpenHelper.ValidationResult(false, "BusMaster(com.lanvaria.apsrtclivetrack555011.api.bean.BusMaster).\n"
                  + " Expected:\n" + _infoBusMaster + "\n"
                  + " Found:\n" + _existingBusMaster);
        }
        // StationMaster follows the same pattern: only stationid is NOT NULL and it is the key,
        // with no indexes expected.
        final HashMap<String, TableInfo.Column> _columnsStationMaster = new HashMap<String, TableInfo.Column>(6);
        _columnsStationMaster.put("stationid", new TableInfo.Column("stationid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStationMaster.put("stationname", new TableInfo.Column("stationname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStationMaster.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStationMaster.put("createdon", new TableInfo.Column("createdon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStationMaster.put("modifiedon", new TableInfo.Column("modifiedon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStationMaster.put("cityname", new TableInfo.Column("cityname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStationMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStationMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStationMaster = new TableInfo("StationMaster", _columnsStationMaster, _foreignKeysStationMaster, _indicesStationMaster);
        final TableInfo _existingStationMaster = TableInfo.read(_db, "StationMaster");
        if (! _infoStationMaster.equals(_existingStationMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "StationMaster(com.lanvaria.apsrtclivetrack555011.api.bean.StationMaster).\n"
                  + " Expected:\n" + _infoStationMaster + "\n"
                  + " Found:\n" + _existingStationMaster);
        }
        // SyncMaster keys on the TEXT column tableName, declared NOT NULL, so it does not alias
        // the rowid; isSync and syncCount are nullable integers.
        final HashMap<String, TableInfo.Column> _columnsSyncMaster = new HashMap<String, TableInfo.Column>(5);
        _columnsSyncMaster.put("tableName", new TableInfo.Column("tableName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncMaster.put("createdon", new TableInfo.Column("createdon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncMaster.put("modifiedon", new TableInfo.Column("modifiedon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncMaster.put("isSync", new TableInfo.Column("isSync", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncMaster.put("syncCount", new TableInfo.Column("syncCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncMaster = new TableInfo("SyncMaster", _columnsSyncMaster, _foreignKeysSyncMaster, _indicesSyncMaster);
        final TableInfo _existingSyncMaster = TableInfo.read(_db, "SyncMaster");
        if (! _infoSyncMaster.equals(_existingSyncMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "SyncMaster(com.lanvaria.apsrtclivetrack555011.api.bean.SyncMaster).\n"
                  + " Expected:\n" + _infoSyncMaster + "\n"
                  + " Found:\n" + _existingSyncMaster);
        }
        // ContactusMaster has nine columns, with id as the NOT NULL key.
        final HashMap<String, TableInfo.Column> _columnsContactusMaster = new HashMap<String, TableInfo.Column>(9);
        _columnsContactusMaster.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactusMaster.put("designation", new TableInfo.Column("designation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactusMaster.put("regionname", new TableInfo.Column("regionname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactusMaster.put("depotname", new TableInfo.Column("depotname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactusMaster.put("std", new TableInfo.Column("std", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactusMaster.put("phoneno", new TableInfo.Column("phoneno", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactusMaster.put("mailid", new TableInfo.Column("mailid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactusMaster.put("stackid", new TableInfo.Column("stackid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactusMaster.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactusMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactusMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactusMaster = new TableInfo("ContactusMaster", _columnsContactusMaster, _foreignKeysContactusMaster, _indicesContactusMaster);
        final TableInfo _existingContactusMaster = TableInfo.read(_db, "ContactusMaster");
        if (! _infoContactusMaster.equals(_existingContactusMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "ContactusMaster(com.lanvaria.apsrtclivetrack555011.dbhelper.dao.ContactusMaster).\n"
                  + " Expected:\n" + _infoContactusMaster + "\n"
                  + " Found:\n" + _existingContactusMaster);
        }
        final HashMap<String, TableInfo.Column> _columnsRouteMaster = new HashMap<String, TableInfo.Column>(5);
        // notNull false with key position 1 mirrors the CREATE statement, which omits NOT NULL on
        // routeid; changing only one of them breaks validation.
        _columnsRouteMaster.put("routeid", new TableInfo.Column("routeid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouteMaster.put("routename", new TableInfo.Column("routename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouteMaster.put("service_no", new TableInfo.Column("service_no", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouteMaster.put("routeservicetype", new TableInfo.Column("routeservicetype", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouteMaster.put("depotid", new TableInfo.Column("depotid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRouteMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRouteMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRouteMaster = new TableInfo("RouteMaster", _columnsRouteMaster, _foreignKeysRouteMaster, _indicesRouteMaster);
        final TableInfo _existingRouteMaster = TableInfo.read(_db, "RouteMaster");
        if (! _infoRouteMaster.equals(_existingRouteMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "RouteMaster(com.lanvaria.apsrtclivetrack555011.api.bean.RouteMaster).\n"
                  + " Expected:\n" + _infoRouteMaster + "\n"
                  + " Found:\n" + _existingRouteMaster);
        }
        // RoutePart keys on routepartid, declared NOT NULL, while srno, routeid and stationid are
        // nullable and form the indexed lookup columns.
        final HashMap<String, TableInfo.Column> _columnsRoutePart = new HashMap<String, TableInfo.Column>(6);
        _columnsRoutePart.put("routepartid", new TableInfo.Column("routepartid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutePart.put("srno", new TableInfo.Column("srno", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutePart.put("routeid", new TableInfo.Column("routeid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutePart.put("totaltime", new TableInfo.Column("totaltime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutePart.put("haulttime", new TableInfo.Column("haulttime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutePart.put("stationid", new TableInfo.Column("stationid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoutePart = new HashSet<TableInfo.ForeignKey>(0);
        // Exactly one index is expected on RoutePart.
        final HashSet<TableInfo.Index> _indicesRoutePart = new HashSet<TableInfo.Index>(1);
        // The index name, unique=false and the list srno, routeid, stationid must match the CREATE
        // INDEX statement, including column order.
        _indicesRoutePart.add(new TableInfo.Index("idx_routepart", false, Arrays.asList("srno","routeid","stationid")));
        final TableInfo _infoRoutePart = new TableInfo("RoutePart", _columnsRoutePart, _foreignKeysRoutePart, _indicesRoutePart);
        final TableInfo _existingRoutePart = TableInfo.read(_db, "RoutePart");
        if (! _infoRoutePart.equals(_existingRoutePart)) {
          return new RoomOpenHelper.ValidationResult(false, "RoutePart(com.lanvaria.apsrtclivetrack555011.api.bean.RoutePart).\n"
                  + " Expected:\n" + _infoRoutePart + "\n"
                  + " Found:\n" + _existingRoutePart);
        }
        final HashMap<String, TableInfo.Column> _columnsRoutewiseTripSchedule = new HashMap<String, TableInfo.Column>(5);
        // srno is a nullable primary key here, mirroring the CREATE statement in the same way as
        // routeid in RouteMaster.
        _columnsRoutewiseTripSchedule.put("srno", new TableInfo.Column("srno", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutewiseTripSchedule.put("routeid", new TableInfo.Column("routeid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutewiseTripSchedule.put("tripstart", new TableInfo.Column("tripstart", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutewiseTripSchedule.put("tripend", new TableInfo.Column("tripend", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutewiseTripSchedule.put("isactivated", new TableInfo.Column("isactivated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoutewiseTripSchedule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoutewiseTripSchedule = new HashSet<TableInfo.Index>(1);
        // Matches idx_routewisetripschedule on routeid, created as non-unique.
        _indicesRoutewiseTripSchedule.add(new TableInfo.Index("idx_routewisetripschedule", false, Arrays.asList("routeid")));
        final TableInfo _infoRoutewiseTripSchedule = new TableInfo("RoutewiseTripSchedule", _columnsRoutewiseTripSchedule, _foreignKeysRoutewiseTripSchedule, _indicesRoutewiseTripSchedule);
        final TableInfo _existingRoutewiseTripSchedule = TableInfo.read(_db, "RoutewiseTripSchedule");
        if (! _infoRoutewiseTripSchedule.equals(_existingRoutewiseTripSchedule)) {
          return new RoomOpenHelper.ValidationResult(false, "RoutewiseTripSchedule(com.lanvaria.apsrtclivetrack555011.api.bean.RoutewiseTripSchedule).\n"
                  + " Expected:\n" + _infoRoutewiseTripSchedule + "\n"
                  + " Found:\n" + _existingRoutewiseTripSchedule);
        }
        // ServiceTypeMaster's servicetypeid is an INTEGER key, while BusMaster stores
        // servicetypeid as TEXT; each is validated against its own CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsServiceTypeMaster = new HashMap<String, TableInfo.Column>(3);
        _columnsServiceTypeMaster.put("servicetypeid", new TableInfo.Column("servicetypeid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceTypeMaster.put("servicetype", new TableInfo.Column("servicetype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceTypeMaster.put("orderby", new TableInfo.Column("orderby", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServiceTypeMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServiceTypeMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServiceTypeMaster = new TableInfo("ServiceTypeMaster", _columnsServiceTypeMaster, _foreignKeysServiceTypeMaster, _indicesServiceTypeMaster);
        final TableInfo _existingServiceTypeMaster = TableInfo.read(_db, "ServiceTypeMaster");
        if (! _infoServiceTypeMaster.equals(_existingServiceTypeMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "ServiceTypeMaster(com.lanvaria.apsrtclivetrack555011.api.bean.ServiceTypeMaster).\n"
                  + " Expected:\n" + _infoServiceTypeMaster + "\n"
                  + " Found:\n" + _existingServiceTypeMaster);
        }
        // DepotMaster is the smallest table, with only a nullable integer key and a name.
        final HashMap<String, TableInfo.Column> _columnsDepotMaster = new HashMap<String, TableInfo.Column>(2);
        _columnsDepotMaster.put("depotid", new TableInfo.Column("depotid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepotMaster.put("depotname", new TableInfo.Column("depotname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDepotMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDepotMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDepotMaster = new TableInfo("DepotMaster", _columnsDepotMaster, _foreignKeysDepotMaster, _indicesDepotMaster);
        final TableInfo _existingDepotMaster = TableInfo.read(_db, "DepotMaster");
        if (! _infoDepotMaster.equals(_existingDepotMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "DepotMaster(com.lanvaria.apsrtclivetrack555011.api.bean.DepotMaster).\n"
                  + " Expected:\n" + _infoDepotMaster + "\n"
                  + " Found:\n" + _existingDepotMaster);
        }
        // Reached only when all nine tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bc41e5a81717766d48fd995b458c178e", "acb895e0f1b0b463888ab3c000a2c4df");
    // The configuration carries the context and file name from the Room configuration and the
    // RoomOpenHelper as its callback, so create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the SQLite implementation is chosen
    // outside this class. The helper is returned without opening a connection; connections are
    // made when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose changes the tracker watches, so observers on query results are told
   * when DAO writes touch them.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no FTS shadow tables and no views are declared, so no table names are
    // remapped and no view depends on another table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These nine names must match the tables in createAllTables; a table left out here would not
    // notify observers when it changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BusMaster","StationMaster","SyncMaster","ContactusMaster","RouteMaster","RoutePart","RoutewiseTripSchedule","ServiceTypeMaster","DepotMaster");
  }

  /**
   * Removes every row from the nine tables but keeps their structure and the stored identity hash.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed in the
    // builder.
    super.assertNotMainThread();
    // Fetching the writable database may open the file, which runs the RoomOpenHelper create or
    // upgrade path first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction makes the nine deletes all-or-nothing, and observers see a single change.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BusMaster`");
      _db.execSQL("DELETE FROM `StationMaster`");
      _db.execSQL("DELETE FROM `SyncMaster`");
      _db.execSQL("DELETE FROM `ContactusMaster`");
      _db.execSQL("DELETE FROM `RouteMaster`");
      _db.execSQL("DELETE FROM `RoutePart`");
      _db.execSQL("DELETE FROM `RoutewiseTripSchedule`");
      _db.execSQL("DELETE FROM `ServiceTypeMaster`");
      _db.execSQL("DELETE FROM `DepotMaster`");
      // Skipped if any delete throws, so endTransaction then rolls back every delete and the
      // exception propagates after the finally block.
      super.setTransactionSuccessful();
    } finally {
      // Runs in the finally block, so the transaction is closed even when a delete fails.
      super.endTransaction();
      // A FULL write-ahead-log checkpoint copies committed changes back into the main file. The
      // returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction. It is skipped when an outer transaction is
      // still open on this connection, for example when clearAllTables is called from within one.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file so the pages freed by the deletes are returned, shrinking it on
        // disk.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The unlocked read returns at once once the DAO exists; inside
   * the lock the field is checked again, so two threads racing on the first call still build only
   * one CoreDao_Impl and both receive it.
   */
  @Override
  public ContactusDao getContactusDao() {
    if (_contactusDao != null) {
      return _contactusDao;
    } else {
      synchronized(this) {
        if(_contactusDao == null) {
          _contactusDao = new CoreDao_Impl(this);
        }
        return _contactusDao;
      }
    }
  }

  /**
   * Same pattern; the DepotDao it returns is a FleetDao_Impl built on this database.
   */
  @Override
  public DepotDao getDepotDao() {
    if (_depotDao != null) {
      return _depotDao;
    } else {
      synchronized(this) {
        if(_depotDao == null) {
          _depotDao = new FleetDao_Impl(this);
        }
        return _depotDao;
      }
    }
  }

  /**
   * Same pattern; the StationDao2 it returns is backed by TripDao_Impl and cached in _stationDao2.
   */
  @Override
  public StationDao2 getTripDao() {
    if (_stationDao2 != null) {
      return _stationDao2;
    } else {
      synchronized(this) {
        if(_stationDao2 == null) {
          _stationDao2 = new TripDao_Impl(this);
        }
        return _stationDao2;
      }
    }
  }

  /**
   * Same pattern, caching a RouteDao_Impl.
   */
  @Override
  public RouteDao getRouteDao() {
    if (_routeDao != null) {
      return _routeDao;
    } else {
      synchronized(this) {
        if(_routeDao == null) {
          _routeDao = new RouteDao_Impl(this);
        }
        return _routeDao;
      }
    }
  }

  /**
   * Same pattern; the RouteDao2 it returns is a RoutePartDao_Impl cached in _routeDao2.
   */
  @Override
  public RouteDao2 getRoutePartDao() {
    if (_routeDao2 != null) {
      return _routeDao2;
    } else {
      synchronized(this) {
        if(_routeDao2 == null) {
          _routeDao2 = new RoutePartDao_Impl(this);
        }
        return _routeDao2;
      }
    }
  }

  /**
   * Same pattern, caching a ServiceTypeDao_Impl.
   */
  @Override
  public ServiceTypeDao getServiceTypeDao() {
    if (_serviceTypeDao != null) {
      return _serviceTypeDao;
    } else {
      synchronized(this) {
        if(_serviceTypeDao == null) {
          _serviceTypeDao = new ServiceTypeDao_Impl(this);
        }
        return _serviceTypeDao;
      }
    }
  }

  /**
   * Same pattern; the DepotDao2 it returns is a DepotDao_Impl cached in _depotDao2.
   */
  @Override
  public DepotDao2 getLocationDao() {
    if (_depotDao2 != null) {
      return _depotDao2;
    } else {
      synchronized(this) {
        if(_depotDao2 == null) {
          _depotDao2 = new DepotDao_Impl(this);
        }
        return _depotDao2;
      }
    }
  }

  /**
   * Same pattern, caching a ContactDao_Impl.
   */
  @Override
  public ContactDao getContactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  /**
   * Same pattern, caching a StationDao_Impl in _stationDao.
   */
  @Override
  public StationDao getStationDao() {
    if (_stationDao != null) {
      return _stationDao;
    } else {
      synchronized(this) {
        if(_stationDao == null) {
          _stationDao = new StationDao_Impl(this);
        }
        return _stationDao;
      }
    }
  }

  /**
   * Same pattern; the SettingsDao it returns is a SyncDao_Impl cached in _settingsDao.
   */
  @Override
  public SettingsDao getSettingsDao() {
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if(_settingsDao == null) {
          _settingsDao = new SyncDao_Impl(this);
        }
        return _settingsDao;
      }
    }
  }
}
