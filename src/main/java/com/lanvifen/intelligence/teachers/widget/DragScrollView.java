/*
 * Scroll view that lets its first child be pulled past the top or bottom edge with a damped feel
 * and slides it back on release. handleDrag, fed from onTouchEvent, moves the child by a third of
 * each finger step through layout() while the scroll position sits at an end. It stores the
 * child's original bounds in scrollRect; an empty rect means no drag is in progress. Interception
 * is limited to mostly vertical gestures, and scroll changes are forwarded to an optional
 * listener.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;

public class DragScrollView extends ScrollView {

    /**
     * 矩形记录最开始的布局
     */
    private Rect scrollRect = new Rect();

    /**
     * Y of the previous event, updated on every move so each dy is a per-event step.
     */
    private float lastY;

    private OnScrollChangedListener scrollListener;

    /**
     * 包裹层大布局
     */
    private View contentView;

    private GestureDetector gestureDetector;

    public DragScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new VerticalScrollListener());
    }

    public DragScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new VerticalScrollListener());
    }

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new VerticalScrollListener());
    }

    /**
     * 恢复动画，恢复到最初始位置
     */
    public boolean resetPosition() {
        // Animates from the child's displaced offset back to zero while the layout is restored at
        // once, so the return is drawn as a 200ms slide. Clearing the rect ends the drag state.
        // Needs contentView non-null.
        int deltaY = contentView.getTop() - scrollRect.top;
        TranslateAnimation trans = new TranslateAnimation(0, 0, deltaY, 0);
        trans.setDuration(200);
        contentView.startAnimation(trans);
        contentView.layout(scrollRect.left, scrollRect.top, scrollRect.right, scrollRect.bottom);
        scrollRect.setEmpty();
        return true;
    }

    public void handleDrag(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 拖动过则恢复原布局
                if (this.isDragged()) {
                    resetPosition();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                // The cast applies to the difference before dividing, so a 30px downward step
                // (lastY 300, currentY 330) gives dy -10 and moves the child down 10px.
                int dy = (int) (lastY - currentY) / 3;
                lastY = currentY;
                if (canDrag(dy)) {
                    if (scrollRect.isEmpty()) {
                        /**
                         * 记录最初位置的坐标
                         */
                        scrollRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                        // The first accepted move only records the origin; shifting starts on the
                        // next one.
                        return;
                    }
                    contentView.layout(contentView.getLeft(), contentView.getTop() - dy, contentView.getRight(),
                            contentView.getBottom() - dy);
                }
                break;
        }
    }

    /**
     * 看是不是已将下滑过了
     */
    public boolean isDragged() {
        return !scrollRect.isEmpty();
    }

    /**
     * 判断移动的dy是否可接受，当滑到顶部或者低部还在滑动才允许操作
     */
    public boolean canDrag(int dy) {
        // Only an upward dy larger than 200dp is refused; downward steps of any size pass this
        // test.
        if (dy > DensityUtils.dp2px(this.getContext(), 200.0F)) {
            return false;
        }
        int scrollY = getScrollY();
        // Largest scroll offset; equality means the view is scrolled fully to the bottom.
        int range = contentView.getMeasuredHeight() - getHeight();
        if (scrollY == 0) {
            return true;
        }
        return scrollY == range;
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child inflated from XML becomes contentView; without it onTouchEvent
        // skips dragging.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            LogUtils.logError("TutorScrollView", "onInterceptTouchEvent——>ACTION_MOVE");
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtils.logError("TutorScrollView", "onInterceptTouchEvent——>ACTION_DOWN");
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.logError("TutorScrollView", "onInterceptTouchEvent——>ACTION_UP");
        }
        // Intercepts only when ScrollView would intercept and the gesture is mostly vertical. The
        // detector sees every event passed here.
        boolean vertical = gestureDetector.onTouchEvent(ev);
        // onScroll is the only callback here that can return true, so a down event never yields
        // true from the detector and interception can begin only on a move.
        boolean intercepted = super.onInterceptTouchEvent(ev) && vertical;
        LogUtils.logError("TutorScrollView", "InterceptTouchResult=" + intercepted);
        return intercepted;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Forwarded after the ScrollView has updated its own state, with the new and old
            // offsets.
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        handleDrag(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * Reports a scroll as handled only when the vertical distance since the last callback beats
     * the horizontal one.
     */
    class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }

    /**
     * set up ScrollListener
     */
    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged2(View scrollView, int x, int y, int oldx, int oldy);
    }
}
