package com.lanvifen.intelligence.teachers.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lanvifen.utils.KeyboardUtils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks for texts, lists and maps, and hiding the soft keyboard of a screen.
 */
public class ListUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /** Same as isNotEmpty. */
    public static boolean isNotNullOrEmpty(String text) {
        return isNotEmpty(text);
    }

    /**
     * Hides the soft keyboard of the activity's focused view, if it shows one.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        KeyboardUtils.hideSoftInput(view != null ? view : activity.getWindow().getDecorView());
    }

    /** Same as hideKeyboard. */
    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    /** Hides the keyboard before a screen sends a request. */
    public static void beforeRequest(Activity activity) {
        hideKeyboard(activity);
    }

    /** Hides the keyboard before a screen closes. */
    public static void onPageExit(Activity activity) {
        hideKeyboard(activity);
    }

    /** Hides the soft keyboard shown for the given view. */
    public static void hideKeyboard(View view) {
        KeyboardUtils.hideSoftInput(view);
    }

    /** Focuses the view and shows the soft keyboard for it. */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        KeyboardUtils.showKeyboard(view);
    }
}
