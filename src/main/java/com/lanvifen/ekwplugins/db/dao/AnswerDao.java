/*
 * Room DAO for the answer table that adds nothing to CacheDao's four methods.
 */
package com.lanvifen.ekwplugins.db.dao;

import androidx.room.Dao;

import com.lanvifen.ekwplugins.db.entity.AnswerCacheEntity;

@Dao
public interface AnswerDao extends CacheDao<AnswerCacheEntity> {
}
