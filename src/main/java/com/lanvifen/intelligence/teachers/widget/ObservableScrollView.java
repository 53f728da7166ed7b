/*
 * A ScrollView that forwards each scroll position change to a single optional listener, passing
 * itself plus the new and old offsets. Setting a listener replaces the previous one, and
 * clearScrollListener drops it so no further callbacks fire.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrolled(ObservableScrollView view, int x, int y, int oldX, int oldY);
    }

    private ScrollViewListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        // super runs first so the view's own scroll handling is complete before the listener is
        // told.
        super.onScrollChanged(newX, newY, oldX, oldY);
        // The check is made on every change because the listener may have been cleared or never
        // set.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, newX, newY, oldX, oldY);
        }
    }

    public void clearScrollListener() {
        if (scrollListener != null) {
            scrollListener = null;
        }
    }
}
