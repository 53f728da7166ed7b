package com.lanvifen.intelligence.teachers.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * The status bar's colour and icon mode, as a page sets them (setNaviBar).
 */
public class StatusBarUtils {

    /** Dark icons through the system's light status bar (API 23+); 0 is no way to have them. */
    public static final int MODE_SYSTEM = 1;

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** A colour that white icons can't be read on: its luminance is above one half. */
    public static boolean isLightColor(int[] rgb) {
        return ColorUtils.calculateLuminance(Color.rgb(rgb[0], rgb[1], rgb[2])) > 0.5;
    }

    public static int getModeType(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? MODE_SYSTEM : 0;
    }

    /** Dark icons on the status bar. */
    public static void applyLightMode(Activity activity, int modeType) {
        if (modeType == MODE_SYSTEM) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
