package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored state around the float bubble and the intro video, in one preferences file.
 */
public class FloatPrefs {
    private static final String NAME = "sp_float";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The intro video was shown from the main page. */
    public static void setVideoWatched(Context context, boolean watched) {
        getPreferences(context).edit().putBoolean("video_watched", watched).apply();
    }

    /** Whether the app is in front; the intro video records false when the app goes away. */
    public static void setAppForeground(Context context, boolean foreground) {
        getPreferences(context).edit().putBoolean("app_foreground", foreground).apply();
    }

    /** The float bubble has not been shown yet; its first show puts it at a fixed place. */
    public static boolean isFirstShow(Context context) {
        return getPreferences(context).getBoolean("first_show", true);
    }

    public static void setFirstShow(Context context, boolean firstShow) {
        getPreferences(context).edit().putBoolean("first_show", firstShow).apply();
    }

    /** The interactive page the bubble opens is up. */
    public static boolean isInteractiveShowing(Context context) {
        return getPreferences(context).getBoolean("interactive_showing", false);
    }

    public static void setInteractiveShowing(Context context, boolean showing) {
        getPreferences(context).edit().putBoolean("interactive_showing", showing).apply();
    }

    /** The bubble's place as ratios of the screen size, read back by FloatService. */
    public static void savePosition(Context context, float x, float y) {
        getPreferences(context).edit().putFloat("position_x", x).putFloat("position_y", y).apply();
    }
}
