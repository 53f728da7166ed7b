/*
 * Declares the Room database behind three cache tables (answer, firm and temp), each reached
 * through its own DAO. getInstance hands out one shared instance per process.
 */
package com.lanvifen.ekwplugins.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.Room;

import com.lanvifen.ekwplugins.db.dao.AnswerDao;
import com.lanvifen.ekwplugins.db.dao.FirmDao;
import com.lanvifen.ekwplugins.db.dao.TempDao;
import com.lanvifen.ekwplugins.db.entity.AnswerCacheEntity;
import com.lanvifen.ekwplugins.db.entity.FirmCacheEntity;
import com.lanvifen.ekwplugins.db.entity.TempCacheEntity;

@Database(entities = {AnswerCacheEntity.class, FirmCacheEntity.class, TempCacheEntity.class}, version = 1)
public abstract class CacheDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "lanvifen_js_cache.db";

    public abstract AnswerDao answerDao();
    public abstract FirmDao firmDao();
    public abstract TempDao tempDao();

    private static volatile CacheDatabase mInstance;

    // Double-checked locking on the volatile field builds the database at most once, even when
    // threads race. The application context keeps the singleton from holding an Activity. After
    // the first call, the context argument is ignored.
    public static CacheDatabase getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CacheDatabase.class) {
                if (mInstance == null) {
                    mInstance = Room.databaseBuilder(context.getApplicationContext(), CacheDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return mInstance;
    }
}
