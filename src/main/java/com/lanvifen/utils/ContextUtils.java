package com.lanvifen.utils;

import android.content.Context;

/**
 * The application context for code that has none at hand; set by UtilsManager.init.
 */
public class ContextUtils {

    private static Context context;

    static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
