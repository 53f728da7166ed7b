/*
 * Describes one highlighted region tied to a target view: its padded bounding rectangle within the
 * guide parent, its shape, its corner radius and a circle radius. The rectangle is computed once
 * and cached. It is recomputed on later calls only when the attached options ask for relocation on
 * draw.
 */
package com.app.hubert.guide.model;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.zhuge.GuideLog;
import com.zhuge.ViewLocationUtils;

public class HighLightView implements HighLight {

    private int cornerRadius;
    private Shape shape;

    private HighLightOptions options;
    private RectF rect;
    private int padding;

    private View view;//高亮View

    public HighLightView(View view, Shape shape, int cornerRadius, int padding) {
        this.view = view;
        this.shape = shape;
        this.cornerRadius = cornerRadius;
        this.padding = padding;
    }

    /**
     * Expands the view's rectangle in parent coordinates by padding on every side; for example,
     * bounds (10,20,110,70) with padding 8 give (2,12,118,78).
     */
    private RectF computeRect(View parent) {
        RectF highRectF = new RectF();
        Rect highLightRect = ViewLocationUtils.getLocationInView(parent, view);

        highRectF.left = highLightRect.left - padding;
        highRectF.top = highLightRect.top - padding;
        highRectF.right = highLightRect.right + padding;
        highRectF.bottom = highLightRect.bottom + padding;
        return highRectF;
    }

    @Override
    public RectF getRectF(View guideParent) {
        if (view == null) {
            throw new IllegalArgumentException("the highlight view is null!");
        }

        // Once a rectangle is cached, a different guideParent is ignored unless relocateOnDraw is
        // set.
        if (rect == null) {
            rect = computeRect(guideParent);
        } else {
            if (options != null && options.relocateOnDraw)
                rect = computeRect(guideParent);
        }
        GuideLog.info(view.getClass().getSimpleName() + "'s location:" + rect);
        return rect;
    }

    @Override
    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public HighLightOptions getOptions() {
        return options;
    }

    public void setOptions(HighLightOptions options) {
        this.options = options;
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    @Override
    public float getRadius() {
        if (view == null) {
            throw new IllegalArgumentException("the highlight view is null!");
        }
        // Takes the integer half of the larger side and adds padding: a 101×50 view with padding 8
        // gives max(50,25)+8 = 58.
        int radius = Math.max(view.getWidth()/2, view.getHeight()/2);
        return radius + padding;
    }
}
