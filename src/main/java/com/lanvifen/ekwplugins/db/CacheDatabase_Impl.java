package com.lanvifen.ekwplugins.db;

import androidx.room.RoomDatabase;
import androidx.room.d;
import androidx.room.g;

import com.lanvifen.ekwplugins.db.dao.AnswerDao;
import com.lanvifen.ekwplugins.db.dao.AnswerDao_Impl;
import com.lanvifen.ekwplugins.db.dao.FirmDao;
import com.lanvifen.ekwplugins.db.dao.FirmDao_Impl;
import com.lanvifen.ekwplugins.db.dao.TempDao;
import com.lanvifen.ekwplugins.db.dao.TempDao_Impl;
import com.zhuge.j2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of CacheDatabase; tables, hashes and DAOs here must stay in step with the
 * entities and version declared there.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDatabase_Impl extends CacheDatabase {
  private volatile AnswerDao _answerDao;

  private volatile FirmDao _firmDao;

  private volatile TempDao _tempDao;

  @Override
  protected androidx.sqlite.db.c createOpenHelper(androidx.room.a configuration) {
    final g _openCallback = new g(configuration, new g.a(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.b _db) {
        // Every table has a text primary key `key`, a nullable `value`, and non-null size and time
        // columns.
        _db.f("CREATE TABLE IF NOT EXISTS `answer_cache_table` (`key` TEXT NOT NULL, `value` TEXT, `size` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        _db.f("CREATE TABLE IF NOT EXISTS `firm_cache_table` (`key` TEXT NOT NULL, `value` TEXT, `size` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        _db.f("CREATE TABLE IF NOT EXISTS `temp_cache_table` (`key` TEXT NOT NULL, `value` TEXT, `size` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        _db.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the identity hash passed to the open callback below, or the stored
        // schema is treated as different.
        _db.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"39136500c7d87d913562c0f439c9877c\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.b _db) {
        // Drops only the three cache tables; room_master_table is left in place.
        _db.f("DROP TABLE IF EXISTS `answer_cache_table`");
        _db.f("DROP TABLE IF EXISTS `firm_cache_table`");
        _db.f("DROP TABLE IF EXISTS `temp_cache_table`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.b _db) {
        // Registered callbacks run only after all tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.b _db) {
        // The database reference and invalidation tracker are set up before user callbacks, so
        // callbacks can already query and observe.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.b _db) {
        // Each table is compared with the expected layout built here. Any difference throws
        // IllegalStateException listing both expected and found, so these maps must change
        // together with the CREATE statements above.
        final HashMap<String, j2.a> _columnsAnswerCacheTable = new HashMap<String, j2.a>(6);
        _columnsAnswerCacheTable.put("key", new j2.a("key", "TEXT", true, 1));
        _columnsAnswerCacheTable.put("value", new j2.a("value", "TEXT", false, 0));
        _columnsAnswerCacheTable.put("size", new j2.a("size", "INTEGER", true, 0));
        _columnsAnswerCacheTable.put("insertTime", new j2.a("insertTime", "INTEGER", true, 0));
        _columnsAnswerCacheTable.put("lastModify", new j2.a("lastModify", "INTEGER", true, 0));
        _columnsAnswerCacheTable.put("expireTime", new j2.a("expireTime", "INTEGER", true, 0));
        final HashSet<j2.b> _foreignKeysAnswerCacheTable = new HashSet<j2.b>(0);
        final HashSet<j2.d> _indicesAnswerCacheTable = new HashSet<j2.d>(0);
        final j2 _infoAnswerCacheTable = new j2("answer_cache_table", _columnsAnswerCacheTable, _foreignKeysAnswerCacheTable, _indicesAnswerCacheTable);
        final j2 _existingAnswerCacheTable = j2.a(_db, "answer_cache_table");
        if (! _infoAnswerCacheTable.equals(_existingAnswerCacheTable)) {
          throw new IllegalStateException("Migration didn't properly handle answer_cache_table(com.lanvifen.ekwplugins.db.entity.AnswerCacheEntity).\n"
                  + " Expected:\n" + _infoAnswerCacheTable + "\n"
                  + " Found:\n" + _existingAnswerCacheTable);
        }
        final HashMap<String, j2.a> _columnsFirmCacheTable = new HashMap<String, j2.a>(6);
        _columnsFirmCacheTable.put("key", new j2.a("key", "TEXT", true, 1));
        _columnsFirmCacheTable.put("value", new j2.a("value", "TEXT", false, 0));
        _columnsFirmCacheTable.put("size", new j2.a("size", "INTEGER", true, 0));
        _columnsFirmCacheTable.put("insertTime", new j2.a("insertTime", "INTEGER", true, 0));
        _columnsFirmCacheTable.put("lastModify", new j2.a("lastModify", "INTEGER", true, 0));
        _columnsFirmCacheTable.put("expireTime", new j2.a("expireTime", "INTEGER", true, 0));
        final HashSet<j2.b> _foreignKeysFirmCacheTable = new HashSet<j2.b>(0);
        final HashSet<j2.d> _indicesFirmCacheTable = new HashSet<j2.d>(0);
        final j2 _infoFirmCacheTable = new j2("firm_cache_table", _columnsFirmCacheTable, _foreignKeysFirmCacheTable, _indicesFirmCacheTable);
        final j2 _existingFirmCacheTable = j2.a(_db, "firm_cache_table");
        if (! _infoFirmCacheTable.equals(_existingFirmCacheTable)) {
          throw new IllegalStateException("Migration didn't properly handle firm_cache_table(com.lanvifen.ekwplugins.db.entity.FirmCacheEntity).\n"
                  + " Expected:\n" + _infoFirmCacheTable + "\n"
                  + " Found:\n" + _existingFirmCacheTable);
        }
        final HashMap<String, j2.a> _columnsTempCacheTable = new HashMap<String, j2.a>(6);
        _columnsTempCacheTable.put("key", new j2.a("key", "TEXT", true, 1));
        _columnsTempCacheTable.put("value", new j2.a("value", "TEXT", false, 0));
        _columnsTempCacheTable.put("size", new j2.a("size", "INTEGER", true, 0));
        _columnsTempCacheTable.put("insertTime", new j2.a("insertTime", "INTEGER", true, 0));
        _columnsTempCacheTable.put("lastModify", new j2.a("lastModify", "INTEGER", true, 0));
        _columnsTempCacheTable.put("expireTime", new j2.a("expireTime", "INTEGER", true, 0));
        final HashSet<j2.b> _foreignKeysTempCacheTable = new HashSet<j2.b>(0);
        final HashSet<j2.d> _indicesTempCacheTable = new HashSet<j2.d>(0);
        final j2 _infoTempCacheTable = new j2("temp_cache_table", _columnsTempCacheTable, _foreignKeysTempCacheTable, _indicesTempCacheTable);
        final j2 _existingTempCacheTable = j2.a(_db, "temp_cache_table");
        if (! _infoTempCacheTable.equals(_existingTempCacheTable)) {
          throw new IllegalStateException("Migration didn't properly handle temp_cache_table(com.lanvifen.ekwplugins.db.entity.TempCacheEntity).\n"
                  + " Expected:\n" + _infoTempCacheTable + "\n"
                  + " Found:\n" + _existingTempCacheTable);
        }
      }
    }, "39136500c7d87d913562c0f439c9877c", "13821f1f76393deb6234f79dc2206f5a");
    final androidx.sqlite.db.c.b _sqliteConfig = androidx.sqlite.db.c.b.a(configuration.b);
    _sqliteConfig.c(configuration.c);
    _sqliteConfig.b(_openCallback);
    final androidx.sqlite.db.c.b config = _sqliteConfig.a();
    return configuration.a.a(config);
  }

  @Override
  protected d createInvalidationTracker() {
    // Tables watched for changes. A new table must be listed here, or observers never see its
    // writes.
    return new d(this, "answer_cache_table", "firm_cache_table", "temp_cache_table");
  }

  @Override
  public void clearAllTables() {
    // Clearing must run off the main thread.
    super.assertNotMainThread();
    final androidx.sqlite.db.b _db = super.getOpenHelper().b();
    try {
      // The three deletes commit together or not at all.
      super.beginTransaction();
      _db.f("DELETE FROM `answer_cache_table`");
      _db.f("DELETE FROM `firm_cache_table`");
      _db.f("DELETE FROM `temp_cache_table`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete fails, so the transaction always ends. After that, a full WAL
      // checkpoint runs and its cursor is closed, and VACUUM runs only when y() is false.
      super.endTransaction();
      _db.s("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.y()) {
        _db.f("VACUUM");
      }
    }
  }

  @Override
  public AnswerDao answerDao() {
    // Double-checked lazy creation gives one DAO per database. The volatile field lets the
    // unsynchronized fast path see only a fully built DAO.
    if (_answerDao != null) {
      return _answerDao;
    } else {
      synchronized(this) {
        if(_answerDao == null) {
          _answerDao = new AnswerDao_Impl(this);
        }
        return _answerDao;
      }
    }
  }

  @Override
  public FirmDao firmDao() {
    // Same lazy pattern as answerDao.
    if (_firmDao != null) {
      return _firmDao;
    } else {
      synchronized(this) {
        if(_firmDao == null) {
          _firmDao = new FirmDao_Impl(this);
        }
        return _firmDao;
      }
    }
  }

  @Override
  public TempDao tempDao() {
    // Same lazy pattern as answerDao.
    if (_tempDao != null) {
      return _tempDao;
    } else {
      synchronized(this) {
        if(_tempDao == null) {
          _tempDao = new TempDao_Impl(this);
        }
        return _tempDao;
      }
    }
  }
}
