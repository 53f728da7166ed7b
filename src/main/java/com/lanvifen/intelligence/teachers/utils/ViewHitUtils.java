/*
 * Tells whether a window-coordinate point lies strictly inside any given view, comparing it with
 * each view's bounds from getLocationInWindow. Edge points miss, while no views or an exception
 * count as a hit.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.view.View;

/**
 * 当前整个手势是否处于某些View上
 */
public class ViewHitUtils {
    public static boolean isPointInAnyView(float x, float y, View... views) {
        try {
            if (null == views || views.length == 0) return true;
            for (int i = 0; i < views.length; i++) {
                int[] tempArray = new int[2];
                View tempView = views[i];
                tempView.getLocationInWindow(tempArray);
                if (y > tempArray[1] && y < (tempArray[1] + tempView.getHeight()) && x > tempArray[0] && x < (tempArray[0] + tempView.getWidth()))
                    return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
