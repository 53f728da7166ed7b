package com.lanvifen.http.okgoclient.utils;

import com.lanvifen.http.okgoclient.rx.transforme.SchedulerTransformer;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.zhuge.jj;
import com.zhuge.uj;

import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.h;
import io.reactivex.i;
import io.reactivex.j;

import java.io.IOException;

public class RxUtils {

    /**
     * Applies SchedulerTransformer.apply() to the upstream, so every caller gets the same
     * scheduler setup from one place.
     */
    public static <T> j<T, T> apply() {
        return new j<T, T>(){

            @Override
            public i<T> apply(h<T> upstream) {
                return upstream.c(SchedulerTransformer.apply());
            }
        };
    }

    /**
     * A null provider falls back to apply(). Otherwise the lifecycle binding is applied after the
     * scheduler transformer, so the stream is also cut off by the provider's lifecycle.
     */
    public static <T> j<T, T> apply(@NonNull LifecycleProvider lifecycle) {
        if (lifecycle == null) { return apply(); }
        return new j<T, T>(){

            @Override
            public i<T> apply(h<T> upstream) {
                return upstream.c(SchedulerTransformer.apply()).c(lifecycle.bindToLifecycle());
            }
        };
    }

    public static void initErrorHandler(){
        uj.r(new jj<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // unwrap errors that could not be delivered to a subscriber
                if (throwable instanceof UndeliverableException) {
                    // getCause() may be null. Null matches none of the checks below, so it is
                    // dropped.
                    throwable = throwable.getCause();
                }
                // Network failures and interruptions are dropped instead of crashing.
                if ((throwable instanceof IOException)) {
                    // ignored
                    return;
                }
                if (throwable instanceof InterruptedException) {
                    // ignored
                    return;
                }
                // Only NullPointerException, IllegalArgumentException and IllegalStateException
                // reach the thread's handler. Any other type falls through to the end and is
                // dropped silently.
                if ((throwable instanceof NullPointerException) || (throwable instanceof IllegalArgumentException)) {
                    // forwarded to the thread's uncaught exception handler
                    Thread.currentThread().getUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), throwable);
                    return;
                }
                if (throwable instanceof IllegalStateException) {
                    // forwarded to the thread's uncaught exception handler
                    Thread.currentThread().getUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), throwable);
                    return;
                }
            }
        });
    }
}
