package com.lanvifen.ekwplugins.db.dao;

import com.lanvifen.ekwplugins.db.entity.BaseCacheEntity;

/**
 * The part of the three cache DAOs that EkCacheManager uses, so it can treat the tables alike.
 */
public interface CacheDao<T extends BaseCacheEntity> {
    void insert(T entity);

    void deleteByKey(String key);

    void deleteAll();

    T queryByKey(String key);
}
