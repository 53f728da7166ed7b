/*
 * Room row for temp_cache_table with no fields of its own; the base constructor stores the five
 * arguments and derives size.
 */
package com.lanvifen.ekwplugins.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "temp_cache_table")
public class TempCacheEntity extends BaseCacheEntity {

    public TempCacheEntity(@NonNull String key, String value, long insertTime, long lastModify, long expireTime) {
        super(key, value, insertTime, lastModify, expireTime);
    }
}
