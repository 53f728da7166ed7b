/*
 * Holds HTTP client settings, assembled through the nested Builder: timeouts with units, HTTPS
 * certificate and checker, global headers and params, retry count, logging, cache mode and time,
 * interceptors and an event listener factory. Builder fields carry the defaults and its setters
 * chain. build() copies every field by reference into a new Config, which exposes them only
 * through getters. The constructor replaces a missing HttpsChecker with the DefaultHttpsChecker
 * singleton.
 */
package com.lanvifen.http.common;

import com.lanvifen.http.common.imp.DefaultHttpsChecker;
import com.lanvifen.http.common.interfaces.HttpsChecker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;

import okhttp3.EventListener;
import okhttp3.Interceptor;

/**
 * 网络请求基本配置
 */
public class Config {

    /**
     * Each timeout value means something only together with its unit field; both default to 30
     * seconds through the Builder.
     */
    private long connectTimeout;
    private TimeUnit connectTimeoutUnit;
    private long readTimeout;
    private TimeUnit readTimeoutUnit;
    private long writeTimeout;
    private TimeUnit writeTimeoutUnit;
    /**
     * 是否启用 https
     */
    private boolean enableHttps;
    /**
     * https 证书流
     */
    private InputStream cerInputStream;
    /**
     * This may be null, and getHeaders returns it as is, unlike getParams.
     */
    private Map<String, String> headers;
    private Map<String, String> params;
    private boolean enableDns;
    private int retryCount;
    /**
     * 是否跳过 https 证书验证
     */
    private boolean enableSkipHttps;
    /**
     * These lists stay null unless an add method ran, and they are the same list objects the
     * Builder holds.
     */
    private List<Interceptor> interceptorList;
    private List<Interceptor> networkInterceptorList;
    private boolean logEnable;
    /**
     * The constructor always overwrites this initializer with the Builder's logTag, so
     * setLogTag(null) yields null here.
     */
    private String logTag = "OkHttp";
    private Level logLevel;
    private CacheMode cacheMode;
    private EventListener.Factory eventListenerFactory;
    /**
     * 缓存失效时间
     */
    private long cacheTime;

    /**
     * 网络请求的请求保存或返回保存的文件目录
     */
    private String folder;
    private HostnameVerifier hostnameVerifier;
    /**
     * This is never null after construction, because of the fallback in the constructor.
     */
    private HttpsChecker httpsChecker;


    public static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.SECONDS;
    public static final long CACHE_NEVER_EXPIRE = -1L;
    public static final int DEFAULT_TIMEOUT = 30;
    public static final int MAX_RETRY = 2;

