/*
 * Answers whether a view allows and accepts a touch. When delegate is set it answers both
 * questions; otherwise TouchBoundaryUtils decides from point, with enabled passed only for the
 * acceptance check.
 */
package com.zhuge;

import android.graphics.PointF;
import android.view.View;

public class TouchFilter implements TouchDecider {

    public PointF point;

    public TouchDecider delegate;

    public boolean enabled = true;

    @Override
    public boolean isTouchAllowed(View v) {
        if (delegate != null) {
            return delegate.isTouchAllowed(v);
        }
        return TouchBoundaryUtils.isTouchAllowed(v, point);
    }

    @Override
    public boolean isTouchAccepted(View v) {
        if (delegate != null) {
            return delegate.isTouchAccepted(v);
        }
        return TouchBoundaryUtils.isTouchAccepted(v, point, enabled);
    }
}
