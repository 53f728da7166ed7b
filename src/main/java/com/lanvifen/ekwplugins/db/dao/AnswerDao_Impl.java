/*
 * Binds the shared table DAO to answer_cache_table and builds each queried row as an
 * AnswerCacheEntity through its five-argument constructor.
 */
package com.lanvifen.ekwplugins.db.dao;

import androidx.room.RoomDatabase;

import com.lanvifen.ekwplugins.db.entity.AnswerCacheEntity;

/** The DAO over answer_cache_table. */
public final class AnswerDao_Impl extends CacheTableDao<AnswerCacheEntity> implements AnswerDao {
    public AnswerDao_Impl(RoomDatabase db) {
        super(db, "answer_cache_table", AnswerCacheEntity::new);
    }
}
