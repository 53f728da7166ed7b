/*
 * Places a guide view, inflated from a layout, next to a highlight. createView inflates the layout
 * and runs the initView and bindView hooks. It then derives margins and gravity from the
 * highlight's rectangle and the direction, lets adjustMargins alter them, and writes them into the
 * view's FrameLayout params. The highlight field must be set before createView is called, which
 * GuideBuilder.addHighLight does.
 */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;

import com.zhuge.GuideController;
import com.zhuge.GuideLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RelativeGuide {

    @LayoutRes
    public int layoutRes;

    //The direction of Guide View and High light view
    public int direction;

    //Margin base the high light view
    public int offset;

    public HighLight highLight;

    public RelativeGuide(@LayoutRes int layoutRes, int direction, int offset) {
        this.layoutRes = layoutRes;
        this.direction = direction;
        this.offset = offset;
    }

    /**
     * Each direction anchors the guide offset pixels away from the matching edge of the highlight.
     * For LEFT, a 1080-wide parent, highlight left 300 and offset 20 give rightMargin 800, which
     * puts the guide's right edge at x 280. The int casts truncate fractions, and an unmatched
     * direction leaves every margin and the gravity at 0.
     */
    private MarginInfo computeMargins(int direction, ViewGroup parent, View guideView) {
        MarginInfo marginInfo = new MarginInfo();

        RectF highRect = highLight.getRectF(parent);

        switch (direction) {
            case Gravity.LEFT:
                marginInfo.rightMargin = (int) (parent.getWidth() - highRect.left + offset);
                marginInfo.topMargin = (int) highRect.top;
                marginInfo.gravity = Gravity.RIGHT;
                break;
            case Gravity.TOP:
                marginInfo.bottomMargin = (int) (parent.getHeight() - highRect.top + offset);
                marginInfo.leftMargin = (int) highRect.left;
                marginInfo.gravity = Gravity.BOTTOM;
                break;
            case Gravity.BOTTOM:
                marginInfo.topMargin = (int) (highRect.bottom + offset);
                marginInfo.leftMargin = (int) highRect.left;
                break;
            case Gravity.RIGHT:
                marginInfo.leftMargin = (int) (highRect.right + offset);
                marginInfo.topMargin = (int) highRect.top;
                break;

            // BOTTOM_FILL is 0, the same value as Gravity.NO_GRAVITY, so a direction of 0 lands
            // here and sets only the top margin.
            case LimitGravity.BOTTOM_FILL:
                marginInfo.topMargin = (int) (highRect.bottom + offset);
                break;
        }
        return marginInfo;
    }

    @Deprecated
    protected void initView(View guideView) {
    }

    protected void bindView(View guideView, final GuideController listener) {
    }

    /**
     * Subclass hook that runs after the margins are computed and before they are applied, so
     * changes to marginInfo take effect.
     */
    protected void adjustMargins(MarginInfo marginInfo, ViewGroup parent, View guideView) {

    }

    public final View createView(ViewGroup parent, final GuideController listener) {
        View guideView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);

        initView(guideView);
        bindView(guideView, listener);

        // The cast holds only when parent produces FrameLayout params, since inflating against
        // parent without attaching takes the view's params from parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideView.getLayoutParams();

        MarginInfo marginInfo = computeMargins(direction, parent, guideView);
        GuideLog.debug(marginInfo.toString());
        adjustMargins(marginInfo, parent, guideView);

        // Gravity replaces whatever the layout declared, while the computed margins are added to
        // the layout's own margins.
        layoutParams.gravity = marginInfo.gravity;
        layoutParams.leftMargin += marginInfo.leftMargin;
        layoutParams.topMargin += marginInfo.topMargin;
        layoutParams.rightMargin += marginInfo.rightMargin;
        layoutParams.bottomMargin += marginInfo.bottomMargin;

        guideView.setLayoutParams(layoutParams);
        return guideView;
    }

    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;

        @Override
        public String toString() {
            return "MarginInfo{" +
                    "leftMargin=" + leftMargin +
                    ", topMargin=" + topMargin +
                    ", rightMargin=" + rightMargin +
                    ", bottomMargin=" + bottomMargin +
                    ", gravity=" + gravity +
                    '}';
        }
    }

    /**
     * Source-only retention: the annotation serves lint checks and is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LimitGravity.BOTTOM_FILL})
    public @interface LimitGravity {
        int BOTTOM_FILL = 0;
    }
}
