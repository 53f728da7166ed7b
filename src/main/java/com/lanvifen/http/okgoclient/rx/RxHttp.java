/*
 * Builds OkGo GET, POST, HEAD, DELETE and PUT requests through one shared instance. Each request
 * is tagged with its url, given the common params from ConfigManager's config, and handed to
 * ConfigManager.checkOkHttpClient together with an https flag. The flag is one-shot state on the
 * instance: isHttps(...) sets it, the next request method consumes it, and checkOkHttpClient
 * resets it to the class default. Callers therefore chain isHttps before the request method, e.g.
 * getInstance().isHttps(true).get(url).
 */
package com.lanvifen.http.okgoclient.rx;

import androidx.annotation.NonNull;

import com.lanvifen.http.okgoclient.ConfigManager;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.HeadRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.request.base.Request;

import java.util.Map;

/**
 * Rx框架的封装，http方式
 */

@SuppressWarnings("unused")
public class RxHttp {

    //====================================静态常量===========================================//

    private static final boolean HTTPS_DEFAULT = false;
    //====================================成员变量===========================================//

    protected boolean isHttps = HTTPS_DEFAULT;// 默认不用https请求
    /**
     * Captured once in the constructor; addParams reads ConfigManager.getInstance() directly
     * instead.
     */
    protected ConfigManager configManager;
    private static RxHttp instance;

    protected RxHttp() {
        configManager = ConfigManager.getInstance();
        // Runs once for each created instance, and RxHttps goes through this constructor as well.
        RxUtils.initErrorHandler();
    }

    public static RxHttp getInstance() {
        if (instance == null)
            instance = new RxHttp();

        return instance;
    }

    //====================================网络请求方式===========================================//

    public <T> GetRequest<T> get(String url) {
        GetRequest<T> request = OkGo.get(url);
        // Each request's tag is its url, so requests built for the same url share a tag.
        request.tag(url);
        addParams(request);
        checkOkHttpClient(request);
        return request;
    }

    public <T> PostRequest<T> post(String url) {
        PostRequest<T> request = OkGo.post(url);
        request.tag(url);
        addParams(request);
        checkOkHttpClient(request);
        return request;
    }

    public <T> HeadRequest<T> head(String url) {
        HeadRequest<T> request = OkGo.head(url);
        request.tag(url);
        addParams(request);
        checkOkHttpClient(request);
        return request;
    }

    public <T> DeleteRequest<T> delete(String url) {
        DeleteRequest<T> request = OkGo.delete(url);
        request.tag(url);
        addParams(request);
        checkOkHttpClient(request);
        return request;
    }

    public <T> PutRequest<T> put(String url) {
        PutRequest<T> request = OkGo.put(url);
        request.tag(url);
        addParams(request);
        checkOkHttpClient(request);
        return request;
    }

    //====================================不对外方法===========================================//

    private void addParams(Request request) {
        Map<String, String> params = ConfigManager.getInstance().getConfig().getParams();
        // Config params are added only when present and non-empty; a null map leaves the request
        // untouched.
        if (params != null && !params.isEmpty())
            request.params(params);

    }

    public void checkOkHttpClient(@NonNull Request request) {
        configManager.checkOkHttpClient(request, isHttps);
        // Resets after every request, so isHttps(true) affects exactly one request; a call to
        // isHttps with no request after it leaves the flag set for whichever request comes next.
        isHttps = HTTPS_DEFAULT;
    }

    //====================================对外暴露的方法===========================================//

    public RxHttp isHttps(boolean isHttps) {
        this.isHttps = isHttps;
        return this;
    }
}
