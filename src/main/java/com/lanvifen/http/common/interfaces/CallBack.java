/*
 * Events a request reports to its caller: start, success, a cached result, an error with a toast
 * code, and finish.
 */
package com.lanvifen.http.common.interfaces;

/**
 * 网络请求回调
 */
public interface CallBack {

    void onStart();

    void onSuccess(String result);

    void onCacheSuccess(String result);

    void onError(int toastCode, Throwable throwable);

    void onFinish();
}
