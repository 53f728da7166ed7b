/*
 * Application subclass that holds the process-wide singleton and sets up HTTP, TLS and activity
 * tracking at startup. It defers third-party SDKs until the privacy policy is accepted. onCreate
 * publishes the instance, sets the default HttpsURLConnection socket factory and the HttpProxy
 * client, then registers the resume and pause counters behind isAppShowing. afterAgreePrivacy runs
 * at most once per process, either from onCreate when SpUtils.isShowSecrecy is true or from a
 * later call. It adds device keys to the shared params map, starts Flutter engines, creates
 * directories on a background thread, and initializes the share, web, analytics and crash SDKs.
 */
package com.lanvifen.intelligence.teachers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.lanvifen.ekwplugins.WebInitManager;
import com.lanvifen.ekwplugins.utils.EkwH5CacheManager;
import com.lanvifen.http.common.Config;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.DefaultHttpsChecker;
import com.lanvifen.http.okgoclient.OkGoWrapper;
import com.lanvifen.http.okgoclient.verifier.DefaultHostnameVerifier;
import com.lanvifen.intelligence.teachers.act.voice.FloatService;
import com.lanvifen.intelligence.teachers.flutter.FlutterEngineManager;
import com.lanvifen.intelligence.teachers.utils.AppInitializer;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.FileUtils2;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.utils.UtilsManager;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhuge.Constants;
import com.zhuge.GradeCodes;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class LanvifenTeacherApp extends Application {

    /**
     * Set in onCreate and null until then, so getInstance cannot be relied on from
     * attachBaseContext.
     */
    private static LanvifenTeacherApp instance;
    private Uri authUri;
    private String uid;
    private String token;
    private String userType;
    private boolean handleExpired = false;
    /**
     * Common request parameters; this same map object is handed to the HTTP Config, and
     * putDeviceParams later adds driverCode and osv to it.
     */
    private final Map<String, String> params = new HashMap<>();
    private String version;
    private String deviceSystemVersion;
    private EkwH5CacheManager h5CacheManager;

    /**
     * 已经同意隐私政策
     */
    private static boolean privacyAgreed;

    private void putDeviceParams() {
        // Goes through getInstance(), so it depends on onCreate having set instance first.
        params.put("driverCode", getInstance().getVersion());
        params.put("osv", getInstance().getDeviceSystemVersion());
    }

    /**
     * Both counters only grow; they are compared, never reset.
     */
    private static int pauseCount;
    private static int resumeCount;

    public static LanvifenTeacherApp getInstance() {
        return instance;
    }

    private void initHttpClient() {
        params.put("v", "3.2.1");
        params.put("os", "android");
        params.put("client", "teacher");
        params.put("up_version", "1.0");
        Config.Builder configBuilder = new Config.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .setEnableDns(true)
                .setParams(params)
                .setLogEnable(false)
                .setLogTag("okHttp")
                .setCerInputStream(null)
                .setEnableHttps(false)
                .setEnableSkipHttps(false)
                .setHostnameVerifier(DefaultHostnameVerifier.INSTANCE)
                .setHttpsChecker(DefaultHttpsChecker.getInstance())
                .setRetryCount(2);
        // The built Config goes into OkGoWrapper, which HttpProxy keeps as its client until
        // onTerminate releases it.
        HttpProxy.getInstance().initClient(new OkGoWrapper(this, configBuilder.build()));
    }

    public static void handleSSLHandshake() {
        try {
            // use the platform's default certificate validation
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store, so
            // certificates are checked against the system CAs.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            // This changes only the HttpsURLConnection default, not clients with their own socket
            // factory; any failure above is swallowed and the previous default stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    public Uri getAuthUri() {
        return authUri;
    }

    public void setAuthUri(Uri authUri) {
        this.authUri = authUri;
    }

    /**
     * The local cache of the web pages that keep one here (setLocalCache/getLocalCache), made on
     * first use; what a page asks to persist goes to the app's files folder.
     */
    public EkwH5CacheManager getH5CacheManager() {
        if (h5CacheManager == null) {
            h5CacheManager = new EkwH5CacheManager(getFilesDir().getPath());
        }
        return h5CacheManager;
    }

    public String getDeviceSystemVersion() {
        // The value is cached after the first non-empty result; an empty result is fetched again
        // on the next call.
        if (TextUtils.isEmpty(deviceSystemVersion)) {
            deviceSystemVersion = DeviceUtils.getSystemVersion();
        }
        return deviceSystemVersion;
    }

    public String getToken() {
        // Re-read from stored login info on every call, overwriting the cached field.
        token = SpUtils.getLoginInfo(getApplicationContext()).getToken();
        return token;
    }

    public String getUid() {
        uid = SpUtils.getLoginInfo(getApplicationContext()).getUid();
        return uid;
    }

    public String getUserType() {
        userType = SpUtils.getUserType(getApplicationContext());
        return userType;
    }

    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            version = DeviceUtils.getAppVersion(getApplicationContext());
        }
        return version;
    }

    public boolean isAppShowing() {
        // True between an activity's resume and its pause, e.g. after resume, pause, resume the
        // counts are 2 and 1, so it returns true.
        return resumeCount > pauseCount;
    }

    /**
     * Hide and show the float bubble, FloatService's overlay: stopping the service removes it.
     */
    public void hideFloat() {
        stopService(new Intent(this, FloatService.class));
    }

    public void showFloat() {
        // Starting a service that is already running delivers a new start command rather than
        // creating a second instance.
        startService(new Intent(this, FloatService.class));
    }

    public boolean isHandleExpired() {
        return handleExpired;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UtilsManager.init(this);
        AppInitializer.getInstance().init();
        // Published after UtilsManager and AppInitializer, but before any code below that calls
        // getInstance.
        instance = this;
        Constants.init(this);
        GradeCodes.closeOnStart = false;
        authUri = null;
        handleSSLHandshake();
        initHttpClient();
        registerActivityCallbacks();
        // Users who were already shown the policy get the SDKs at startup; others wait for an
        // explicit afterAgreePrivacy call.
        if (SpUtils.isShowSecrecy(this)) {
            afterAgreePrivacy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so this release does
        // not run on real devices.
        HttpProxy.getInstance().release();
    }

    public void resetUserInfo() {
        // userType is already "" when written below, so the stored user type becomes empty too.
        this.uid = this.token = this.userType = "";
        SpUtils.setUserType(getApplicationContext(), userType);
        SpUtils.saveLoginInfo(getApplicationContext(), null);
        SpUtils.setLoggedInFlag(getApplicationContext(), false);
    }

    public void setHandleExpired(boolean handleExpired) {
        this.handleExpired = handleExpired;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Lifecycle callbacks run on the main thread, so plain increments are enough here.
                resumeCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                pauseCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void afterAgreePrivacy() {
        // privacyAgreed is static, and it is set before any SDK call, so the guard holds for the
        // whole process even if a step below throws.
        if (privacyAgreed) return;
        try {
            privacyAgreed = true;
            FlutterEngineManager.INSTANCE.initEngines(this);
            putDeviceParams();
            // Directory creation runs off the main thread and may still be in progress while the
            // SDKs below initialize.
            startBackgroundTasks();
            // 集成MobSDK
            MobSDK.init(this);
            initX5Web();
            initZhugeSdk();
            // Any exception skips the remaining SDK steps, and since privacyAgreed is already true
            // they are not retried.
            initCrashReport();
        } catch (Exception ignored) {
        }
    }

    private void initCrashReport() {
        Context context = getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setDeviceModel(DeviceUtils.getDeviceBrand() + " " + DeviceUtils.getDeviceModel());
        strategy.setAppChannel(DeviceUtils.getChannel(context));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private void startBackgroundTasks() {
        new Thread() {
            @Override
            public void run() {
                initCachedData();
            }
        }.start();
    }

    private void initCachedData() {
        try {
            // One try covers all six directories, so the first failure skips every directory after
            // it.
            FileUtils2.createDirectory(Constants.DOWNLOAD_PATH);
            FileUtils2.createDirectory(Constants.downloadDirPath);
            FileUtils2.createDirectory(Constants.cacheDirPath);
            FileUtils2.createDirectory(Constants.tempDirPath);
            FileUtils2.createDirectory(Constants.dirPath);
            FileUtils2.createDirectory(Constants.recordDirPath);
        } catch (Exception ignored) {
        }
    }

    private void initZhugeSdk() {
        ZhugeSDK.getInstance().setUploadURL("https://stats.example/APIPOOL/", "https://stats.example/APIPOOL");
    }

    private void initX5Web() {
        WebInitManager.initX5Web(this, true, true);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files right after the base context is attached, before onCreate
        // uses classes that may live in them.
        MultiDex.install(this);
    }
}
