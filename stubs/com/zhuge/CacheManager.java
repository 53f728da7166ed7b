/*
 * Stand-in for OkGo's response cache (see com.lzy.okgo.OkGo), under the name this app's copy of the
 * library gives it. The app runs with CacheMode.NO_CACHE, so nothing is ever stored: clear() has
 * nothing to remove.
 */
package com.zhuge;

public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public boolean clear() {
        return true;
    }
}
