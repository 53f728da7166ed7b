/*
 * Builds reusable Observable transformers and installs a process-wide RxJava error handler. Both
 * apply variants first compose SchedulerTransformer. The lifecycle variant then binds the stream
 * to a LifecycleProvider, so the stream ends with its owner. initErrorHandler replaces any handler
 * already set in RxJavaPlugins, so it belongs early in startup and needs only one call.
 */
package com.lanvifen.http.okgoclient.utils;

import com.lanvifen.http.okgoclient.rx.transforme.SchedulerTransformer;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;

public class RxUtils {

    public static <T> ObservableTransformer<T, T> apply() {
        return new ObservableTransformer<T, T>(){

            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.compose(SchedulerTransformer.apply());
            }
        };
    }

    public static <T> ObservableTransformer<T, T> apply(@NonNull LifecycleProvider lifecycle) {
        // A null provider falls back to the plain scheduler transformer instead of failing on
        // bindToLifecycle, despite the @NonNull annotation.
        if (lifecycle == null) { return apply(); }
        return new ObservableTransformer<T, T>(){

            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Schedulers are composed first, so the lifecycle binding sits downstream of the
                // thread switch.
                return upstream.compose(SchedulerTransformer.apply()).compose(lifecycle.bindToLifecycle());
            }
        };
    }

    public static void initErrorHandler(){
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // unwrap errors that could not be delivered to a subscriber
                if (throwable instanceof UndeliverableException) {
                    // If the wrapped cause is null, none of the checks below match and the error
                    // is dropped silently.
                    throwable = throwable.getCause();
                }
                // IO failures that arrive after the subscriber is gone are swallowed rather than
                // crashing the process.
                if ((throwable instanceof IOException)) {
                    // ignored
                    return;
                }
                if (throwable instanceof InterruptedException) {
                    // ignored
                    return;
                }
                // Runtime exceptions (NullPointerException, IllegalArgumentException,
                // IllegalStateException and any other) reach the thread's handler. Anything else,
                // such as the app's undelivered request errors (checked exceptions), is dropped.
                if (throwable instanceof RuntimeException) {
                    // forwarded to the thread's uncaught exception handler
                    Thread.currentThread().getUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
