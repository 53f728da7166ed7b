/*
 * Starts a guide overlay setup by returning a new GuideLayerBuilder, bound to the given activity,
 * on each call.
 */
package com.app.hubert.guide;

import android.app.Activity;

import com.zhuge.GuideLayerBuilder;

public class GuideCreator {

    /**
     * 初始化引导蒙层
     * @param activity activity
     * @return GuideLayerBuilder
     */
    public static GuideLayerBuilder create(Activity activity) {
        return new GuideLayerBuilder(activity);
    }
}
