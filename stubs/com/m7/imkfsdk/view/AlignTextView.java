/* Stand-in for the 7moor chat SDK's AlignTextView (com.m7.imkfsdk.view), not the real view: a plain TextView (a TextView that justifies its text), no behaviour of its own. */
package com.m7.imkfsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlignTextView extends TextView {
    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
