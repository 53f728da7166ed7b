/*
 * Detects the soft keyboard by measuring how much of the root view lies below the visible window
 * frame, on every global layout of the activity's content view. Listening starts only when
 * setOnKeyboardChangeListener is called, and unregisterLayoutListener must be called to stop it.
 * Each change is reported to the single listener along with the hidden height.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardMonitor implements ViewTreeObserver.OnGlobalLayoutListener {

    private View contentView;
    private int lastKeyboardHeight;
    private OnKeyboardChangeListener listener;


    public KeyboardMonitor(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
    }

    private void registerLayoutListener() {
        try {
            if (contentView != null)
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterLayoutListener() {
        try {
            if (contentView != null && Build.VERSION.SDK_INT >= 16) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
        registerLayoutListener();
    }

    @Override
    public void onGlobalLayout() {
        try {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            // Example: a root height of 2000 and a visible bottom of 1200 give 800 hidden pixels.
            // With a screen height of 2000 the threshold is 500, so the keyboard counts as shown.
            int invisible = contentView.getRootView().getHeight() - rect.bottom;
            LogUtils.logInfo("KeyboardMonitor", "onGlobalLayout===> invisible = " + invisible);
            // Only changes are reported. lastKeyboardHeight starts at 0, so a first layout with
            // nothing hidden is not reported.
            if (lastKeyboardHeight == invisible) {
                return;
            }
            lastKeyboardHeight = invisible;
            if (invisible > DeviceUtils.screenHeight / 4) {
                listener.onKeyboardChange(true, invisible);
            } else {
                listener.onKeyboardChange(false, invisible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChange(boolean isVisible, int invisible);
    }
}
