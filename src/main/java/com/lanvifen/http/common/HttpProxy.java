/*
 * Singleton front for network calls: initClient stores one Http implementation, and each get,
 * post, download and upload call is passed straight to it with its arguments unchanged. initClient
 * must run before any request, because until then the request methods fail with a
 * NullPointerException. cancelTag and release instead do nothing when no client is set.
 */
package com.lanvifen.http.common;

import com.lanvifen.http.common.interfaces.CallBack;
import com.lanvifen.http.common.interfaces.Http;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.http.common.utils.Utils;

import java.util.Map;

/**
 * 网络请求代理: every request goes through the Http registered by initClient
 */
public class HttpProxy {

    private static final HttpProxy INSTANCE = new HttpProxy();

    /**
     * Null until initClient runs, and replaced by each later call.
     */
    private Http http;

    public static HttpProxy getInstance() {
        return INSTANCE;
    }

    public void initClient(Http http) {
        this.http = Utils.checkNotNull(http, "http must not be null");
    }

    /**
     * Every request method goes through this check, so a missing initClient shows up as this
     * message and not as a failure deeper in.
     */
    private Http http() {
        return Utils.checkNotNull(http, "call HttpProxy.initClient first");
    }

    public void get(String url, Object tag, Map<String, String> params, boolean isHttps, CallBack callBack) {
        http().get(url, tag, params, isHttps, callBack);
    }

    public void get(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean isHttps, CallBack callBack) {
        http().get(url, tag, headers, params, isHttps, callBack);
    }

    public void post(String url, Object tag, Map<String, String> params, boolean isHttps, CallBack callBack) {
        http().post(url, tag, params, isHttps, callBack);
    }

    public void post(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean isHttps, CallBack callBack) {
        http().post(url, tag, headers, params, isHttps, callBack);
    }

    public void download(String url, Object tag, Map<String, String> headers, String folder, String fileName, boolean isHttps, ProgressCallBack callBack) {
        http().download(url, tag, headers, folder, fileName, isHttps, callBack);
    }

    public void upload(String url, Object tag, Map<String, String> headers, Map<String, Object> params, boolean isHttps, ProgressCallBack callBack) {
        http().upload(url, tag, headers, params, isHttps, callBack);
    }

    /**
     * Unlike the request methods, this skips quietly when no client is set or the tag is null.
     */
    public void cancelTag(Object tag) {
        if (http != null && tag != null) {
            http.cancelTag(tag);
        }
    }

    public void release() {
        if (http != null) {
            http.release();
        }
    }
}
