/*
 * Room DAO for the firm table that uses only the four CacheDao methods.
 */
package com.lanvifen.ekwplugins.db.dao;

import androidx.room.Dao;

import com.lanvifen.ekwplugins.db.entity.FirmCacheEntity;

@Dao
public interface FirmDao extends CacheDao<FirmCacheEntity> {
}
