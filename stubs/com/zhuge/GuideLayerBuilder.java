/* Stand-in for the newbie-guide library's guide builder (copied into the app under com.zhuge):
 * collects the pages of one guide layer and shows it. */
package com.zhuge;

import android.app.Activity;

import com.app.hubert.guide.model.GuideBuilder;

import java.util.ArrayList;
import java.util.List;

public class GuideLayerBuilder {

    final Activity activity;
    final List<GuideBuilder> pages = new ArrayList<>();
    String label;
    boolean autoDismiss = true;
    GuideListener listener;

    public GuideLayerBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * A guide with a label is shown once per label on this device; without one it shows on every
     * show().
     */
    public GuideLayerBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * True (the default): the layer removes itself when its last page is passed. False: the last
     * page stays until GuideController.remove().
     */
    public GuideLayerBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideLayerBuilder setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    /** Pages are shown in the order added. */
    public GuideLayerBuilder addGuide(GuideBuilder page) {
        pages.add(page);
        return this;
    }

    /** Puts the layer over the activity, unless its label was shown before or it has no pages. */
    public GuideController show() {
        GuideController controller = new GuideController(this);
        controller.show();
        return controller;
    }
}
