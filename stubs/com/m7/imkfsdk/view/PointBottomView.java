/* Stand-in for the 7moor chat SDK's PointBottomView (com.m7.imkfsdk.view), not the real view: a plain LinearLayout (the row of page points under a card list), no behaviour of its own. */
package com.m7.imkfsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PointBottomView extends LinearLayout {
    public PointBottomView(Context context) {
        super(context);
    }

    public PointBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
