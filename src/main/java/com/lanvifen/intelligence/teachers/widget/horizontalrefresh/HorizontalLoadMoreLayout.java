package com.lanvifen.intelligence.teachers.widget.horizontalrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a horizontally scrolling view (its child) and lets the user pull it further at one edge.
 * The pull drags the content aside and uncovers the refresh header; a release once the header is
 * fully uncovered calls the listener's onRefresh, and finishRefresh slides the content back.
 */
public class HorizontalLoadMoreLayout extends FrameLayout {

    /** Mode in which a release past the header width refreshes; other modes turn pulling off. */
    private static final int MODE_PULL_TO_REFRESH = 0;
    /** Gravity of a header at the start edge; any other value is the end edge. */
    private static final int GRAVITY_START = 0;
    /** The content follows the finger at this fraction of its travel. */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_MILLIS = 200;

    private final int touchSlop;
    private int refreshMode = MODE_PULL_TO_REFRESH;
    private RefreshHeader refreshHeader;
    private View headerView;
    private int headerGravity;
    private RefreshListener refreshListener;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private ValueAnimator animator;

    public HorizontalLoadMoreLayout(Context context) {
        this(context, null);
    }

    public HorizontalLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshMode(int mode) {
        refreshMode = mode;
    }

    /**
     * Places the header at the start edge (gravity 0) or the end edge (any other value), under the
     * content.
     */
    public void setRefreshHeader(RefreshHeader header, int gravity) {
        if (headerView != null) {
            removeView(headerView);
        }
        refreshHeader = header;
        headerGravity = gravity;
        headerView = header.createHeaderView(this);
        addView(headerView, 0);
    }

    public void setRefreshCallback(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Ends a refresh: the content slides back over the header.
     */
    public void finishRefresh() {
        refreshing = false;
        if (refreshHeader != null) {
            refreshHeader.onFinish(headerView);
        }
        animateContentTo(0, new Runnable() {
            @Override
            public void run() {
                if (refreshHeader != null) {
                    refreshHeader.onReset(headerGravity, headerView);
                }
                if (refreshListener != null) {
                    refreshListener.onRefreshFinished();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshHeader == null || refreshMode != MODE_PULL_TO_REFRESH || refreshing || getContent() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canPull(dx)) {
                    if (animator != null && animator.isRunning()) {
                        animator.end();
                    }
                    dragging = true;
                    downX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setContentOffset((ev.getX() - downX) * DRAG_RATE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    /** Whether a drag of dx pulls away from the header's edge with the content already there. */
    private boolean canPull(float dx) {
        View content = getContent();
        if (headerGravity == GRAVITY_START) {
            return dx > 0 && !content.canScrollHorizontally(-1);
        }
        return dx < 0 && !content.canScrollHorizontally(1);
    }

    private void setContentOffset(float offset) {
        // The content only moves towards the side that uncovers the header.
        if (headerGravity == GRAVITY_START) {
            offset = Math.max(0, offset);
        } else {
            offset = Math.min(0, offset);
        }
        getContent().setTranslationX(offset);
        refreshHeader.onPull(offset, fraction(offset), headerView);
    }

    private float fraction(float offset) {
        int width = headerView.getWidth();
        return width == 0 ? 0 : Math.min(1f, Math.abs(offset) / width);
    }

    private void release() {
        float offset = getContent().getTranslationX();
        if (fraction(offset) >= 1f) {
            refreshing = true;
            int shown = headerGravity == GRAVITY_START ? headerView.getWidth() : -headerView.getWidth();
            refreshHeader.onShow(headerView);
            animateContentTo(shown, null);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            animateContentTo(0, new Runnable() {
                @Override
                public void run() {
                    refreshHeader.onReset(headerGravity, headerView);
                }
            });
        }
    }

    private void animateContentTo(float target, final Runnable end) {
        final View content = getContent();
        if (animator != null) {
            animator.cancel();
        }
        if (content == null) {
            if (end != null) {
                end.run();
            }
            return;
        }
        animator = ValueAnimator.ofFloat(content.getTranslationX(), target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                content.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    /** The wrapped view: the first child that is not the header. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }
}
