/*
 * Static logger whose tag and on/off switch are shared across the process; each logging method
 * does nothing while the switch is off.
 */
package com.zhuge;

import android.util.Log;

public class OkLogger {
    private static String tag = "OkGo";
    private static boolean enabled = true;

    public OkLogger() {
    }

    public static void setConfig(String tag, boolean enabled) {
        OkLogger.tag = tag;
        OkLogger.enabled = enabled;
    }

    /**
     * Changes only the switch and keeps the current tag.
     */
    public static void setDebug(boolean debug) {
        setConfig(tag, debug);
    }

    public static void logException(Throwable tr) {
        if (enabled) {
            if (tr != null) {
                // Writes to standard error through printStackTrace, not through android.util.Log.
                tr.printStackTrace();
            }

        }
    }

    /**
     * Logs under the caller's tag, not the shared one.
     */
    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }

    }

    public static void warn(String msg) {
        warnWithTag(tag, msg);
    }

    public static void warnWithTag(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }

    }
}
