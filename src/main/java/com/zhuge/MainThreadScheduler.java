package com.zhuge;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

public final class MainThreadScheduler {

    /**
     * The hook receives a Callable, so it can substitute a scheduler without the default one ever
     * being built.
     */
    private static final Scheduler scheduler =
            AndroidSchedulerHooks.initMainThreadScheduler(new Callable<Scheduler>() {
                @Override
                public Scheduler call() throws Exception {
                    return MainThreadHolder.scheduler;
                }
            });

    public static Scheduler mainThread() {
        return AndroidSchedulerHooks.onMainThreadScheduler(scheduler);
    }

    /**
     * The holder class defers creating the main-looper scheduler until first use.
     */
    private static final class MainThreadHolder {
        static final Scheduler scheduler = new LooperScheduler(new Handler(Looper.getMainLooper()));
    }
}
