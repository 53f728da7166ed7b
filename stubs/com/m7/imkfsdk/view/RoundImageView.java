/* Stand-in for the 7moor chat SDK's RoundImageView (com.m7.imkfsdk.view), not the real view: a plain ImageView (an image with round corners), no behaviour of its own. */
package com.m7.imkfsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
