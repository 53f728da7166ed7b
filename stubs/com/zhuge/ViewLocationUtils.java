/* Stand-in for the newbie-guide library's view-location helper (copied into the app under com.zhuge). */
package com.zhuge;

import android.graphics.Rect;
import android.view.View;

public class ViewLocationUtils {

    /**
     * The bounds of child in the coordinates of parent. The two need not be in one view tree
     * branch (the guide layer lies over the content), only in one window.
     */
    public static Rect getLocationInView(View parent, View child) {
        int[] parentLocation = new int[2];
        int[] childLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        child.getLocationInWindow(childLocation);
        int left = childLocation[0] - parentLocation[0];
        int top = childLocation[1] - parentLocation[1];
        return new Rect(left, top, left + child.getWidth(), top + child.getHeight());
    }
}
