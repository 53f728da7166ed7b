/* Stand-in for the 7moor chat SDK's TouchImageView (com.m7.imkfsdk.view), not the real view: a plain ImageView (an image that zooms on touch), no behaviour of its own. */
package com.m7.imkfsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
