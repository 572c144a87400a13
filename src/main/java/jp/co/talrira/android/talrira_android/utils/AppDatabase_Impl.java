/*
 * Opens the app's SQLite file through Room and hands out one DAO of each kind. createOpenHelper
 * wires in a delegate that Room calls to create the four tables, to drop them on a destructive
 * migration, to check each table's columns after migrations, and to pass create and open events to
 * registered callbacks. Each DAO accessor builds its DAO on first use and keeps returning it
 * afterwards. clearAllTables empties all four tables in one transaction and then compacts the
 * file.
 */
package jp.co.talrira.android.talrira_android.utils;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database of version 4 over read_notices, tab_history, oauth and twitter_oauth, written in
 * the form Room 2.4 generates. The schema check after a migration compares each table with the
 * columns below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile and written at most once, under the lock in its accessor, so an
  // unlocked read sees either null or a fully built DAO.
  private volatile ReadNoticesDao _readNoticesDao;

  private volatile TabHistoryDao _tabHistoryDao;

  private volatile OauthDao _oauthDao;

  private volatile TwitterOauthDao _twitterOauthDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 4 is the schema version compared with the file's stored version. On open, Room compares the
    // first hash string after the delegate with the one stored in room_master_table, so both must
    // stay equal.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes each statement harmless on a file that already has the table. The
        // names, types, NOT NULL flags and primary keys must agree with onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `read_notices` (`notice_id` INTEGER NOT NULL, PRIMARY KEY(`notice_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_history` (`history_id` INTEGER NOT NULL, `activity_id` TEXT NOT NULL, `tab_id` INTEGER NOT NULL, PRIMARY KEY(`history_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `oauth` (`oauth_id` INTEGER NOT NULL, `access_token` TEXT NOT NULL, `refresh_token` TEXT NOT NULL, `kykno` TEXT NOT NULL, PRIMARY KEY(`oauth_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `twitter_oauth` (`oauth_id` INTEGER NOT NULL, `access_token` TEXT NOT NULL, `secret_token` TEXT NOT NULL, PRIMARY KEY(`oauth_id`))");
        // The master table keeps a single row with id 42, and INSERT OR REPLACE overwrites it when
        // the tables are created again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b0f8a3e6c1d4f2a9e7b3c8d1a6f4e20')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the app's four tables are dropped, and room_master_table stays. Callbacks hear of
        // the destructive migration after the tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `read_notices`");
        _db.execSQL("DROP TABLE IF EXISTS `tab_history`");
        _db.execSQL("DROP TABLE IF EXISTS `oauth`");
        _db.execSQL("DROP TABLE IF EXISTS `twitter_oauth`");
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
        // mDatabase must be set before the invalidation tracker is initialized on this connection,
        // and both are done before the callbacks run.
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
        // Removes Room's FTS sync triggers before migrations change the schema. onPostMigrate has
        // nothing to restore because no FTS table is declared.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Tables are checked in order, and the first mismatch is returned at once. In each Column,
        // true marks NOT NULL, and the number is the position in the primary key: 1 for the key
        // column and 0 for the others.
        final HashMap<String, TableInfo.Column> _columnsReadNotices = new HashMap<String, TableInfo.Column>(1);
        _columnsReadNotices.put("notice_id", new TableInfo.Column("notice_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _readNotices = validate(_db, "read_notices", _columnsReadNotices);
        if (!_readNotices.isValid) {
          return _readNotices;
        }
        final HashMap<String, TableInfo.Column> _columnsTabHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsTabHistory.put("history_id", new TableInfo.Column("history_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabHistory.put("activity_id", new TableInfo.Column("activity_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabHistory.put("tab_id", new TableInfo.Column("tab_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _tabHistory = validate(_db, "tab_history", _columnsTabHistory);
        if (!_tabHistory.isValid) {
          return _tabHistory;
        }
        final HashMap<String, TableInfo.Column> _columnsOauth = new HashMap<String, TableInfo.Column>(4);
        _columnsOauth.put("oauth_id", new TableInfo.Column("oauth_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOauth.put("access_token", new TableInfo.Column("access_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOauth.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOauth.put("kykno", new TableInfo.Column("kykno", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _oauth = validate(_db, "oauth", _columnsOauth);
        if (!_oauth.isValid) {
          return _oauth;
        }
        final HashMap<String, TableInfo.Column> _columnsTwitterOauth = new HashMap<String, TableInfo.Column>(3);
        _columnsTwitterOauth.put("oauth_id", new TableInfo.Column("oauth_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTwitterOauth.put("access_token", new TableInfo.Column("access_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTwitterOauth.put("secret_token", new TableInfo.Column("secret_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        return validate(_db, "twitter_oauth", _columnsTwitterOauth);
      }
    }, "5b0f8a3e6c1d4f2a9e7b3c8d1a6f4e20", "d4c1e0b7a9f2c6e3b8a5d0f1e7c4b2a9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Room generates this comparison once per table; here one helper serves the four of them.
  private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase _db, String _table,
      HashMap<String, TableInfo.Column> _columns) {
    // Builds the expected table with no foreign keys or indices and compares it with what
    // TableInfo.read finds in the file. The comparison covers the name, the columns, the foreign
    // keys and the indices.
    final TableInfo _info = new TableInfo(_table, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    final TableInfo _existing = TableInfo.read(_db, _table);
    if (!_info.equals(_existing)) {
      // A mismatch in oauth gives a message that starts with oauth(oauth). and is followed by the
      // expected and found descriptions. Room reports it as a failed migration.
      return new RoomOpenHelper.ValidationResult(false, _table + "(" + _info.name + ").\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables or views. The Flow from
    // ReadNoticesDao.loadReadNotice re-emits only because read_notices is among the tracked
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "read_notices","tab_history","oauth","twitter_oauth");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction, so a failure in any of them rolls all of them
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `read_notices`");
      _db.execSQL("DELETE FROM `tab_history`");
      _db.execSQL("DELETE FROM `oauth`");
      _db.execSQL("DELETE FROM `twitter_oauth`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends first because VACUUM cannot run inside one, and the VACUUM is skipped
      // while an outer transaction is still open on this thread. The FULL checkpoint first moves
      // the write-ahead log into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs. Room checks these
    // against the converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ReadNoticesDao.class, ReadNoticesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TabHistoryDao.class, TabHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OauthDao.class, OauthDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TwitterOauthDao.class, TwitterOauthDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Both this set and the auto-migration list below are empty, so Room runs no automatic
    // migration between versions.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public ReadNoticesDao readNoticeDao() {
    // The unlocked read returns an existing DAO without locking. The second check under the lock
    // keeps two racing threads from building two instances.
    if (_readNoticesDao != null) {
      return _readNoticesDao;
    } else {
      synchronized(this) {
        if(_readNoticesDao == null) {
          _readNoticesDao = new ReadNoticesDao_Impl(this);
        }
        return _readNoticesDao;
      }
    }
  }

  @Override
  public TabHistoryDao tabHistoryDao() {
    if (_tabHistoryDao != null) {
      return _tabHistoryDao;
    } else {
      synchronized(this) {
        if(_tabHistoryDao == null) {
          _tabHistoryDao = new TabHistoryDao_Impl(this);
        }
        return _tabHistoryDao;
      }
    }
  }

  @Override
  public OauthDao oauthDao() {
    if (_oauthDao != null) {
      return _oauthDao;
    } else {
      synchronized(this) {
        if(_oauthDao == null) {
          _oauthDao = new OauthDao_Impl(this);
        }
        return _oauthDao;
      }
    }
  }

  @Override
  public TwitterOauthDao twitterOauthDao() {
    if (_twitterOauthDao != null) {
      return _twitterOauthDao;
    } else {
      synchronized(this) {
        if(_twitterOauthDao == null) {
          _twitterOauthDao = new TwitterOauthDao_Impl(this);
        }
        return _twitterOauthDao;
      }
    }
  }
}
