/* Stand-in for the 7moor chat SDK's CircleProgressView (com.m7.imkfsdk.view), not the real view: a plain View (a round upload/download progress), no behaviour of its own. */
package com.m7.imkfsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
