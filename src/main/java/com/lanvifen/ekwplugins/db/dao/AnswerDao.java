package com.lanvifen.ekwplugins.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lanvifen.ekwplugins.db.entity.AnswerCacheEntity;

import java.util.List;

@Dao
public interface AnswerDao extends CacheDao<AnswerCacheEntity> {
    @Override
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AnswerCacheEntity entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(AnswerCacheEntity... entities);

    @Delete
    void delete(AnswerCacheEntity entity);

    @Delete
    void delete(AnswerCacheEntity... entity);

    @Update
    void update(AnswerCacheEntity entity);

    @Update
    void update(AnswerCacheEntity... entity);

    @Override
    @Query("DELETE FROM ANSWER_CACHE_TABLE WHERE `key` = :key ")
    void deleteByKey(String key);

    @Override
    @Query("DELETE FROM ANSWER_CACHE_TABLE")
    void deleteAll();

    @Override
    @Query("SELECT * FROM ANSWER_CACHE_TABLE WHERE `key` = :key LIMIT 1")
    AnswerCacheEntity queryByKey(String key);

    @Query("SELECT * FROM ANSWER_CACHE_TABLE")
    List<AnswerCacheEntity> queryAll();

    @Query("SELECT * FROM ANSWER_CACHE_TABLE WHERE `key` in (:keys)")
    List<AnswerCacheEntity> queryByKeys(String[] keys);

    @Query("SELECT sum(size) FROM ANSWER_CACHE_TABLE")
    long getSize();
}
