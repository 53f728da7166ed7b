/* Stand-in for the newbie-guide library's logger (copied into the app under com.zhuge). */
package com.zhuge;

import android.util.Log;

public class GuideLog {

    private static final String TAG = "GuideLayer";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
