/*
 * Collects the highlights and page-level settings of one guide page through chained setters, then
 * hands them out through getters to whatever renders the page. Each addHighLight call wraps the
 * target view in a HighLightView. When a RelativeGuide is given, it links the two both ways: the
 * guide gets a back-reference to the highlight, and the highlight gets options that hold the
 * guide. getRelativeGuides later walks the highlights to recover those guides in insertion order.
 */
package com.app.hubert.guide.model;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.zhuge.GuidePageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects highlights and page settings. By default cancelable is true, the background is a
 * translucent black mask, and layoutRes is 0 and clickableIds is null until setLayout is called.
 */
public class GuideBuilder {

    private List<HighLight> highLights = new ArrayList<>();
    private Animation enterAnim;
    private Animation exitAnim;
    private GuidePageListener listener;
    private boolean cancelable = true;
    private int backgroundColor = 0x99000000;
    /**
     * The clickable for view in guide view
     */
    private int[] clickableIds;
    private int layoutRes;

    public static GuideBuilder create() {
        return new GuideBuilder();
    }

    /**
     * @param targetView 要高亮显示的View
     * @param shape      高亮形状
     * @param radius     高亮部分的圆角半径
     * @param margin      高亮外的间隙（目标View外延伸）
     * @param guide      相对高亮View的引导
     * @return Builder
     */
    public GuideBuilder addHighLight(View targetView, HighLight.Shape shape, int radius, int margin, @Nullable RelativeGuide guide) {
        HighLightView highLight = new HighLightView(targetView, shape, radius, margin);
        if (guide != null) {
            // RelativeGuide positions itself from highLight.getRectF, so this back-reference must
            // be set before the guide creates its view.
            guide.highLight = highLight;

            HighLightOptions.OptionsBuilder builder = new HighLightOptions.OptionsBuilder();
            builder.setRelativeGuide(guide);
            highLight.setOptions(builder.build());
        }
        highLights.add(highLight);
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int[] getClickableIds() {
        return clickableIds;
    }

    public Animation getEnterAnim() {
        return enterAnim;
    }

    public Animation getExitAnim() {
        return exitAnim;
    }

    /**
     * Returns the live list, so changes made through it alter this builder.
     */
    public List<HighLight> getHighLights() {
        return highLights;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public GuidePageListener getListener() {
        return listener;
    }

    /**
     * Highlights without options or without a guide are skipped; when no guide is attached the
     * result is an empty list, not null.
     */
    public List<RelativeGuide> getRelativeGuides() {
        List<RelativeGuide> guides = new ArrayList<>();
        for (HighLight hightLight : highLights) {
            HighLightOptions options = hightLight.getOptions();
            if (options != null) {
                RelativeGuide guide = options.relativeGuide;
                if (guide != null) {
                    guides.add(guide);
                }
            }
        }

        return guides;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public GuideBuilder setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }


    public GuideBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Calling this with only a layout id stores an empty array, not null; the varargs array is
     * kept as passed.
     */
    public GuideBuilder setLayout(@LayoutRes int layoutRes, int... clickableIds) {
        this.layoutRes = layoutRes;
        this.clickableIds = clickableIds;
        return this;
    }

}
