package com.lanvifen.http;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvifen.http.common.imp.BaseCallBack;

import java.util.function.BooleanSupplier;

/** A callback that records what reaches it. */
public final class HttpTestSupport {

    private HttpTestSupport() {
    }

    /** Runs the main looper until the condition holds or ten seconds have passed. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
            idleUntil(() -> finished);
            assertTrue("request did not finish", finished);
            return this;
        }
    }
}
