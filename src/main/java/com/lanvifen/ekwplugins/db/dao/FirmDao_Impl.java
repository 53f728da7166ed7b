/*
 * Binds the shared table DAO to firm_cache_table and builds each queried row as a FirmCacheEntity.
 */
package com.lanvifen.ekwplugins.db.dao;

import androidx.room.RoomDatabase;

import com.lanvifen.ekwplugins.db.entity.FirmCacheEntity;

/** The DAO over firm_cache_table. */
public final class FirmDao_Impl extends CacheTableDao<FirmCacheEntity> implements FirmDao {
    public FirmDao_Impl(RoomDatabase db) {
        super(db, "firm_cache_table", FirmCacheEntity::new);
    }
}
