/* Stand-in for PanelSwitchHelper's PanelView (com.effective.android.panel.view.panel), not the real view: a plain FrameLayout (one panel (emoji, more)), no behaviour of its own. */
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanelView extends FrameLayout {
    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
