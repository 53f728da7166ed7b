/*
 * Provides the RxJava scheduler for Android's main looper. It is built lazily in a holder class
 * and passed through RxAndroidPlugins hooks.
 */
package com.zhuge;

import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class MainThreadScheduler {

    /**
     * initMainThreadScheduler runs this callable, or an installed init hook, once at class
     * initialization; the holder class is first loaded inside the callable.
     */
    private static final Scheduler scheduler =
            RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
                @Override
                public Scheduler call() throws Exception {
                    return MainThreadHolder.scheduler;
                }
            });

    public static Scheduler mainThread() {
        // Each call reapplies any main-thread hook, so an override installed later still takes
        // effect.
        return RxAndroidPlugins.onMainThreadScheduler(scheduler);
    }

    private static final class MainThreadHolder {
        static final Scheduler scheduler = AndroidSchedulers.from(Looper.getMainLooper());
    }
}
