/*
 * Contract for the client that performs requests; HttpProxy forwards its calls to the one
 * implementation registered through initClient. The overloads add headers, a CacheMode, a
 * multipart flag, or a raw body with its media type. Download and upload report through a
 * ProgressCallBack, and the tag passed with a request is the key that cancelTag takes.
 */
package com.lanvifen.http.common.interfaces;

import com.lanvifen.http.common.CacheMode;

import java.util.Map;

/**
 * 网络请求的实现
 */
public interface Http {

    void get(String url, Object tag, Map<String, String> params, boolean isHttps, CallBack callBack);

    void get(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean isHttps, CallBack callBack);

    void get(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean isHttps, CacheMode cacheMode, CallBack callBack);

    void post(String url, Object tag, Map<String, String> params, boolean isHttps, CallBack callBack);

    void post(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean isHttps, CallBack callBack);

    void post(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean isHttps, CacheMode cacheMode, CallBack callBack);

    void post(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean isHttps, boolean isMultiPart, CacheMode cacheMode, CallBack callBack);

    /**
     * Takes a raw content string and its media type in place of a params map.
     */
    void post(String url, Object tag, Map<String, String> headers, String content, String mediaType, boolean isHttps, CallBack callBack);

    void post(String url, Object tag, Map<String, String> headers, String content, String mediaType, boolean isHttps, CacheMode cacheMode, CallBack callBack);

    void download(String url, Object tag, Map<String, String> headers, String folder, String fileName, boolean isHttps, ProgressCallBack callBack);

    /**
     * Upload params map to Object values, unlike the String params of get and post.
     */
    void upload(String url, Object tag, Map<String, String> headers, Map<String, Object> params, boolean isHttps, ProgressCallBack callBack);

    void clearCache();

    void cancelTag(Object tag);

    void cancelAll();

    void release();
}
