/*
 * Shows short messages while reusing one system Toast and one CustomToast held in static fields.
 * showToast and showCustomToast share lastToastMessage and the two timestamps. A repeat of the
 * last text re-shows the existing toast, while new text replaces the system toast or updates the
 * custom one. cancelToasts cancels and drops both cached toasts so the next call builds fresh
 * ones. showToastAtPosition also overwrites systemToast, and showToastWithIcon builds a separate
 * CustomToast that nothing caches.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lanvifen.intelligence.teachers.widget.CustomToast;

public class ToastUtils {

    /**
     * Both cached toasts are always built from the application context, so neither holds an
     * Activity.
     */
    protected static Toast systemToast;
    @SuppressLint("StaticFieldLeak")
    private static CustomToast customToast;

    /**
     * Shared by the system and custom paths, so text shown by one counts as the last message for
     * the other.
     */
    private static String lastToastMessage;
    private static long lastShowTime;
    private static long currentShowTime;

    /**
     * 取消所有Toast
     */
    public static void cancelToasts(Context context) {
        if (systemToast != null) {
            systemToast.cancel();
            systemToast = null;
        }
        if (customToast != null) {
            customToast.cancel();
            customToast = null;
        }
    }

    /**
     * 展示全局的Toast
     */
    public static void showToast(Context context, String text) {
        if (context == null) {
            return;
        }
        try {
            if (systemToast == null) {
                systemToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                systemToast.show();
                lastShowTime = System.currentTimeMillis();
            } else {
                currentShowTime = System.currentTimeMillis();
                // The same text as last time re-shows the existing toast instead of stacking a new
                // one; the check only needs the clock to have moved forward.
                if (text.equals(lastToastMessage)) {
                    if (currentShowTime - lastShowTime > 0) {
                        systemToast.show();
                    }
                } else {
                    lastToastMessage = text;
                    systemToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                    systemToast.show();
                }
            }
            lastShowTime = currentShowTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastWithIcon(Context context, int drawable, String text) {
        CustomToast toast = new CustomToast(context.getApplicationContext());
        // A drawable id of 0 means no icon, so only the text is set.
        if (drawable != 0) {
            toast.setContent(true, drawable, text);
        } else {
            toast.setMessage(text);
        }
        toast.show();
    }

    /**
     * 展示全局的Toast
     */
    public static void showCustomToast(Context context, String text) {
        try {
            if (customToast == null) {
                lastToastMessage = text;
                customToast = new CustomToast(context.getApplicationContext());
                customToast.setMessage(text);
                customToast.show();
                lastShowTime = System.currentTimeMillis();
                Log.i("ToastUtil", "showCustomToast:===>001");
            } else {
                currentShowTime = System.currentTimeMillis();
                // Unlike the system path, the custom toast is reused for new text by changing its
                // message.
                if (text.equals(lastToastMessage)) {
                    if (currentShowTime - lastShowTime > 0) {
                        customToast.show();
                    }
                    Log.i("ToastUtil", "showCustomToast:===>002");
                } else {
                    lastToastMessage = text;
                    customToast.setMessage(text);
                    customToast.show();
                    Log.i("ToastUtil", "showCustomToast:===>003");
                }
                lastShowTime = currentShowTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastAtPosition(Context context, String message, boolean isCenter) {
        // A null context, or a message that is null, empty or the word null in any letter case,
        // shows nothing.
        if (context == null || UrlParamUtils.isNullOrEmptyString(message)) {
            return;
        }
        try {
            systemToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            if (isCenter) {
                systemToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                // Non-centered toasts sit at the bottom, raised by 100dp converted to pixels for
                // the screen density.
                systemToast.setGravity(Gravity.BOTTOM, 0, DensityUtils.dp2px(context, 100.0F));
            }
            systemToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 居中提示
     */
    public static void showTip(Context context, String message) {
        showToastAtPosition(context, message, true);
    }

}
