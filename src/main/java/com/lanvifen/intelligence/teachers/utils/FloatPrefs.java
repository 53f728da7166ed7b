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
}
