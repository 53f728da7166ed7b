/*
 * Names the cache policies a request can ask an Http implementation for.
 */
package com.lanvifen.http.common;

/**
 * 缓存模式
 */
public enum CacheMode {
    DEFAULT, NO_CACHE, IF_NONE_CACHE_REQUEST, FIRST_CACHE_THEN_REQUEST, REQUEST_FAILED_READ_CACHE
}
