/*
 * Defines and opens the SQLite database behind AppDatabase through Room's RoomOpenHelper. The
 * delegate in createOpenHelper does three things: it creates the five app tables and Room's master
 * table on first open, drops them on a destructive migration, and on each open stores the database
 * and starts invalidation tracking before it calls the registered callbacks. TABLES is the one
 * list of table names that dropping, clearing and the InvalidationTracker all use. clearAllTables
 * empties every table in one transaction, then checkpoints and vacuums. daoAccess builds a single
 * DAO per database instance, lazily.
 */
package com.lanlario.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room implementation of AppDatabase, written by hand in the generated style (the project runs no
 * Room annotation processor). Room finds it by name. The schema follows the columns that
 * DaoAccess_Impl reads and writes; a change to it needs a new identity hash and CURRENT_VERSION.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written into room_master_table on create and handed to RoomOpenHelper as both the identity
  // hash and the legacy hash; on open RoomOpenHelper compares the stored value with it, and a
  // stored value that differs makes opening fail.
  private static final String IDENTITY_HASH = "6f1c0d2a9b3e4f5a8c7d6e5f4a3b2c1d";

  // Each name must match a CREATE TABLE below, since dropAllTables, clearAllTables and the
  // InvalidationTracker take their tables from here; room_master_table is left out, so clearing
  // keeps the identity row.
  private static final String[] TABLES = {"category_table", "phrases_table", "my_fonts_table",
      "my_keyboard_style", "downloaded_languages"};

  // Volatile so that the unlocked first check in daoAccess sees a DAO fully built by another
  // thread.
  private volatile DaoAccess _daoAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the stored schema version with CURRENT_VERSION to decide whether to
    // call createAllTables, run a migration, or drop and recreate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(CURRENT_VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Phrases point to their category only through phrases_table.categoryid; no foreign key is
        // declared, so SQLite does not tie the two tables together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category_table` (`categoryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryName` TEXT, `phraseCount` INTEGER NOT NULL, `category_position` INTEGER NOT NULL, `isAdminAdded` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phrases_table` (`phrasesId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phrasesName` TEXT, `categoryid` INTEGER NOT NULL, `phrases_position` INTEGER NOT NULL, `secure` TEXT, `img` TEXT, `isAdminAdded` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_fonts_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `whichFont` INTEGER NOT NULL, `my_font_position` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_keyboard_style` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyboardHeight` TEXT, `fontSize` TEXT, `btnTransparency` TEXT, `keyBoardBackgroundColor` TEXT, `btnColor` TEXT, `fontColor` TEXT, `isSelected` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloaded_languages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `languageToCode` TEXT, `languageFromCode` TEXT, `isSelected` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row in this table, and each create
        // overwrites its hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // mCallbacks may be null when no callbacks were added to the builder, hence the guard here
        // and in onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker is started and before the callbacks run, so any queries they make
        // go to this open database.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the builder decides which SQLite helper opens
    // the file named there.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so the tracker
    // watches only the tables in TABLES.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so it happens even when a DELETE fails. The checkpoint moves the WAL into
      // the main file first, and VACUUM is skipped while a caller's outer transaction is still
      // open, since VACUUM cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DaoAccess.class, DaoAccess_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public DaoAccess daoAccess() {
    // Double-checked locking: once the DAO exists, no lock is taken; the second check under the
    // lock keeps two threads from each building one.
    if (_daoAccess != null) {
      return _daoAccess;
    } else {
      synchronized(this) {
        if(_daoAccess == null) {
          _daoAccess = new DaoAccess_Impl(this);
        }
        return _daoAccess;
      }
    }
  }
}
