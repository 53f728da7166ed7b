/*
 * Gates android.util.Log calls behind a level threshold. logLevel starts at 0 and nothing in this
 * class changes it, so at that value every call is dropped.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.util.Log;

/**
 * Thresholds: errors need level 1, warnings 2, info needs 3 and debug needs 4.
 */
public class LogUtils {
    private static int logLevel;

    public static void logError(String tag, String logStr) {
        if (logLevel >= 1)
            Log.e(tag, logStr);
    }

    public static void logWarn(String tag, String logStr) {
        if (logLevel >= 2)
            Log.w(tag, logStr);
    }

    public static void logInfo(String tag, String logStr) {
        if (logLevel >= 3)
            Log.i(tag, logStr);
    }

    public static void logDebug(String tag, String logStr) {
        if (logLevel >= 4)
            Log.d(tag, logStr);
    }
}
