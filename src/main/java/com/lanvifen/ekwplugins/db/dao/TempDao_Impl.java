/*
 * Implements TempDao as a SQLite key/value cache over temp_cache_table through Room, where each
 * row holds a string key and value, a size and three long timestamps. The constructor builds the
 * write adapters and shared statements once. Each write method wraps its statement in its own
 * transaction, which commits only if the statement returns without throwing. Read methods build a
 * pooled query per call, bind the key arguments, and copy each cursor row into a TempCacheEntity
 * by column name. Every read closes the cursor and releases the query in finally. getSize totals
 * the size column across all rows.
 */
package com.lanvifen.ekwplugins.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvifen.ekwplugins.db.entity.TempCacheEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TempDao_Impl implements TempDao {
    /**
     * Database handle used by every transaction and query in this class.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole entity, replacing any existing row that clashes with it on a unique
     * constraint.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTempCacheEntity;

    /**
     * Deletes the row whose key equals the entity's key; the entity's other fields play no part.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTempCacheEntity;

    /**
     * Rewrites every column of the row matched by the entity's key.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfTempCacheEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public TempDao_Impl(RoomDatabase db) {
        this.__db = db;
        // The column order in the statement fixes the bind indexes: 1 key, 2 value, 3 size, 4
        // insertTime, 5 lastModify, 6 expireTime, so changing one requires changing the other.
        this.__insertionAdapterOfTempCacheEntity = new EntityInsertionAdapter<TempCacheEntity>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `temp_cache_table`(`key`,`value`,`size`,`insertTime`,`lastModify`,`expireTime`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TempCacheEntity value) {
                // Null strings go through bindNull and are stored as SQL NULL.
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getValue());
                }
                stmt.bindLong(3, value.getSize());
                stmt.bindLong(4, value.getInsertTime());
                stmt.bindLong(5, value.getLastModify());
                stmt.bindLong(6, value.getExpireTime());
            }
        };
        this.__deletionAdapterOfTempCacheEntity = new EntityDeletionOrUpdateAdapter<TempCacheEntity>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `temp_cache_table` WHERE `key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TempCacheEntity value) {
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
            }
        };
        this.__updateAdapterOfTempCacheEntity = new EntityDeletionOrUpdateAdapter<TempCacheEntity>(db) {
            @Override
            public String createQuery() {
                // The key fills both the SET list (index 1) and the WHERE clause (index 7), so the
                // row is found by its current key and its key column is rewritten to the same
                // value; OR ABORT makes a constraint violation abort the statement.
                return "UPDATE OR ABORT `temp_cache_table` SET `key` = ?,`value` = ?,`size` = ?,`insertTime` = ?,`lastModify` = ?,`expireTime` = ? WHERE `key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TempCacheEntity value) {
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getValue());
                }
                stmt.bindLong(3, value.getSize());
                stmt.bindLong(4, value.getInsertTime());
                stmt.bindLong(5, value.getLastModify());
                stmt.bindLong(6, value.getExpireTime());
                if (value.getKey() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getKey());
                }
            }
        };
        // Reused by deleteByKey; it matches on the key alone.
        this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM TEMP_CACHE_TABLE WHERE `key` = ? ";
            }
        };
        // Clears every row of the table in one statement.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM TEMP_CACHE_TABLE";
            }
        };
    }

    @Override
    public void insert(TempCacheEntity entity) {
        // endTransaction rolls back unless setTransactionSuccessful was reached, so an exception
        // from the adapter leaves the table unchanged.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTempCacheEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(TempCacheEntity... entities) {
        __db.beginTransaction();
        try {
            // All entities are written in one transaction, so either every insert lands or, if one
            // throws, none do.
            __insertionAdapterOfTempCacheEntity.insert(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(TempCacheEntity entity) {
        __db.beginTransaction();
        try {
            // A key with no matching row deletes nothing and is not treated as an error.
            __deletionAdapterOfTempCacheEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(TempCacheEntity entity) {
        __db.beginTransaction();
        try {
            __updateAdapterOfTempCacheEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(TempCacheEntity... entity) {
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the delete once per entity, all inside this one
            // transaction.
            __deletionAdapterOfTempCacheEntity.handleMultiple(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(TempCacheEntity... entity) {
        __db.beginTransaction();
        try {
            // Each entity updates only the row with its own key; an entity whose key has no row
            // changes nothing.
            __updateAdapterOfTempCacheEntity.handleMultiple(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByKey(String key) {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it is handed back even when execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null key binds NULL, and since `key = NULL` is never true in SQL, nothing is
            // deleted.
            if (key == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, key);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByKey.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        // Same acquire, execute, release order as deleteByKey, with no arguments to bind.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public TempCacheEntity queryByKey(String key) {
        // LIMIT 1 caps the result at one row, so the method returns the first match or null.
        final String _sql = "SELECT * FROM TEMP_CACHE_TABLE WHERE `key` = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in deleteByKey, a null key matches no row, so the method returns null.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are found by name, so the mapping does not depend on the column order of
            // SELECT *; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
            final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfInsertTime = _cursor.getColumnIndexOrThrow("insertTime");
            final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
            final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("expireTime");
            final TempCacheEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                final long _tmpInsertTime;
                _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
                final long _tmpLastModify;
                _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
                final long _tmpExpireTime;
                _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
                _result = new TempCacheEntity(_tmpKey, _tmpValue, _tmpInsertTime, _tmpLastModify, _tmpExpireTime);
                // The constructor takes no size, so size is filled in afterwards from the same
                // row.
                _result.setSize(_cursor.getInt(_cursorIndexOfSize));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TempCacheEntity> queryAll() {
        final String _sql = "SELECT * FROM TEMP_CACHE_TABLE";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
            final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfInsertTime = _cursor.getColumnIndexOrThrow("insertTime");
            final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
            final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("expireTime");
            // The list is presized to the row count; an empty table yields an empty list, never
            // null.
            final List<TempCacheEntity> _result = new ArrayList<TempCacheEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TempCacheEntity _item;
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                final long _tmpInsertTime;
                _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
                final long _tmpLastModify;
                _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
                final long _tmpExpireTime;
                _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
                _item = new TempCacheEntity(_tmpKey, _tmpValue, _tmpInsertTime, _tmpLastModify, _tmpExpireTime);
                _item.setSize(_cursor.getInt(_cursorIndexOfSize));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TempCacheEntity> queryByKeys(String[] keys) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM TEMP_CACHE_TABLE WHERE `key` in (");
        // keys must not be null, because its length is read here.
        final int _inputSize = keys.length;
        // appends one "?" placeholder per key
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // For three keys the SQL becomes `... in (?,?,?)`, and the loop below binds them to
        // indexes 1, 2 and 3 in array order; a key repeated in the array still returns its row
        // once, since IN only tests membership.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : keys) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
            final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfInsertTime = _cursor.getColumnIndexOrThrow("insertTime");
            final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
            final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("expireTime");
            // Rows come back in the order SQLite returns them, not in the order of keys.
            final List<TempCacheEntity> _result = new ArrayList<TempCacheEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TempCacheEntity _item_1;
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                final long _tmpInsertTime;
                _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
                final long _tmpLastModify;
                _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
                final long _tmpExpireTime;
                _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
                _item_1 = new TempCacheEntity(_tmpKey, _tmpValue, _tmpInsertTime, _tmpLastModify, _tmpExpireTime);
                _item_1.setSize(_cursor.getInt(_cursorIndexOfSize));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getSize() {
        // An aggregate without GROUP BY yields exactly one row even on an empty table, where sum
        // gives SQL NULL; the else branch only covers a cursor with no row.
        final String _sql = "SELECT sum(size) FROM TEMP_CACHE_TABLE";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