    /**
     * Maps, lists and the certificate stream are shared with the Builder, not copied. Adding an
     * interceptor to the same Builder after build() also changes the list this Config returns.
     */
    private Config(Builder builder) {
        connectTimeout = builder.connectTimeout;
        connectTimeoutUnit = builder.connectTimeoutUnit;
        readTimeout = builder.readTimeout;
        readTimeoutUnit = builder.readTimeoutUnit;
        writeTimeout = builder.writeTimeout;
        writeTimeoutUnit = builder.writeTimeoutUnit;

        enableHttps = builder.enableHttps;
        cerInputStream = builder.cerInputStream;
        enableDns = builder.enableDns;
        headers = builder.headers;
        params = builder.params;
        retryCount = builder.retryCount;
        enableSkipHttps = builder.enableSkipHttps;

        logEnable = builder.logEnable;
        logTag = builder.logTag;
        logLevel = builder.logLevel;
        cacheMode = builder.cacheMode;
        cacheTime = builder.cacheTime;
        folder = builder.folder;

        hostnameVerifier = builder.hostnameVerifier;
        httpsChecker = builder.httpsChecker;
        // An explicit setHttpsChecker(null) also ends up with the default instance.
        if (httpsChecker == null) {
            httpsChecker = DefaultHttpsChecker.getInstance();
        }
        interceptorList = builder.interceptorList;
        networkInterceptorList = builder.networkInterceptorList;

        eventListenerFactory = builder.eventListenerFactory;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public TimeUnit getConnectTimeoutUnit() {
        return connectTimeoutUnit;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public TimeUnit getReadTimeoutUnit() {
        return readTimeoutUnit;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public TimeUnit getWriteTimeoutUnit() {
        return writeTimeoutUnit;
    }

    public boolean isEnableHttps() {
        return enableHttps;
    }

    public InputStream getCerInputStream() {
        return cerInputStream;
    }

    public boolean isEnableDns() {
        return enableDns;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        // When params is unset, each call returns a new empty map, so entries put into it are not
        // kept.
        if (params == null) {
            return new HashMap<>();
        }
        return params;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isEnableSkipHttps() {
        return enableSkipHttps;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public String getLogTag() {
        return logTag;
    }

    public Level getLogLevel() {
        return logLevel;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public String getFolder() {
        return folder;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public HttpsChecker getHttpsChecker() {
        return httpsChecker;
    }

    /**
     * Returns null if addInterceptor was never called; a lone addInterceptor(null) yields an empty
     * list instead.
     */
    public List<Interceptor> getInterceptorList() {
        return interceptorList;
    }

    public List<Interceptor> getNetworkInterceptorList() {
        return networkInterceptorList;
    }

    public EventListener.Factory getEventListenerFactory() {
        return eventListenerFactory;
    }

    /**
     * Defaults are 30-second timeouts, HTTPS and DNS off, zero retries, and logging off with tag
     * OkHttp at WARNING. Cache mode is NO_CACHE with cache time CACHE_NEVER_EXPIRE. Headers,
     * params, folder, verifier, checker and factory start null.
     */
    public static class Builder {
        //connect timeout
        private long connectTimeout = DEFAULT_TIMEOUT;
        private TimeUnit connectTimeoutUnit = DEFAULT_TIME_UNIT;
        //read timeout
        private long readTimeout = DEFAULT_TIMEOUT;
        private TimeUnit readTimeoutUnit = DEFAULT_TIME_UNIT;
        //write timeout
        private long writeTimeout = DEFAULT_TIMEOUT;
        private TimeUnit writeTimeoutUnit = DEFAULT_TIME_UNIT;
        //https
        private boolean enableHttps;
        //https 证书流
        private InputStream cerInputStream;
        //全局header
        private Map<String, String> headers;
        //全局params
        private Map<String, String> params;
        //启用dns机制(默认false)
        private boolean enableDns;
        //重试次数
        private int retryCount;
        //https 跳过证书验证
        private boolean enableSkipHttps;
        //https 域名校验
        private HostnameVerifier hostnameVerifier;

        private List<Interceptor> interceptorList;
        private List<Interceptor> networkInterceptorList;

        private boolean logEnable;
        private String logTag = "OkHttp";
        private Level logLevel = Level.WARNING;

        /**
         * cacheMode and cacheTime are independent fields; the -1 cache time is kept even while the
         * mode stays NO_CACHE.
         */
        private CacheMode cacheMode = CacheMode.NO_CACHE;
        //默认缓存的超时时间(默认永久不过期)
        private long cacheTime = CACHE_NEVER_EXPIRE;

        private String folder;

        private HttpsChecker httpsChecker;
        private EventListener.Factory eventListenerFactory;

        public Builder() {

        }

        /**
         * Sets all three timeouts, so call order matters. timeout(10, SECONDS) then
         * connectTimeout(5, SECONDS) leaves connect at 5 and read and write at 10; the reverse
         * order leaves all three at 10.
         */
        public Builder timeout(long timeout, TimeUnit unit) {
            connectTimeout(timeout, unit);
            readTimeout(timeout, unit);
            writeTimeout(timeout, unit);
            return this;
        }

        /**
         * Neither the value nor the unit is checked, so a null unit passes straight into Config.
         */
        public Builder connectTimeout(long timeout, TimeUnit unit) {
            this.connectTimeout = timeout;
            this.connectTimeoutUnit = unit;
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            this.readTimeout = timeout;
            this.readTimeoutUnit = unit;
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            this.writeTimeout = timeout;
            this.writeTimeoutUnit = unit;
            return this;
        }

        public Builder setEnableHttps(boolean enableHttps) {
            this.enableHttps = enableHttps;
            return this;
        }

        /**
         * Only the reference is kept; the stream is not read or closed here.
         */
        public Builder setCerInputStream(InputStream cerInputStream) {
            this.cerInputStream = cerInputStream;
            return this;
        }

        public Builder setEnableDns(boolean enableDns) {
            this.enableDns = enableDns;
            return this;
        }

        /**
         * The map is stored by reference, so later changes the caller makes to it show through
         * getHeaders.
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * The count is stored as given with no range check; the default is 0.
         */
        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setEnableSkipHttps(boolean enableSkipHttps) {
            this.enableSkipHttps = enableSkipHttps;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder setLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder setLogLevel(Level logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setCacheMode(CacheMode cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public Builder setCacheTime(long cacheTime) {
            this.cacheTime = cacheTime;
            return this;
        }

        public Builder setFolder(String folder) {
            this.folder = folder;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder setHttpsChecker(HttpsChecker httpsChecker) {
            this.httpsChecker = httpsChecker;
            return this;
        }

        /**
         * Creates the list on the first call even when the interceptor is null, then skips null
         * entries.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptorList == null) {
                interceptorList = new ArrayList<>();
            }
            if (interceptor != null) {
                interceptorList.add(interceptor);
            }
            return this;
        }

        /**
         * Same lazy creation and null skipping as addInterceptor, but kept in a separate list.
         */
        public Builder addNetworkInterceptor(Interceptor interceptor) {
            if (networkInterceptorList == null) {
                networkInterceptorList = new ArrayList<>();
            }
            if (interceptor != null) {
                networkInterceptorList.add(interceptor);
            }
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory eventListenerFactory) {
            this.eventListenerFactory = eventListenerFactory;
            return this;
        }

        /**
         * Each call creates a new Config, and Configs built from one Builder share its maps and
         * lists.
         */
        public Config build() {
            return new Config(this);
        }
    }

}
