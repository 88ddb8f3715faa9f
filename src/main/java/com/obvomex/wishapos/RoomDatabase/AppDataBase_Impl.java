/*
 * Supplies Room with the open helper for this database and the hooks Room calls while opening the
 * file. RoomOpenHelper runs createAllTables and then onCreate for a new file, dropAllTables on a
 * destructive migration, onValidateSchema to compare the tables on disk with the entities, and
 * onOpen when the file is ready. onCreate, onOpen and dropAllTables pass the event on to the
 * callbacks added on the builder. CREATE_TABLES, TABLE_NAMES, IDENTITY_HASH and the expected
 * TableInfo list describe one schema and must change together. The invalidation tracker,
 * clearAllTables and the lazily built DAOs all work against this one database object.
 */
package com.obvomex.wishapos.RoomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The database class that Room.databaseBuilder loads by the name AppDataBase_Impl. It creates the
 * six entity tables at version 1, checks their shape on every open and hands out one DAO of each
 * kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // Cached DAOs, one field per DAO type. Each starts null and is set once under the lock in its
  // getter. Because the field is volatile, a thread that reads a non-null value sees a fully built
  // DAO without taking the lock.
  private volatile CategoryListDao _categoryListDao;

  private volatile DrawerItemsDao _drawerItemsDao;

  private volatile DashboardItemsDao _dashboardItemsDao;

  private volatile RecentlyViewedDao _recentlyViewedDao;

  private volatile CountryCodesDao _countryCodesDao;

  private volatile BlogCategoryListDao _blogCategoryListDao;

  // One CREATE statement per entity. The identity hash below is the MD5 of these statements joined;
  // a change to any table needs a new hash and a higher version.
  private static final String[] CREATE_TABLES = {
    "CREATE TABLE IF NOT EXISTS `DrawerItems` (`msg` TEXT, `isImagesAttached` INTEGER NOT NULL, `DATABASE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `error` TEXT, `success` TEXT, `mainCategory` TEXT, `data` TEXT, `banners` TEXT, `shareAppData` TEXT)",
    "CREATE TABLE IF NOT EXISTS `DashboardItems` (`DATABASE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `position` TEXT, `style` TEXT, `value` TEXT, `label` TEXT)",
    "CREATE TABLE IF NOT EXISTS `recently_viewed_products` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recentlyViewedProducts` TEXT)",
    "CREATE TABLE IF NOT EXISTS `CountryCodeArrayList` (`DATABASE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `countryCodes` TEXT)",
    "CREATE TABLE IF NOT EXISTS `category_items` (`DATABASE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT)",
    "CREATE TABLE IF NOT EXISTS `blog_category_items` (`DATABASE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT)"
  };

  // Table names in the same order as CREATE_TABLES. dropAllTables, clearAllTables and the
  // invalidation tracker all work from this list, so a table left out of it is not dropped, not
  // cleared and not reported to observers.
  private static final String[] TABLE_NAMES = {"DrawerItems", "DashboardItems", "recently_viewed_products", "CountryCodeArrayList", "category_items", "blog_category_items"};

  // Written into room_master_table when the file is created. Room compares the stored value with
  // this one when opening, and a mismatch at the same version fails the open instead of running a
  // migration.
  private static final String IDENTITY_HASH = "cde4c0f6488552302cde7f73c685f702";

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets the schema version to 1. The hash is passed as both the current and the
    // legacy identity, so only this one stored value is accepted.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a brand-new file. IF NOT EXISTS keeps a repeat run from failing on tables
        // that are already there.
        for (String _sql : CREATE_TABLES) {
          _db.execSQL(_sql);
        }
        // Stores the identity hash in the single row that Room reads back on later opens. INSERT
        // OR REPLACE keeps that row single if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops every listed table so the helper can recreate them at the new version, which loses
        // all cached rows. The callbacks are told only after all drops are done.
        for (String _table : TABLE_NAMES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // mCallbacks is null when no callback was added on the builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a fresh file, so callbacks can seed rows into the new,
        // empty tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before user callbacks run.
        // This order means a callback that queries through this database or a DAO finds both
        // ready.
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
        // Removes Room's FTS content-sync triggers before any migration step touches the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table as it is on disk with the shape the entities need; the first mismatch
      // fails the open with both shapes in the message.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected TableInfo must match its CREATE statement column for column. A differing
        // type, nullability or key position makes validation fail even when the CREATE text itself
        // was applied.
        final TableInfo[] _expected = {
          table("DrawerItems",
              text("msg"), integer("isImagesAttached", 0), integer("DATABASE_ID", 1), text("error"),
              text("success"), text("mainCategory"), text("data"), text("banners"), text("shareAppData")),
          table("DashboardItems",
              integer("DATABASE_ID", 1), text("name"), text("position"), text("style"), text("value"), text("label")),
          table("recently_viewed_products", integer("id", 1), text("recentlyViewedProducts")),
          table("CountryCodeArrayList", integer("DATABASE_ID", 1), text("countryCodes")),
          table("category_items", integer("DATABASE_ID", 1), text("data")),
          table("blog_category_items", integer("DATABASE_ID", 1), text("data"))
        };
        for (TableInfo _info : _expected) {
          // A missing table reads back with no columns, so it fails the comparison the same way a
          // wrongly shaped table does.
          final TableInfo _existing = TableInfo.read(_db, _info.name);
          if (! _info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, _info.name + ".\n"
                    + " Expected:\n" + _info + "\n"
                    + " Found:\n" + _existing);
          }
        }
        // The message is null because there is nothing to report when all six tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The configured name picks the file, and the factory from the builder decides which SQLite
    // implementation opens it. The callback above runs inside that implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Columns go into a map keyed by name, so the comparison ignores column order, and of two
  // columns with one name only the last is kept. No foreign keys or indices are expected, which
  // matches CREATE statements that declare none.
  private static TableInfo table(String name, TableInfo.Column... columns) {
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(columns.length);
    for (TableInfo.Column _column : columns) {
      _columns.put(_column.name, _column);
    }
    return new TableInfo(name, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
  }

  // A nullable TEXT column, as Room maps String fields and type-converted fields.
  private static TableInfo.Column text(String name) {
    return new TableInfo.Column(name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY);
  }

  // A NOT NULL INTEGER column for an int or boolean field; primaryKeyPosition 1 marks the key.
  private static TableInfo.Column integer(String name, int primaryKeyPosition) {
    return new TableInfo.Column(name, "INTEGER", true, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so observers are notified only for the real
    // tables in TABLE_NAMES.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLE_NAMES);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All DELETEs share one transaction, so if any fails, endTransaction rolls back and no table
      // is emptied. DELETE leaves AUTOINCREMENT counters in sqlite_sequence, so after clearing
      // rows up to id 7 the next inserted row gets 8.
      super.beginTransaction();
      for (String _table : TABLE_NAMES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the commit the WAL is checkpointed into the main file and the cursor is closed at
      // once. VACUUM then shrinks the file, but SQLite refuses VACUUM inside a transaction, so it
      // is skipped while the caller holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CategoryListDao categorylist() {
    // The volatile read lets later calls return without the lock. The second null check under the
    // lock stops two threads that both saw null from building two instances. The other five
    // getters follow the same pattern.
    if (_categoryListDao != null) {
      return _categoryListDao;
    } else {
      synchronized(this) {
        if(_categoryListDao == null) {
          _categoryListDao = new CategoryListDao_Impl(this);
        }
        return _categoryListDao;
      }
    }
  }

  @Override
  public DrawerItemsDao drawerItemsDao() {
    if (_drawerItemsDao != null) {
      return _drawerItemsDao;
    } else {
      synchronized(this) {
        if(_drawerItemsDao == null) {
          _drawerItemsDao = new DrawerItemsDao_Impl(this);
        }
        return _drawerItemsDao;
      }
    }
  }

  @Override
  public DashboardItemsDao dashboardItemsDao() {
    if (_dashboardItemsDao != null) {
      return _dashboardItemsDao;
    } else {
      synchronized(this) {
        if(_dashboardItemsDao == null) {
          _dashboardItemsDao = new DashboardItemsDao_Impl(this);
        }
        return _dashboardItemsDao;
      }
    }
  }

  @Override
  public RecentlyViewedDao recentlyViewedDao() {
    if (_recentlyViewedDao != null) {
      return _recentlyViewedDao;
    } else {
      synchronized(this) {
        if(_recentlyViewedDao == null) {
          _recentlyViewedDao = new RecentlyViewedDao_Impl(this);
        }
        return _recentlyViewedDao;
      }
    }
  }

  @Override
  public CountryCodesDao countryCodesDao() {
    if (_countryCodesDao != null) {
      return _countryCodesDao;
    } else {
      synchronized(this) {
        if(_countryCodesDao == null) {
          _countryCodesDao = new CountryCodesDao_Impl(this);
        }
        return _countryCodesDao;
      }
    }
  }

  @Override
  public BlogCategoryListDao blogcategorylist() {
    if (_blogCategoryListDao != null) {
      return _blogCategoryListDao;
    } else {
      synchronized(this) {
        if(_blogCategoryListDao == null) {
          _blogCategoryListDao = new BlogCategoryListDao_Impl(this);
        }
        return _blogCategoryListDao;
      }
    }
  }
}
