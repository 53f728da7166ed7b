/*
 * Stand-in for OkGo's request (see com.lzy.okgo.OkGo): url, params, headers and the client that
 * runs it, with callbacks delivered on the main thread.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.zhuge.HttpCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;
    protected OkHttpClient client;
    protected CacheMode cacheMode;
    protected Converter<T> converter;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final Map<String, List<String>> urlParams = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
        headers.putAll(OkGo.getInstance().getCommonHeaders());
        // The cache mode is only stored: this stub never caches a response or reads one back,
        // whatever the mode, unlike OkGo.
        cacheMode = OkGo.getInstance().getCacheMode();
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public OkHttpClient getClient() {
        return client != null ? client : OkGo.getInstance().getOkHttpClient();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                params(entry.getKey(), entry.getValue(), isReplace);
            }
        }
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return (R) this;
        }
        List<String> values = urlParams.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, float value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, char value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    protected HttpUrl.Builder urlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder;
    }

    /** The OkHttp request, with the body from {@link #generateRequestBody()} where one is sent. */
    protected abstract okhttp3.Request generateRequest(RequestBody body);

    protected RequestBody generateRequestBody() {
        return null;
    }

    protected okhttp3.Request.Builder requestBuilder(HttpUrl httpUrl) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl).tag(tag);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public Call getRawCall() {
        return getClient().newCall(generateRequest(generateRequestBody()));
    }

    /** Runs the request on this thread. */
    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /** Runs the request in the background; the callback converts the body and hears of it on the main thread. */
    public void execute(final HttpCallback<T> callback) {
        final android.os.Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> callback.onStart(this));
        final RequestBody body = wrapBody(generateRequestBody(), callback);
        getClient().newCall(generateRequest(body)).enqueue(new Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retried < OkGo.getInstance().getRetryCount()) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliver(Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                Response<T> response;
                // Every status outside 200 to 299 fails here without conversion, while the real
                // OkGo fails only on 404 and 5xx and hands other codes to the converter.
                if (!rawResponse.isSuccessful()) {
                    response = Response.error(new HttpException(rawResponse.code(), rawResponse.message()), rawResponse);
                    rawResponse.close();
                } else {
                    try {
                        response = Response.success(callback.convertResponse(rawResponse), rawResponse);
                    } catch (Throwable throwable) {
                        response = Response.error(throwable, rawResponse);
                    }
                }
                deliver(response);
            }

            private void deliver(Response<T> response) {
                delivery.post(() -> {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                    callback.onFinish();
                });
            }
        });
    }

    /** The hook for upload progress; bodies that report none are sent as they are. */
    protected RequestBody wrapBody(RequestBody body, HttpCallback<T> callback) {
        return body;
    }
}
