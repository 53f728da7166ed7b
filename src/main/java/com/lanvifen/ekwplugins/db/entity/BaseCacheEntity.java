package com.lanvifen.ekwplugins.db.entity;

import androidx.annotation.NonNull;
import androidx.room.PrimaryKey;

/**
 * Row layout shared by the three cache tables: a text key, its value, the value's length and the
 * times it was inserted, last changed and expires at (ms; 0 means it does not expire).
 */
public abstract class BaseCacheEntity {
    @PrimaryKey
    @NonNull
    private String key;
    private String value;
    private int size;
    private long insertTime;
    private long lastModify;
    private long expireTime;

    public BaseCacheEntity(@NonNull String key, String value, long insertTime, long lastModify, long expireTime) {
        this.key = key;
        this.value = value;
        this.size = value == null ? 0 : value.length();
        this.insertTime = insertTime;
        this.lastModify = lastModify;
        this.expireTime = expireTime;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public long getLastModify() {
        return lastModify;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
