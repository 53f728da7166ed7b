/*
 * ViewFlipper that cycles its children every 4 seconds with marquee in and out animations. Only
 * the XML-inflation constructor exists, so it is built from layouts.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.lanvifen.intelligence.teachers.R;

import java.util.List;

public class EKMarqueeView extends ViewFlipper {
    private int interval = 4000;
    private Context context;

    public EKMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setFlipInterval(interval);
        setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in));
        setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out));
    }

    /**
     * A null or empty list is ignored and the current children stay. A single view is shown
     * without flipping; two or more start the cycle.
     */
    public void setViews(List<View> views) {
        if (views == null || views.size() == 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
