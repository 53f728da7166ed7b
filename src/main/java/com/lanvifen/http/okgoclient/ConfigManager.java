/*
 * Builds and holds the OkHttp clients that requests run on, in a singleton set up by init. init
 * builds the plain client from the Config's timeouts, the optional server redirect, its
 * interceptors and its event listener. It then derives the https client from that one, adding the
 * trust manager from the Config's HttpsChecker and its hostname verifier. checkOkHttpClient
 * assigns one of the two clients to each OkGo request and honours the skipHttps switch. init must
 * run before any request is routed; otherwise both clients are null and checkOkHttpClient hands
 * out a null client.
 */
package com.lanvifen.http.okgoclient;

import android.app.Application;

import com.lanvifen.http.common.Config;
import com.lanvifen.http.common.imp.DefaultHttpsChecker;
import com.lanvifen.http.okgoclient.verifier.DefaultHostnameVerifier;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络配置管理: the OkHttp clients built from the Config, one for http and one for https
 */
public class ConfigManager {

    /**
     * System property naming the server that every request is sent to instead of the host in its
     * url (scheme, host and port; path and query are kept), for example http://127.0.0.1:8765.
     * Unset, urls are called as written.
     */
    public static final String SERVER_PROPERTY = "lanvifen.server";

    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * Set by init and null before it.
     */
    private Config config;
    private OkHttpClient okHttpClient;
    private OkHttpClient okHttpsClient;
    /**
     * When true, checkOkHttpClient puts https requests on the plain client.
     */
    private boolean skipHttps;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty params, downloads in a download folder under the app cache directory, the standard
     * hostname check and Config.MAX_RETRY retries; any other setting keeps Config.Builder's
     * default.
     */
    public static Config getDefaultConfig(Application application) {
        return new Config.Builder()
                .setParams(new HashMap<>())
                .setFolder(new File(application.getCacheDir(), "download").getAbsolutePath())
                .setHostnameVerifier(DefaultHostnameVerifier.INSTANCE)
                .setRetryCount(Config.MAX_RETRY)
                .build();
    }

    public void init(Application application, Config config) {
        this.config = config;
        // Each init resets the switch, so a setSkipHttps call made earlier does not survive a
        // re-init.
        skipHttps = false;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), config.getConnectTimeoutUnit())
                .readTimeout(config.getReadTimeout(), config.getReadTimeoutUnit())
                .writeTimeout(config.getWriteTimeout(), config.getWriteTimeoutUnit());
        // The property is read once per init, so a later change takes effect only when init runs
        // again; a malformed value makes HttpUrl.get throw and init fails.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            // This interceptor is added before the Config's own, so it runs first and every later
            // interceptor already sees the rewritten url.
            builder.addInterceptor(redirectTo(HttpUrl.get(server)));
        }
        if (config.getInterceptorList() != null) {
            builder.interceptors().addAll(config.getInterceptorList());
        }
        if (config.getNetworkInterceptorList() != null) {
            builder.networkInterceptors().addAll(config.getNetworkInterceptorList());
        }
        if (config.getEventListenerFactory() != null) {
            builder.eventListenerFactory(config.getEventListenerFactory());
        }
        okHttpClient = builder.build();

        // newBuilder carries over the plain client's timeouts, interceptors and connection pool,
        // so the https client differs only in its TLS and hostname settings.
        OkHttpClient.Builder httpsBuilder = okHttpClient.newBuilder();
        try {
            X509TrustManager trustManager = config.getHttpsChecker().getTrustManager(config.getCerInputStream());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, null);
            httpsBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            e.printStackTrace();
            if (config.getCerInputStream() != null) {
                throw new IllegalStateException("Unable to load the configured certificate", e);
            }
        }
        // With no verifier configured, OkHttp's default hostname check stays in place.
        if (config.getHostnameVerifier() != null) {
            httpsBuilder.hostnameVerifier(config.getHostnameVerifier());
        }
        okHttpsClient = httpsBuilder.build();
    }

    private static Interceptor redirectTo(HttpUrl server) {
        return chain -> {
            okhttp3.Request request = chain.request();
            HttpUrl url = request.url().newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        };
    }

    public Config getConfig() {
        return config;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkHttpClient getOkHttpsClient() {
        return okHttpsClient;
    }

    public void setSkipHttps(boolean skipHttps) {
        this.skipHttps = skipHttps;
    }

    /**
     * Puts the request on the https client when it asks for https and https is not being skipped,
     * else on the http client.
     *
     * @return whether the request is on the https client
     */
    public boolean checkOkHttpClient(Request request, boolean isHttps) {
        // The https client is used only when the request asks for it, skipHttps is off and init
        // has built that client; every other request goes to the plain client.
        boolean https = isHttps && !skipHttps && okHttpsClient != null;
        request.client(https ? okHttpsClient : okHttpClient);
        return https;
    }

    /**
     * Cancels queued and running calls on both clients; the clients themselves stay usable
     * afterwards.
     */
    public void release() {
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
        if (okHttpsClient != null) {
            okHttpsClient.dispatcher().cancelAll();
        }
    }
}
