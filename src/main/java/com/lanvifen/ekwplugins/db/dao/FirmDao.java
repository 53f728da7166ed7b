package com.lanvifen.ekwplugins.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lanvifen.ekwplugins.db.entity.FirmCacheEntity;

import java.util.List;

@Dao
public interface FirmDao extends CacheDao<FirmCacheEntity> {
    @Override
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FirmCacheEntity entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(FirmCacheEntity... entities);

    @Delete
    void delete(FirmCacheEntity entity);

    @Delete
    void delete(FirmCacheEntity... entity);

    @Update
    void update(FirmCacheEntity entity);

    @Update
    void update(FirmCacheEntity... entity);

    @Override
    @Query("DELETE FROM FIRM_CACHE_TABLE WHERE `key` = :key ")
    void deleteByKey(String key);

    @Override
    @Query("DELETE FROM FIRM_CACHE_TABLE")
    void deleteAll();

    @Override
    @Query("SELECT * FROM FIRM_CACHE_TABLE WHERE `key` = :key LIMIT 1")
    FirmCacheEntity queryByKey(String key);

    @Query("SELECT * FROM FIRM_CACHE_TABLE")
    List<FirmCacheEntity> queryAll();

    @Query("SELECT * FROM FIRM_CACHE_TABLE WHERE `key` in (:keys)")
    List<FirmCacheEntity> queryByKeys(String[] keys);

    @Query("SELECT sum(size) FROM FIRM_CACHE_TABLE")
    long getSize();
}
