/*
 * Room DAO for temp_cache_table; Room builds its queries from the annotations, and it adds batch
 * insert, delete, update, list and size queries to the CacheDao ones.
 */
package com.lanvifen.ekwplugins.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lanvifen.ekwplugins.db.entity.TempCacheEntity;

import java.util.List;

@Dao
public interface TempDao extends CacheDao<TempCacheEntity> {
    /**
     * REPLACE overwrites any existing row that has the same key instead of failing.
     */
    @Override
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TempCacheEntity entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(TempCacheEntity... entities);

    @Delete
    void delete(TempCacheEntity entity);

    @Delete
    void delete(TempCacheEntity... entity);

    @Update
    void update(TempCacheEntity entity);

    @Update
    void update(TempCacheEntity... entity);

    @Override
    @Query("DELETE FROM TEMP_CACHE_TABLE WHERE `key` = :key ")
    void deleteByKey(String key);

    /**
     * EkCacheManager calls this once per run to empty the table.
     */
    @Override
    @Query("DELETE FROM TEMP_CACHE_TABLE")
    void deleteAll();

    @Override
    @Query("SELECT * FROM TEMP_CACHE_TABLE WHERE `key` = :key LIMIT 1")
    TempCacheEntity queryByKey(String key);

    @Query("SELECT * FROM TEMP_CACHE_TABLE")
    List<TempCacheEntity> queryAll();

    @Query("SELECT * FROM TEMP_CACHE_TABLE WHERE `key` in (:keys)")
    List<TempCacheEntity> queryByKeys(String[] keys);

    /**
     * Sums the stored size column, which BaseCacheEntity sets to each value's character length and
     * 0 for a null value.
     */
    @Query("SELECT sum(size) FROM TEMP_CACHE_TABLE")
    long getSize();
}
