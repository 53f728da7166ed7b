/*
 * Adapts the project's Http interface onto the OkGo library. The constructor pushes a Config into
 * ConfigManager and into the global OkGo singleton. Each get, post, download or upload then builds
 * an OkGo request, adds headers and params, and lets ConfigManager pick a client from isHttps. It
 * executes the request with an anonymous callback that forwards events to the caller's CallBack or
 * ProgressCallBack. Failures become a ResultException; an HTTPS failure with a toast code from
 * 1100 to 1199 may flip ConfigManager to skip HTTPS and re-run the same request. Cancelling works
 * on both of ConfigManager's clients, and clearing uses CacheManager.
 */
package com.lanvifen.http.okgoclient;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.http.common.CacheMode;
import com.lanvifen.http.common.Config;
import com.lanvifen.http.common.interfaces.CallBack;
import com.lanvifen.http.common.interfaces.Http;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.http.common.utils.Utils;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.network.NetworkReceiver;
import com.lanvifen.http.okgoclient.utils.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.BodyRequest;
import com.lzy.okgo.request.base.Request;
import com.zhuge.CacheManager;
import com.zhuge.FileCallback;
import com.zhuge.OkLogger;
import com.zhuge.AbstractCallback;
import com.zhuge.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

public class OkGoWrapper implements Http {

    /**
     * Kept only so initOkGo can pass it to OkGo.init.
     */
    private Application application;

    /**
     * Never null after construction. It supplies the global params added to every form and upload
     * request, the default download folder, and the flag that allows the skip-HTTPS retry.
     */
    private Config config;

    /**
     * Cached reference to the ConfigManager singleton. It chooses the client for each request and
     * holds the skip-HTTPS state that autoRetryRequest changes.
     */
    private ConfigManager configManager;

    /**
     * Delegates with ConfigManager's default config, as the two-argument constructor would also do
     * for a null config.
     */
    public OkGoWrapper(@NonNull Application application) {
        this(application, ConfigManager.getDefaultConfig(application));
    }

    public OkGoWrapper(@NonNull Application application, @Nullable Config config) {
        Utils.checkNotNull(application, "application must not be null");
        // A null config falls back to the default, so later code can read config without null
        // checks.
        if (config == null) {
            config = ConfigManager.getDefaultConfig(application);
        }
        this.application = application;
        this.config = config;
        // ConfigManager is initialized before initOkGo because initOkGo may read ConfigManager's
        // plain OkHttpClient.
        configManager = ConfigManager.getInstance();
        configManager.init(application, config);
        initOkGo(config);
    }

