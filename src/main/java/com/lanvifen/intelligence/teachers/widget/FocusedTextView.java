/*
 * Text view whose focus query is fixed at true, so TextView logic that checks isFocused, such as
 * marquee scrolling, runs as though the view held focus.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 始终报告自己已获得焦点的文本视图
 */

public class FocusedTextView extends AppCompatTextView {

    public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FocusedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusedTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
