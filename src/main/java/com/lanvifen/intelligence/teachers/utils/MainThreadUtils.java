package com.lanvifen.intelligence.teachers.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程工具类 - 用具线程之间的切换处理
 * 同时提供 delay 执行代码，例如 300ms后执行某个操作
 */
public class MainThreadUtils {
    // 线程池（最多10个线程）
    private static final ExecutorService executor = Executors.newFixedThreadPool(10);
    // 保证在主线程中执行操作
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 运行在主线程中
     *
     * @param runnable 操作的内容
     */
    public static void runOnMainThread(Runnable runnable) {
        // Even on the main thread this is queued and runs after the current message, not inline.
        mainHandler.post(runnable);
    }

    /**
     * 运行在主线程中，延迟执行
     *
     * @param runnable    操作的内容
     * @param delayMillis 延迟参数 （毫秒值）
     */
    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 取消主线程操作
     *
     * @param runnable 传递到主线程中的操作
     */
    public static void cancelOnMainThread(Runnable runnable) {
        // Removes only pending posts of this same Runnable instance.
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * 取消所有主线程操作
     */
    public static void cancelAllOnMainThread() {
        // A null token removes every pending callback and message on this handler, including those
        // posted by other callers of this class.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