    /**
     * Configures the OkGo singleton, so these settings apply to every request later made through
     * OkGo, not just through this wrapper.
     */
    private void initOkGo(@NonNull Config config) {
        OkGo okGo = OkGo.getInstance();
        okGo.init(application);
        okGo.setCacheTime(config.getCacheTime());
        okGo.setRetryCount(config.getRetryCount());
        Map<String, String> headers = config.getHeaders();
        // Config headers become OkGo common headers sent with every request; per-request headers
        // are added separately by addHeaders.
        if (headers != null && !headers.isEmpty()) {
            HttpHeaders httpHeaders = new HttpHeaders();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpHeaders.put(entry.getKey(), entry.getValue());
            }
            okGo.addCommonHeaders(httpHeaders);
        }
        // Logging is switched off whatever the config says.
        OkLogger.setDebug(false);
        // A null result leaves OkGo's own default cache mode in place.
        com.lzy.okgo.cache.CacheMode cacheMode = covert(config.getCacheMode());
        if (cacheMode != null) {
            okGo.setCacheMode(cacheMode);
        }
        // Without HTTPS enabled, OkGo's client is replaced with ConfigManager's plain client.
        // Otherwise OkGo keeps its client and the choice is made per request in checkOkHttpClient.
        if (!config.isEnableHttps()) {
            okGo.setOkHttpClient(ConfigManager.getInstance().getOkHttpClient());
        }
    }

    /**
     * Maps the project's CacheMode one-to-one onto OkGo's enum. Null or unmatched values return
     * null, which every caller treats as "leave the mode unset".
     */
    private com.lzy.okgo.cache.CacheMode covert(CacheMode cacheMode) {
        if (cacheMode == null) {
            return null;
        }
        switch (cacheMode) {
            case DEFAULT:
                return com.lzy.okgo.cache.CacheMode.DEFAULT;
            case NO_CACHE:
                return com.lzy.okgo.cache.CacheMode.NO_CACHE;
            case IF_NONE_CACHE_REQUEST:
                return com.lzy.okgo.cache.CacheMode.IF_NONE_CACHE_REQUEST;
            case FIRST_CACHE_THEN_REQUEST:
                return com.lzy.okgo.cache.CacheMode.FIRST_CACHE_THEN_REQUEST;
            case REQUEST_FAILED_READ_CACHE:
                return com.lzy.okgo.cache.CacheMode.REQUEST_FAILED_READ_CACHE;
            default:
                return null;
        }
    }

    /**
     * Used only by upload. Each non-null value is passed to the params overload matching its
     * runtime type. For example, {"name":"a","age":3,"photo":file} adds a String, an int and a
     * file part. Values of other types, such as Short or List, are silently dropped, and a File is
     * dropped unless the request carries a body.
     */
    private void packageParams(Request request, Map<String, Object> params) {
        // Global params from the config go onto the request even when the caller passes none.
        request.params(config.getParams());
        if (params == null || params.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (value instanceof String) {
                request.params(key, (String) value);
            } else if (value instanceof Boolean) {
                request.params(key, (Boolean) value);
            } else if (value instanceof Integer) {
                request.params(key, (Integer) value);
            } else if (value instanceof Float) {
                request.params(key, (Float) value);
            } else if (value instanceof Double) {
                request.params(key, (Double) value);
            } else if (value instanceof Long) {
                request.params(key, (Long) value);
            } else if (value instanceof Character) {
                request.params(key, (Character) value);
            } else if (value instanceof File && request instanceof BodyRequest) {
                BodyRequest bodyRequest = (BodyRequest) request;
                bodyRequest.params(key, (File) value);
            }
        }
    }

    /**
     * Adds per-request headers on top of the OkGo common headers; a null or empty map is a no-op.
     */
    private void addHeaders(Request request, Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.headers(entry.getKey(), entry.getValue());
        }
    }

    /**
     * String-only counterpart of packageParams for get and form post: config params first, then
     * the caller's map in one call.
     */
    private void addParams(Request request, Map<String, String> params) {
        request.params(config.getParams());
        if (params == null || params.isEmpty()) {
            return;
        }
        request.params(params, true);
    }

    /**
     * Shared by get and every post variant. It maps OkGo's StringCallback events onto the caller's
     * CallBack, which may be null, and then only the library side runs.
     */
    private void handleCallBack(@NonNull Request request, boolean isHttps, @Nullable CallBack callBack) {
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callBack != null) {
                    callBack.onFinish();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // The success body is passed through as a raw String; no parsing happens here.
                if (callBack != null) {
                    callBack.onSuccess(response.body());
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                if (callBack != null) {
                    callBack.onCacheSuccess(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Throwable throwable = response.getException();
                // A stream reset with CANCEL is treated as a deliberate cancellation. It is
                // dropped without calling the caller's onError and without retrying.
                if (throwable != null && (throwable instanceof StreamResetException) &&
                        ((StreamResetException) throwable).errorCode == ErrorCode.CANCEL) {
                    return;
                }
                ResultException result = ResultException.createResultException(response);
                // Passing this callback to the retry means the re-executed request reports to the
                // same CallBack. When a retry starts, the error is not reported.
                if (autoRetryRequest(result, request, isHttps, this)) {
                    return;
                }
                if (callBack != null) {
                    callBack.onError(result.getToastCode(), result);
                }
            }
        });
    }

    /**
     * Returns true only when it has re-executed the request. Requests not marked isHttps never
     * retry. For example, toast code 1105 with skip enabled sets skip-HTTPS and re-runs unless
     * checkOkHttpClient returns true; code 1200 or skip disabled returns false, and the error goes
     * to the caller.
     */
    private boolean autoRetryRequest(ResultException result, Request request, boolean isHttps, AbstractCallback callback) {
        //未执行请求
        if (result == null || !isHttps) {
            return false;
        }
        int toastCode = result.getToastCode();
        if (1100 <= toastCode && toastCode < 1200 && config.isEnableSkipHttps()) {
            // The flag is set on the shared ConfigManager, and nothing here resets it, so later
            // requests see it too.
            configManager.setSkipHttps(true);
            // A true result means no retry is attempted; the original error is reported instead.
            if (configManager.checkOkHttpClient(request, true)) {
                return false;
            }
            request.execute(callback);
            return true;
        }
        return false;
    }

    /**
     * Convenience overload with no extra headers.
     */
    @Override
    public void get(@NonNull String url, @Nullable Object tag, @Nullable Map<String, String> params, boolean isHttps, @Nullable CallBack callBack) {
        get(url, tag, null, params, isHttps, callBack);
    }

    /**
     * Delegates with a null cache mode, so the global OkGo mode applies.
     */
    @Override
    public void get(@NonNull String url, @Nullable Object tag, Map<String, String> headers, @Nullable Map<String, String> params, boolean isHttps, @Nullable CallBack callBack) {
        get(url, tag, headers, params, isHttps, null, callBack);
    }

    /**
     * Steps run in a fixed order: headers, params, client selection, optional cache mode, then
     * execution through handleCallBack. The result of checkOkHttpClient is ignored here.
     */
    @Override
    public void get(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean isHttps, CacheMode cacheMode, CallBack callBack) {
        GetRequest request = OkGo.get(url);
        request.tag(tag);
        addHeaders(request, headers);
        addParams(request, params);
        configManager.checkOkHttpClient(request, isHttps);
        com.lzy.okgo.cache.CacheMode mode = covert(cacheMode);
        if (mode != null) {
            request.cacheMode(mode);
        }
        handleCallBack(request, isHttps, callBack);
    }

    @Override
    public void post(@NonNull String url, @Nullable Object tag, @Nullable Map<String, String> params, boolean isHttps, @Nullable CallBack callBack) {
        // Convenience overload with no extra headers.
        post(url, tag, null, params, isHttps, callBack);
    }

    @Override
    public void post(@NonNull String url, @Nullable Object tag, Map<String, String> headers, @Nullable Map<String, String> params, boolean isHttps, @Nullable CallBack callBack) {
        // Delegates with a null cache mode.
        post(url, tag, headers, params, isHttps, null, callBack);
    }

    @Override
    public void post(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean isHttps, CacheMode cacheMode, CallBack callBack) {
        // Form post without multipart encoding.
        this.post(url, tag, headers, params, isHttps, false, cacheMode, callBack);
    }

    @Override
    public void post(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean isHttps, boolean isMultiPart, CacheMode cacheMode, CallBack callBack) {
        // tag() returns the base request type, so a cast is needed before isMultipart can be
        // called.
        PostRequest request = OkGo.post(url);
        ((PostRequest) request.tag(tag)).isMultipart(isMultiPart);
        addHeaders(request, headers);
        addParams(request, params);
        configManager.checkOkHttpClient(request, isHttps);
        com.lzy.okgo.cache.CacheMode mode = covert(cacheMode);
        if (mode != null) {
            request.cacheMode(mode);
        }
        handleCallBack(request, isHttps, callBack);
    }

    @Override
    public void post(@NonNull String url, @Nullable Object tag, Map<String, String> headers, String content, String mediaType, boolean isHttps, @Nullable CallBack callBack) {
        // Delegates with a null cache mode.
        post(url, tag, headers, content, mediaType, isHttps, null, callBack);
    }

    /**
     * Sends content as the raw body with the given media type. addParams is not called, so the
     * config's global params are not attached to these requests.
     */
    @Override
    public void post(String url, Object tag, Map<String, String> headers, String content, String mediaType, boolean isHttps, CacheMode cacheMode, CallBack callBack) {
        PostRequest request = OkGo.post(url);
        request.tag(tag);
        addHeaders(request, headers);
        request.upString(content, MediaType.parse(mediaType));
        configManager.checkOkHttpClient(request, isHttps);
        com.lzy.okgo.cache.CacheMode mode = covert(cacheMode);
        if (mode != null) {
            request.cacheMode(mode);
        }
        handleCallBack(request, isHttps, callBack);
    }

    /**
     * Downloads with caching forced off. A null folder falls back to the config folder, and a null
     * fileName is taken from the URL. On success the caller gets the saved file's absolute path;
     * progress arrives as fraction, bytes so far and total bytes.
     */
    @Override
    public void download(@NonNull String url, @Nullable Object tag, Map<String, String> headers, @Nullable String folder, @Nullable String fileName, boolean isHttps, @Nullable ProgressCallBack callBack) {
        GetRequest request = OkGo.get(url);
        request.cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE).tag(tag);
        addHeaders(request, headers);
        configManager.checkOkHttpClient(request, isHttps);
        if (folder == null) {
            folder = config.getFolder();
        }
        if (fileName == null) {
            fileName = FileUtils.getFileNameFromUrl(url);
        }
        request.execute(new FileCallback(folder, fileName) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callBack != null) {
                    callBack.onFinish();
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                if (callBack != null) {
                    callBack.onSuccess(response.body().getAbsolutePath());
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                if (callBack != null) {
                    callBack.onProgress(progress.fraction, progress.currentSize, progress.totalSize);
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                Throwable throwable = response.getException();
                throwable.printStackTrace();
                // Here a CANCEL reset is swallowed only while NetworkReceiver reports the network
                // as available. The same reset while offline goes through retry and onError like
                // any other failure.
                if (throwable != null && (throwable instanceof StreamResetException) &&
                        ((StreamResetException) throwable).errorCode == ErrorCode.CANCEL &&
                        NetworkReceiver.getInstance().isAvailable()) {
                    return;
                }
                ResultException result = ResultException.createResultException(response);
                // The retry uses the same FileCallback, so the file goes to the same folder and
                // name.
                if (autoRetryRequest(result, request, isHttps, this)) {
                    return;//retry
                }
                if (callBack != null) {
                    callBack.onError(result.getToastCode(), result);
                }
            }
        });
    }

    /**
     * Multipart POST with caching off. packageParams is used instead of addParams, so typed values
     * and File parts can be sent. Upload progress is forwarded as fraction, bytes sent and total
     * bytes.
     */
    @Override
    public void upload(@NonNull String url, @Nullable Object tag, Map<String, String> headers, @NonNull Map<String, Object> params, boolean isHttps, @Nullable ProgressCallBack callBack) {
        PostRequest request = OkGo.post(url);
        ((PostRequest) request.cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE)).isMultipart(true).tag(tag);
        addHeaders(request, headers);
        packageParams(request, params);
        configManager.checkOkHttpClient(request, isHttps);
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callBack != null) {
                    callBack.onFinish();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (callBack != null) {
                    callBack.onSuccess(response.body());
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
                if (callBack != null) {
                    callBack.onProgress(progress.fraction, progress.currentSize, progress.totalSize);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Throwable throwable = response.getException();
                if (throwable != null && (throwable instanceof StreamResetException) &&
                        ((StreamResetException) throwable).errorCode == ErrorCode.CANCEL) {
                    return;
                }
                ResultException result = ResultException.createResultException(response);
                if (autoRetryRequest(result, request, isHttps, this)) {
                    return;
                }
                if (callBack != null) {
                    callBack.onError(result.getToastCode(), result);
                }
            }
        });
    }

    /**
     * Clears CacheManager's stored responses for every request, not only this wrapper's.
     */
    @Override
    public void clearCache() {
        CacheManager.getInstance().clear();
    }

    /**
     * A tagged request may be running on either the HTTPS or the plain client, so the tag is
     * cancelled on both. A client that ConfigManager has not created yet, and so returns null, is
     * skipped.
     */
    @Override
    public void cancelTag(@NonNull Object tag) {
        OkHttpClient commonClient = ConfigManager.getInstance().getOkHttpClient();
        OkHttpClient securityClient = ConfigManager.getInstance().getOkHttpsClient();
        if (securityClient != null) {
            OkGo.cancelTag(securityClient, tag);
        }
        if (commonClient != null) {
            OkGo.cancelTag(commonClient, tag);
        }
    }

    /**
     * Cancels every call on both clients, skipping any client that is null.
     */
    @Override
    public void cancelAll() {
        OkHttpClient commonClient = ConfigManager.getInstance().getOkHttpClient();
        OkHttpClient securityClient = ConfigManager.getInstance().getOkHttpsClient();
        if (securityClient != null) {
            OkGo.cancelAll(securityClient);
        }
        if (commonClient != null) {
            OkGo.cancelAll(commonClient);
        }
    }

    /**
     * Releases only ConfigManager's state; settings already applied to the OkGo singleton in
     * initOkGo remain.
     */
    @Override
    public void release() {
        ConfigManager.getInstance().release();
    }
}
