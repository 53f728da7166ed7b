/*
 * A ZoomableDraweeView that returns its own class as the log tag and gets its zoom controller from
 * ZoomableControllerFactory.create(). Both constructors only pass their arguments to the parent.
 */
package com.lanvifen.intelligence.teachers.customview.zoomable;

import android.content.Context;
import android.util.AttributeSet;

public class ZoomableDraweeViewSupport extends ZoomableDraweeView {

    private static final Class<?> logTag = ZoomableDraweeViewSupport.class;

    public ZoomableDraweeViewSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableDraweeViewSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Class<?> getLogTag() {
        return logTag;
    }

    @Override
    protected ZoomableController createController() {
        return ZoomableControllerFactory.create();
    }
}
