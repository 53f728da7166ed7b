/*
 * Plain holder of per-highlight extras; OptionsBuilder fills only the relative guide.
 */
package com.app.hubert.guide.model;

import android.view.View;

import com.zhuge.HighLightTip;

public class HighLightOptions {

    public RelativeGuide relativeGuide;

    public View.OnClickListener clickListener;

    //The tip view related high light view.
    public HighLightTip tipView;

    /**
     * When true, HighLightView recomputes its rectangle on every getRectF call instead of reusing
     * the first one.
     */
    public boolean relocateOnDraw;

    public static class OptionsBuilder {
        private HighLightOptions options = new HighLightOptions();

        public OptionsBuilder setRelativeGuide(RelativeGuide relativeGuide) {
            this.options.relativeGuide = relativeGuide;
            return this;
        }

        /**
         * Returns the same instance on each call, so later setter calls also change options
         * already built.
         */
        public HighLightOptions build() {
            return options;
        }
    }
}
