package com.lanvifen.intelligence.teachers.utils;

import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers.
 */
public class WindowUtils {

    /**
     * Dims the window behind a popup: 1.0 is no dimming.
     */
    public static void setBackgroundAlpha(Window window, float alpha) {
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }
}
