/*
 * Keeps a string key-value cache in memory and saves a chosen subset to a serialized HashMap file
 * in the given directory. mData is what getData reads, and mDataToFile is the part written to
 * disk. Callers update both maps under the write lock. Saves run on one background thread that
 * also takes the write lock, so saves happen one at a time, in the order they were queued, and
 * never during a map update.
 */
package com.lanvifen.ekwplugins.utils;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>另存到文件</p>
 */
public class EkwH5CacheManager {

    private static final String CACHE_FILE = "webViewCache.dat";
    private String mStorePath;
    private HashMap<String, String> mData;
    private HashMap<String, String> mDataToFile;
    /**
     * Because there is only one worker thread, queued saves run one at a time in the order they
     * were submitted.
     */
    private ExecutorService mRWThread = Executors.newFixedThreadPool(1);
    /**
     * Guards both maps and the file, and is shared between callers and the save thread.
     */
    private ReentrantReadWriteLock mWRLock = new ReentrantReadWriteLock();

    /**
     * 创建manager
     *
     * @param filePath 存储路径
     */
    public EkwH5CacheManager(String filePath) {
        mStorePath = filePath;
        // Runs before either map exists; null means there was no file or it could not be read, so
        // both maps start empty.
        mDataToFile = readFromFile();
        if (mDataToFile == null) {
            mDataToFile = new HashMap<>();
            mData = new HashMap<>();
        } else {
            // This is a copy, so later memory-only writes never reach the map that gets saved.
            mData = new HashMap<>(mDataToFile);
        }
    }

    public void setData(String key, String value) {
        // Overwrites any existing value but keeps it in memory only, so the value is lost on
        // handleLowMemory or when the manager is rebuilt.
        setData(key, value, true, false);
    }

    /**
     * @param key     key
     * @param value   值
     * @param force   是否强制
     * @param toFile  是否保存到文件
     */
    public void setData(String key, String value, boolean force, boolean toFile) {
        mWRLock.writeLock().lock();
        // With force false, an existing key is left unchanged and nothing is saved; for example,
        // if "a" is already cached, setData("a","2",false,true) changes neither map.
        if (force || !mData.containsKey(key)) {
            mData.put(key, value);
            if (toFile) {
                mDataToFile.put(key, value);
                // Only queues the save; the worker waits for the write lock until this method
                // releases it, so it serializes the map after this update.
                saveToFile();
            }
        }
        mWRLock.writeLock().unlock();
    }


    /**
     * 获取内存中的缓存值
     *
     * @param key key
     * @return 内存值
     */
    public String getData(String key) {
        String result = null;
        mWRLock.readLock().lock();
        if (mData != null) {
            result = mData.get(key);
        }
        mWRLock.readLock().unlock();
        // A missing key and a stored null both come back as an empty string.
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * 低内存下只保存文件中的值，内存中的值予以清除。
     */
    public void handleLowMemory() {
        mWRLock.writeLock().lock();
        try {
            mData = null;
            // Drops memory-only entries and puts back the saved values for keys that were changed
            // in memory only.
            mData = new HashMap<>(mDataToFile);
        } finally {
            mWRLock.writeLock().unlock();
        }
    }

    /**
     * 保存文件
     */
    private void saveToFile() {
        mRWThread.execute(new Runnable() {
            @Override
            public void run() {
                File desFile = new File(mStorePath, CACHE_FILE);
                FileOutputStream fos = null;
                ObjectOutputStream oos;
                try {
                    // Held for the whole write so setData cannot change mDataToFile while it is
                    // being serialized; the whole map is rewritten on every save.
                    mWRLock.writeLock().lock();
                    fos = new FileOutputStream(desFile);
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(mDataToFile);
                    oos.flush();
                    oos.close();
                    fos.close();
                } catch (IOException e) {
                    LogUtils.e("tttt", e.getLocalizedMessage());
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    mWRLock.writeLock().unlock();
                }
            }
        });

    }

    /**
     * 读取文件
     *
     * @return 文件内容
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, String> readFromFile() {
        File desFile = new File(mStorePath, CACHE_FILE);
        // A missing file, or a directory at that path, gives null, which the constructor treats as
        // an empty cache.
        if (desFile.exists() && desFile.isFile()) {
            FileInputStream fis = null;
            try {
                mWRLock.readLock().lock();
                fis = new FileInputStream(desFile);
                ObjectInputStream ois = new ObjectInputStream(fis);
                HashMap<String, String> result = (HashMap<String, String>) ois.readObject();
                ois.close();
                fis.close();
                return result;
            } catch (IOException | ClassNotFoundException e) {
                // Corrupt or unreadable content is handled the same as a missing file.
                return null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
                mWRLock.readLock().unlock();
            }
        }
        return null;
    }


}
