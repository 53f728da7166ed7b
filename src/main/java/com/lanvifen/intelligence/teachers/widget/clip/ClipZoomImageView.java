/*
 * Shows a picture through one Matrix holding a uniform scale and a translation. The picture is
 * fitted on layout, then zoomed by pinch or double tap and moved by drag. After each zoom or drag,
 * keepSquareCovered shifts it back so it still covers the clip square. fitScale is both the lower
 * zoom bound and a "fitted yet" flag: touches are handled only once it is non-zero.
 */
package com.lanvifen.intelligence.teachers.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture under the clip frame of ClipImageLayout. It can be pinched, dragged and double-tapped
 * (twice the fitted size, or back), but always covers the clip square: a square as wide as the
 * view less the horizontal padding on each side, centred vertically. clip() returns that square.
 */
public class ClipZoomImageView extends AppCompatImageView {

    /** Largest zoom, relative to the fitted size. */
    private static final float MAX_ZOOM = 4f;
    /**
     * Double-tap target, as a multiple of fitScale.
     */
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * Every change is made with postScale or postTranslate and then pushed with setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Read by square() on each call; fit() only reruns after a layout that changed size or a new
     * drawable.
     */
    private int horizontalPadding;
    /** Scale at which the picture just covers the square; 0 until the picture is fitted. */
    private float fitScale;
    /**
     * Centre of the fingers at the previous event.
     */
    private float lastX;
    private float lastY;
    /**
     * Finger count when lastX and lastY were last reset.
     */
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With fitScale 0.5, a scale of 0.6 is below 1.0, so it zooms to 1.0 (factor 1.0 /
                // 0.6). At 1.0 or more it goes back to 0.5.
                float target = getScale() < fitScale * DOUBLE_TAP_ZOOM ? fitScale * DOUBLE_TAP_ZOOM : fitScale;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Zero makes the next onLayout fit the new picture, and requestLayout makes sure that
        // layout happens.
        fitScale = 0;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (fitScale == 0 || changed) {
            fit();
        }
    }

    /**
     * The clip square of the picture as shown.
     */
    public Bitmap clip() {
        // Renders the whole view as shown, then cuts out the square; the float edges are truncated
        // to whole pixels.
        Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(shown));
        RectF square = square();
        return Bitmap.createBitmap(shown, (int) square.left, (int) square.top, (int) square.width(), (int) square.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before fitting, fitScale is 0 and the matrix is not yet set, so gestures go to the
        // default handling.
        if (getDrawable() == null || fitScale == 0) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event: one for double taps, one for pinches.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // Drags follow the centre of all fingers.
        float x = 0;
        float y = 0;
        int pointers = event.getPointerCount();
        for (int i = 0; i < pointers; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointers;
        y /= pointers;
        // Example: fingers at x 100 and 200 give a centre of 150. When one lifts, the centre jumps
        // to 100 or 200. Resetting the baseline here keeps that jump from moving the picture.
        if (pointers != lastPointerCount || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointers;
        }
        // While pinching, zoomBy already moves the picture about the focus, so no drag is added.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            matrix.postTranslate(x - lastX, y - lastY);
            keepSquareCovered();
            setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Zero makes the next gesture start with a fresh baseline.
            lastPointerCount = 0;
        }
        return true;
    }

    /** Scales the picture so it just covers the square and centres it. */
    private void fit() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        RectF square = square();
        // The larger ratio makes both sides reach the square. A 1000×500 picture and a 300 square
        // give max(0.3, 0.6) = 0.6, i.e. 600×300.
        fitScale = Math.max(square.width() / dw, square.height() / dh);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        // Centring in the view covers the square, which is itself centred both ways.
        matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Keeps the scale between fitScale and four times it. At scale 0.6, a factor of 0.5 gives
        // 0.3, which is raised to fitScale.
        float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
        // Scaling about the focus keeps the point under the fingers in place.
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        keepSquareCovered();
        setImageMatrix(matrix);
    }

    /** Moves the picture back where an edge has come inside the square. */
    private void keepSquareCovered() {
        RectF bounds = pictureBounds();
        RectF square = square();
        float dx = 0;
        float dy = 0;
        // Since the scale never drops below fitScale, the picture is at least as large as the
        // square. So at most one edge per axis can be inside it.
        if (bounds.left > square.left) {
            dx = square.left - bounds.left;
        } else if (bounds.right < square.right) {
            dx = square.right - bounds.right;
        }
        if (bounds.top > square.top) {
            dy = square.top - bounds.top;
        } else if (bounds.bottom < square.bottom) {
            dy = square.bottom - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    private RectF pictureBounds() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Scale X equals the zoom, because the matrix only ever gets uniform scales and
        // translations.
        return values[Matrix.MSCALE_X];
    }

    private RectF square() {
        // Square side is the width minus the padding on both sides. Its top is centred vertically
        // and may be negative if the view is shorter than it is wide.
        float size = getWidth() - 2f * horizontalPadding;
        float top = (getHeight() - size) / 2f;
        return new RectF(horizontalPadding, top, horizontalPadding + size, top + size);
    }
}
