/*
 * Runs the four CacheDao operations against one table whose name is fixed at construction and
 * spliced into every SQL string. The constructor builds one insertion adapter and two shared
 * delete statements. Each write runs inside a transaction on the database, and the delete
 * statements go back to their holder after use. A read binds a one-slot query, maps the first row
 * to an entity through the Row factory, and then copies the stored size over the size the entity's
 * constructor computed.
 */
package com.lanvifen.ekwplugins.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvifen.ekwplugins.db.entity.BaseCacheEntity;

/**
 * CacheDao over one cache table, written the way TempDao_Impl (Room's code for the temp table)
 * does it: the answer and firm tables share it. Each write runs in its own transaction.
 */
abstract class CacheTableDao<E extends BaseCacheEntity> implements CacheDao<E> {

    /** Makes the table's entity from a row. */
    interface Row<E> {
        /**
         * Takes the stored columns in this order but not size, which queryByKey sets afterwards.
         */
        E of(String key, String value, long insertTime, long lastModify, long expireTime);
    }

    private final RoomDatabase db;
    private final String table;
    private final Row<E> row;
    private final EntityInsertionAdapter<E> insertion;
    private final SharedSQLiteStatement deleteByKey;
    private final SharedSQLiteStatement deleteAll;

    CacheTableDao(RoomDatabase db, String table, Row<E> row) {
        this.db = db;
        this.table = table;
        this.row = row;
        this.insertion = new EntityInsertionAdapter<E>(db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a second insert with the same key overwrite the row
                // instead of failing; bind below fills the six placeholders by position.
                return "INSERT OR REPLACE INTO `" + table + "`(`key`,`value`,`size`,`insertTime`,`lastModify`,`expireTime`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, E value) {
                stmt.bindString(1, value.getKey());
                // A null value is stored as SQL NULL, while the key is bound without a check
                // because the entity declares it non-null.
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
        this.deleteByKey = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `" + table + "` WHERE `key` = ?";
            }
        };
        this.deleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `" + table + "`";
            }
        };
    }

    @Override
    public void insert(E entity) {
        db.beginTransaction();
        try {
            insertion.insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteByKey(String key) {
        SupportSQLiteStatement stmt = deleteByKey.acquire();
        // A null key binds NULL, and `key` = NULL matches no row in SQL, so nothing is deleted.
        if (key == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, key);
        }
        execute(deleteByKey, stmt);
    }

    @Override
    public void deleteAll() {
        execute(deleteAll, deleteAll.acquire());
    }

    /**
     * Runs a shared statement inside a transaction; the release in finally returns it to its
     * holder even when the update throws, so the next acquire can reuse it.
     */
    private void execute(SharedSQLiteStatement shared, SupportSQLiteStatement stmt) {
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            shared.release(stmt);
        }
    }

    @Override
    public E queryByKey(String key) {
        // The second argument gives the pooled query one bind slot.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `" + table + "` WHERE `key` = ? LIMIT 1", 1);
        if (key == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, key);
        }
        Cursor cursor = db.query(statement);
        try {
            // An empty result gives null, which EkCacheManager treats as having no cached value.
            if (!cursor.moveToFirst()) {
                return null;
            }
            E result = row.of(cursor.getString(cursor.getColumnIndexOrThrow("key")),
                    cursor.getString(cursor.getColumnIndexOrThrow("value")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("insertTime")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("lastModify")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("expireTime")));
            // Replaces the size the constructor derived from the value with the stored column, so
            // the row keeps the size it was written with.
            result.setSize(cursor.getInt(cursor.getColumnIndexOrThrow("size")));
            return result;
        } finally {
            // The cursor and the pooled query are both released on every path, including the early
            // null return.
            cursor.close();
            statement.release();
        }
    }
}
