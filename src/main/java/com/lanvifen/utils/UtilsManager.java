package com.lanvifen.utils;

import android.app.Application;

/**
 * Entry point of the utils package: the application hands itself over once, in onCreate, before
 * any other class here is used.
 */
public class UtilsManager {

    public static void init(Application application) {
        ContextUtils.init(application);
    }
}
