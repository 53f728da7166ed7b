/* Stand-in for the 7moor chat SDK's VoiceAnimImageView (com.m7.imkfsdk.view), not the real view: a plain ImageView (the playing-voice animation), no behaviour of its own. */
package com.m7.imkfsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VoiceAnimImageView extends ImageView {
    public VoiceAnimImageView(Context context) {
        super(context);
    }

    public VoiceAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
