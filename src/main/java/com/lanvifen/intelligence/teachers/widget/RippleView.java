/*
 * Draws concentric circles that grow from the view's centre and keeps redrawing itself. Each
 * frame, drawRipples draws every ripple, grows its radius by the speed, optionally fades it by
 * radius, and removes it once it passes half the width. A new ripple starts when the newest one
 * has grown beyond the spacing. onMeasure stores the width and height that set the centre and the
 * removal limit, so drawing relies on measurement having run.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    private Context context;
    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 内圆颜色
     */
    private int rippleColor;

    private int rippleSpeed;


    private int rippleSpacing;

    private List<Ripple> ripples;

    private boolean filled;
    private boolean fadeOut;

    private float viewWidth;
    private float viewHeight;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.mRippleView);
        // Styleable indexes 0 to 4 give colour, spacing, fade flag, fill flag and speed. Spacing
        // is in dp and converted in init, and speed is pixels added per frame.
        rippleColor = typedArray.getColor(0, 0xFF0000FF);
        rippleSpeed = typedArray.getInt(4, 1);
        rippleSpacing = typedArray.getInt(1, 2);
        filled = typedArray.getBoolean(3, false);
        fadeOut = typedArray.getBoolean(2, false);
        typedArray.recycle();
        /**
         * 初始化
         */
        init();
    }

    private void init() {
        context = getContext();

        paint = new Paint();
        paint.setColor(rippleColor);
        paint.setStrokeWidth(DensityUtils.dipToPx(context, 1));
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        ripples = new ArrayList<>();
        ripples.add(new Ripple(0, 255));
        // The conversion must come after the attribute read so drawRipples compares the spacing in
        // pixels against radii in pixels.
        rippleSpacing = DensityUtils.dipToPx(context, rippleSpacing);

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawRipples(canvas);
    }

    private void drawRipples(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < ripples.size(); i++) {
            Ripple ripple = ripples.get(i);
            paint.setAlpha(ripple.alpha);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, ripple.radius
                    - paint.getStrokeWidth(), paint);
            if (ripple.radius > viewWidth / 2) {
                // Decrementing i makes the next loop pass visit the element that slid into this
                // index after removal.
                ripples.remove(i--);
            } else {
                if (fadeOut) {
                    // Alpha falls linearly from 255 at the centre to 0 at half the width. With
                    // width 200 and radius 50 it is (int) 127.5 = 127. It is computed after
                    // drawing, so it shows on the next frame.
                    ripple.alpha = (int) (255.0 - ripple.radius * (255.0 / (viewWidth / 2.0)));
                }
                ripple.radius += rippleSpeed;
            }
        }
        // If the threshold exceeds half the width, the only ripple is removed before a successor
        // is added. A new one is then started here.
        if (ripples.isEmpty()) {
            ripples.add(new Ripple(0, 255));
        } else {
            // Example: spacing 2 dp at density 3 is 6 px and speed is 1. A ripple reaches radius 7
            // after seven frames, so a new one starts every seven frames.
            if (ripples.get(ripples.size() - 1).radius > rippleSpacing) {
                ripples.add(new Ripple(0, 255));
            }
        }
        // Invalidating from inside drawing schedules another frame, which keeps the animation
        // running continuously.
        invalidate();
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY, such as wrap_content, falls back to 120 dp and ignores an
        // AT_MOST limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            viewWidth = (float) DensityUtils.dipToPx(context, 120);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight = (float) DensityUtils.dipToPx(context, 120);
        }

        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    /**
     * Mutable state for one circle, changed in place by drawRipples on each frame.
     */
    class Ripple {
        int radius;
        int alpha;

        Ripple(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }
}
