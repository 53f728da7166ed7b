/*
 * Maps a page's type and persistence flag to one of three table names and runs each read or write
 * as a task on one worker thread, so tasks run in the order they were submitted. The constructor
 * queues the temp wipe before getInstance can return the instance, so the wipe runs ahead of any
 * caller's task. A write first reads the existing row to decide whether to overwrite it and to
 * keep its first insert time. A read picks a table, turns a missing row into an empty string and
 * posts the result to the main looper.
 */
package com.lanvifen.ekwplugins.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvifen.ekwplugins.db.CacheDatabase;
import com.lanvifen.ekwplugins.db.dao.CacheDao;
import com.lanvifen.ekwplugins.db.entity.AnswerCacheEntity;
import com.lanvifen.ekwplugins.db.entity.BaseCacheEntity;
import com.lanvifen.ekwplugins.db.entity.FirmCacheEntity;
import com.lanvifen.ekwplugins.db.entity.TempCacheEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * H5页面的本地缓存（setLocalCache / getLocalCache），存在CacheDatabase的三张表里：
 * type为answer、firm、temp时用同名的表；没有type时，persistent的数据进firm表，其余进temp表。
 * temp表只在本次运行内有效，每次启动后第一次使用时清空。
 * 读写都在一个后台线程里依次执行，读取的结果在主线程回调。
 */
public class EkCacheManager {

    public static final String TYPE_ANSWER = "answer";
    public static final String TYPE_FIRM = "firm";
    public static final String TYPE_TEMP = "temp";

    public interface CacheCallback {
        /**
         * @param callBack 页面传来的回调名
         * @param values   缓存的值，没有时为""
         */
        void handleCallback(String callBack, String values);
    }

    /**
     * Marked volatile so that the double-checked getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile EkCacheManager sInstance;

    private final CacheDatabase mDb;
    /**
     * With one thread, tasks run one at a time in submission order, so a set followed by a get for
     * the same key sees the write.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static EkCacheManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EkCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new EkCacheManager(context);
                }
            }
        }
        return sInstance;
    }

    private EkCacheManager(Context context) {
        mDb = CacheDatabase.getInstance(context);
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                mDb.tempDao().deleteAll();
            }
        });
    }

    /**
     * @param cover      key已有值时是否覆盖
     * @param persistent 没有type时决定存入firm表（长期）还是temp表（本次运行）
     */
    public void setData(String type, final String key, final String value, final boolean cover, boolean persistent) {
        // A null key is dropped silently and no task is queued.
        if (key == null) {
            return;
        }
        // For example, type "Answer" maps to answer, and a null type with persistent false maps to
        // temp.
        final String table = tableOf(type, persistent);
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                CacheDao<BaseCacheEntity> dao = daoOf(table);
                BaseCacheEntity old = dao.queryByKey(key);
                // With cover false an existing key keeps its old value; with cover true the
                // insert's REPLACE overwrites the row.
                if (old != null && !cover) {
                    return;
                }
                long now = System.currentTimeMillis();
                // An overwrite keeps the old row's insertTime and sets lastModify to now; a new
                // key gets now for both, and expireTime is always 0.
                dao.insert(newEntity(table, key, value, old == null ? now : old.getInsertTime(), now));
            }
        });
    }

    /**
     * 读取缓存值；没有type时先找firm表，再找temp表。
     */
    public void getData(final String type, final String key, final String callBack, final CacheCallback cacheCallback) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                BaseCacheEntity entity = null;
                if (key != null) {
                    // An unrecognized type, including null, falls through to a search of firm and
                    // then temp.
                    if (tableName(type) != null) {
                        entity = daoOf(tableName(type)).queryByKey(key);
                    } else {
                        entity = daoOf(TYPE_FIRM).queryByKey(key);
                        if (entity == null) {
                            entity = daoOf(TYPE_TEMP).queryByKey(key);
                        }
                    }
                }
                // A null key, a missing row and a stored null value all give the empty string.
                final String values = entity == null || entity.getValue() == null ? "" : entity.getValue();
                // Without a callback the lookup still runs, but its result is discarded.
                if (cacheCallback != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cacheCallback.handleCallback(callBack, values);
                        }
                    });
                }
            }
        });
    }

    /**
     * The table that type names, or null for none.
     */
    private static String tableName(String type) {
        // Matching ignores case, so "FIRM" and "Firm" both map to the lowercase constant that
        // daoOf and newEntity switch on.
        if (TYPE_ANSWER.equalsIgnoreCase(type)) {
            return TYPE_ANSWER;
        } else if (TYPE_FIRM.equalsIgnoreCase(type)) {
            return TYPE_FIRM;
        } else if (TYPE_TEMP.equalsIgnoreCase(type)) {
            return TYPE_TEMP;
        }
        return null;
    }

    private static String tableOf(String type, boolean persistent) {
        String table = tableName(type);
        if (table == null) {
            table = persistent ? TYPE_FIRM : TYPE_TEMP;
        }
        return table;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private CacheDao<BaseCacheEntity> daoOf(String table) {
        // Raw casts let the three typed DAOs share one return type; any name other than answer or
        // firm, temp included, gives the temp DAO.
        switch (table) {
            case TYPE_ANSWER:
                return (CacheDao) mDb.answerDao();
            case TYPE_FIRM:
                return (CacheDao) mDb.firmDao();
            default:
                return (CacheDao) mDb.tempDao();
        }
    }

    private static BaseCacheEntity newEntity(String table, String key, String value, long insertTime, long now) {
        switch (table) {
            case TYPE_ANSWER:
                return new AnswerCacheEntity(key, value, insertTime, now, 0);
            case TYPE_FIRM:
                return new FirmCacheEntity(key, value, insertTime, now, 0);
            default:
                return new TempCacheEntity(key, value, insertTime, now, 0);
        }
    }
}
