/*
 * Gives a view a press effect. On touch down or move the view shrinks to 90% around its center,
 * and on up or cancel it grows back; each animation takes 200 ms. The touch listener returns false
 * for clickable, enabled views, so the view's own touch handling, such as clicks, still runs. One
 * static isTouchMoving flag makes the shrink start only once per gesture.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 触摸效果工具类
 */
public class TouchAnimUtils {

    /**
     * A single flag shared by every view given this listener. It is true from the first down or
     * move until the next up or cancel.
     */
    private static boolean isTouchMoving = false;

    /**
     * 设置触摸缩放动画
     *
     * @param targetView 目标视图
     */
    public static void applyTouchScaleAnimation(final View targetView) {
        // Scales both axes from 1.0 to 0.9 around the view's center. fillAfter keeps the 0.9 scale
        // after the animation ends, until zoomIn replaces it.
        ScaleAnimation zoomOut = new ScaleAnimation(1.0f, .9f, 1.0f, .9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomOut.setFillAfter(true);
        zoomOut.setDuration(200);

        // Cancels any animation already running on the view before the new touch listener is set.
        if (null != targetView.getAnimation()) {
            targetView.getAnimation().cancel();
        }
        final ScaleAnimation zoomIn = new ScaleAnimation(.9f, 1.0f, .9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomIn.setFillAfter(true);
        zoomIn.setDuration(200);

        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true here consumes the event, so a view that is disabled or not
                // clickable gets no press effect and does no further handling of the touch.
                if (!v.isClickable() || !v.isEnabled()) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.logError("TextView", "ACTION_DOWN=========================>" + event.getY());
                        // fall through: a press is handled like a move
                    case MotionEvent.ACTION_MOVE:
                        // Stops the parent from intercepting the gesture, for example to scroll,
                        // while the view is pressed.
                        targetView.getParent().requestDisallowInterceptTouchEvent(true);
                        LogUtils.logError("TextView", "ACTION_MOVE=========================>" + event.getY());
                        // Only the first down or move of a gesture starts zoomOut, so repeated
                        // move events do not restart the shrink.
                        if (!isTouchMoving) {
                            if (null != targetView.getAnimation()) {
                                targetView.getAnimation().cancel();
                            }
                            targetView.startAnimation(zoomOut);
                        }
                        isTouchMoving = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        LogUtils.logError("TextView", "ACTION_UP=========================>" + event.getY());
                        // Allows the parent to intercept touch events again once the press ends.
                        targetView.getParent().requestDisallowInterceptTouchEvent(false);
                        isTouchMoving = false;
                        if (null != targetView.getAnimation()) {
                            targetView.getAnimation().cancel();
                        }
                        targetView.startAnimation(zoomIn);
                        break;
                    default:
                        break;
                }
                // Returning false lets the view go on to handle the event normally.
                return false;
            }
        });

    }
}
