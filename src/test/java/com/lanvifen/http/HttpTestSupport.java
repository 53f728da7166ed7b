package com.lanvifen.http;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvifen.http.common.imp.BaseCallBack;

/** A callback that records what reaches it. */
public final class HttpTestSupport {

    private HttpTestSupport() {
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
