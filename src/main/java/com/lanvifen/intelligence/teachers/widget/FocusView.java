/*
 * Overlay that always draws a rule-of-thirds grid and, while focused, a square box with four
 * inward ticks around the last touch point. Touching shows and moves the box. Lifting the finger
 * reports the point to the listener and posts hideRunnable to clear the box 3 seconds later; a new
 * touch cancels that. The shared Handler is dropped on detach and recreated on the next touch.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class FocusView extends View {
    private Handler handler;
    private Point focusPoint;
    private Paint gridPaint, focusPaint;
    /**
     * Half the box's side, 36dp, so the box is 72dp square.
     */
    private float radius;
    /**
     * Length of each tick mark, 6dp, drawn inward from the middle of each box edge.
     */
    private float armLength;
    private Runnable hideRunnable;
    private boolean focused = false;
    private OnAutoFocusListener focusListener;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

        focusPaint = new Paint();
        focusPaint.setAntiAlias(true);
        focusPaint.setDither(true);
        focusPaint.setColor(Color.parseColor("#FFD541"));
        focusPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        focusPaint.setStyle(Paint.Style.STROKE);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPaint.setColor(Color.WHITE);
        // Grid lines stay 1 pixel wide at any screen density, while the focus lines are 1dp.
        gridPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, dm));
        gridPaint.setStyle(Paint.Style.STROKE);

        focusPoint = new Point();
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, dm);
        armLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
        handler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                focused = false;
                invalidate();
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending hide is cancelled so the runnable cannot run on a detached view; handler is
        // nulled and rebuilt by the next ACTION_DOWN.
        if (null != handler && null != hideRunnable) {
            handler.removeCallbacks(hideRunnable);
            handler = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focused) {
            Rect rect = new Rect();
            rect.top = (int) (focusPoint.y - radius);
            rect.bottom = (int) (focusPoint.y + radius);
            rect.left = (int) (focusPoint.x - radius);
            rect.right = (int) (focusPoint.x + radius);
            canvas.drawRect(rect, focusPaint);
            // 准星
            canvas.drawLine(focusPoint.x, rect.top, focusPoint.x, rect.top + armLength, focusPaint);
            canvas.drawLine(focusPoint.x, rect.bottom, focusPoint.x, rect.bottom - armLength, focusPaint);
            canvas.drawLine(rect.left, focusPoint.y, rect.left + armLength, focusPoint.y, focusPaint);
            canvas.drawLine(rect.right, focusPoint.y, rect.right - armLength, focusPoint.y, focusPaint);
        }
        // 网格线
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Integer thirds: a 1000px-wide view gets vertical lines at 333 and 666.
        int w3 = w / 3;
        int h3 = h / 3;
        canvas.drawLine(w3, 0, w3, h, gridPaint);
        canvas.drawLine(w3 * 2, 0, w3 * 2, h, gridPaint);
        canvas.drawLine(0, h3, w, h3, gridPaint);
        canvas.drawLine(0, h3 * 2, w, h3 * 2, gridPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The box is centred until the first touch but stays hidden, because focused starts false.
        focusPoint.set(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null == handler) {
                    handler = new Handler();
                }
                // ACTION_DOWN has no break and runs on into the move code, so a press both cancels
                // any pending hide and shows the box at once.
                handler.removeCallbacks(hideRunnable);
            case MotionEvent.ACTION_MOVE:
                focused = true;
                int x = (int) event.getX();
                int y = (int) event.getY();
                focusPoint.set(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // handler is null here only after a detach with no later ACTION_DOWN; then no hide
                // is scheduled.
                if (null != handler) {
                    handler.postDelayed(hideRunnable, 3 * 1000);
                }
                if (null != focusListener) {
                    focusListener.onAutoFocus(event.getX(), event.getY());
                }
                break;
        }
        // View.onTouchEvent returns true only for clickable or long-clickable views; otherwise the
        // gesture's later MOVE and UP events are not delivered here.
        return super.onTouchEvent(event);
    }

    public interface OnAutoFocusListener {
        void onAutoFocus(float pointX, float pointY);
    }

    public void setIAutoFocus(OnAutoFocusListener listener) {
        this.focusListener = listener;
    }
}
