package com.lanvifen.http;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvifen.http.common.Config;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseCallBack;
import com.lanvifen.http.common.imp.DefaultHttpsChecker;
import com.lanvifen.http.okgoclient.OkGoWrapper;
import com.lanvifen.http.okgoclient.verifier.DefaultHostnameVerifier;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The HTTP layer set up as LanvifenTeacherApp.initHttpClient sets it up, and a callback that records. */
public final class HttpTestSupport {

    private HttpTestSupport() {
    }

    public static void initClient() {
        Map<String, String> params = new HashMap<>();
        params.put("v", "3.2.1");
        params.put("os", "android");
        params.put("client", "teacher");
        params.put("up_version", "1.0");
        Config config = new Config.Builder()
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
                .setRetryCount(2)
                .build();
        HttpProxy.getInstance().initClient(new OkGoWrapper(RuntimeEnvironment.getApplication(), config));
    }

    /** Records what reaches the callback, on the main thread. */
    public static class Recorder extends BaseCallBack {
        public String body;
        public int errorCode;
        public Throwable error;
        public boolean finished;

        @Override
        public void onSuccess(String result) {
            body = result;
        }

        @Override
        public void onError(int toastCode, Throwable throwable) {
            errorCode = toastCode;
            error = throwable;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        public Recorder await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!finished && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("request did not finish", finished);
            return this;
        }
    }
}
