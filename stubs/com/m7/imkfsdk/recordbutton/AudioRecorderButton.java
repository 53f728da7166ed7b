/* Stand-in for the 7moor chat SDK's AudioRecorderButton (com.m7.imkfsdk.recordbutton), not the real view: a plain Button (the hold-to-talk button), no behaviour of its own. */
package com.m7.imkfsdk.recordbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AudioRecorderButton extends Button {
    public AudioRecorderButton(Context context) {
        super(context);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
