package com.lanvifen.intelligence.teachers.widget.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.zhuge.OnItemSelectedListener;
import com.zhuge.WheelAdapter;

/**
 * A vertical picker wheel: the adapter's items in rows, the one in the middle selected and drawn
 * darker with the label after it. Dragging or flinging moves the rows; when they come to rest on a
 * row (also after setCurrentItem and scrollByItems) the listener is told its index.
 */
public class WheelView extends View {

    /** Rows shown at once; odd, so one sits in the middle. */
    private static final int VISIBLE_ROWS = 5;
    private static final float TEXT_SIZE_SP = 16f;
    private static final float ROW_HEIGHT_FACTOR = 2.2f;
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_OTHER = Color.parseColor("#A8A8A8");
    private static final int COLOR_DIVIDER = Color.parseColor("#E5E5E5");
    private static final long SETTLE_MILLIS = 200;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final int touchSlop;
    private final int minFlingVelocity;

    @SuppressWarnings("rawtypes")
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private String label;
    private boolean cyclic = true;
    private float rowHeight;
    /** Index of the row in the middle when offset is 0. */
    private int currentItem;
    /** Scroll in pixels on top of currentItem; positive moves towards later items. */
    private float offset;
    private float lastY;
    private float downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, getResources().getDisplayMetrics());
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(COLOR_SELECTED);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextSize(textSize);
        otherPaint.setColor(COLOR_OTHER);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(COLOR_DIVIDER);
        rowHeight = textSize * ROW_HEIGHT_FACTOR;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Text drawn after the selected item, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Whether the rows wrap around from the last item to the first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at once and tells the listener.
     */
    public void setCurrentItem(int index) {
        stopAnimation();
        offset = 0;
        currentItem = count() == 0 ? Math.max(0, index) : normalize(index);
        invalidate();
        notifySelected();
    }

    /**
     * Rolls the wheel by the number of rows (negative rolls back), then tells the listener the item
     * it stops on.
     */
    public void scrollByItems(int items) {
        settleTo(offset + items * rowHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        float centerY = getHeight() / 2f;
        float top = centerY - rowHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, dividerPaint);
        canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, dividerPaint);
        if (count == 0) {
            return;
        }
        int shift = (int) Math.floor(offset / rowHeight);
        float remainder = offset - shift * rowHeight;
        int half = VISIBLE_ROWS / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = currentItem + shift + row;
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            index = normalize(index);
            float rowCenter = centerY + row * rowHeight - remainder;
            boolean selected = Math.abs(rowCenter - centerY) < rowHeight / 2;
            Paint paint = selected ? selectedPaint : otherPaint;
            String text = String.valueOf(adapter.getItem(index));
            if (selected && label != null) {
                text = text + label;
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = rowCenter - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                downY = lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset = clampOffset(offset + (lastY - y));
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                float target = offset;
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    // About a third of a second of travel at the release speed.
                    target = offset - velocity / 3;
                } else if (!dragging) {
                    // A tap on a row above or below the middle rolls to it.
                    target = offset + Math.round((event.getY() - getHeight() / 2f) / rowHeight) * rowHeight;
                }
                settleTo(target);
                return true;
            default:
                return true;
        }
    }

    /** Animates to the row nearest to the target offset and selects it. */
    private void settleTo(float target) {
        stopAnimation();
        target = clampOffset(Math.round(target / rowHeight) * rowHeight);
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(SETTLE_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    applyOffset();
                }
            }
        });
        animator.start();
    }

    /** Turns the scroll into the selected item and tells the listener. */
    private void applyOffset() {
        int rows = Math.round(offset / rowHeight);
        offset = 0;
        currentItem = normalize(currentItem + rows);
        invalidate();
        notifySelected();
    }

    private void stopAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    /** Without wrapping, the wheel stops at the first and the last item. */
    private float clampOffset(float value) {
        if (cyclic || count() == 0) {
            return value;
        }
        float min = -currentItem * rowHeight;
        float max = (count() - 1 - currentItem) * rowHeight;
        return Math.max(min, Math.min(max, value));
    }

    private int normalize(int index) {
        int count = count();
        if (count == 0) {
            return 0;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void notifySelected() {
        if (listener != null && count() > 0) {
            listener.onItemSelected(currentItem);
        }
    }
}
