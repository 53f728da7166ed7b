/*
 * Contract for a cached request: execute feeds a cache entry to a RequestCallback, convertResponse
 * wraps an entry as a Response, and cancel aborts the call.
 */
package com.zhuge;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;

public interface CacheCall<T> {

    void execute(CacheEntity<T> cacheEntity, RequestCallback<T> callback);

    void cancel();

    boolean isCanceled();

    Response<T> convertResponse(CacheEntity<T> cacheEntity);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    CacheEntity<T> getCacheEntity();
}
