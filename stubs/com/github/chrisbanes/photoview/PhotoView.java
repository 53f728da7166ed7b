/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview): an ImageView that zooms with a pinch
 * or a double tap and pans while zoomed. A single tap is a click.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private Matrix mBaseMatrix;
    private Matrix mSuppMatrix;
    private Matrix mDrawMatrix;
    private ScaleType mPhotoScaleType;
    private float mMinScale = 1f;
    private float mMidScale = 1.75f;
    private float mMaxScale = 3f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        if (mPhotoScaleType == null) {
            mPhotoScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The zoom is held between the minimum and maximum scale during the pinch, while
                // the real PhotoView lets a pinch go below the minimum and eases back to it on
                // release.
                float target = Math.max(mMinScale, Math.min(mMaxScale, getScale() * factor));
                factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        // There is no fling handler here, so a zoomed image stops when the finger lifts, while the
        // real PhotoView keeps it moving.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > mMinScale && !mScaleDetector.isInProgress()) {
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The double tap toggles between the medium and minimum scale and jumps there at
                // once, while the real PhotoView steps from minimum to medium to maximum and back
                // with an animated zoom.
                setScale(getScale() < mMidScale ? mMidScale : mMinScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        updateBaseMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        return mPhotoScaleType;
    }

    /** The type places the image at the minimum scale; zooming works on top of it. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        mPhotoScaleType = scaleType;
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, the parent is held off for the whole touch, while the real PhotoView hands
        // the drag back to it once the zoomed image reaches an edge.
        if (getParent() != null) {
            // While zoomed the pan belongs to this view, not to a pager around it.
            getParent().requestDisallowInterceptTouchEvent(getScale() > mMinScale || mScaleDetector.isInProgress());
        }
        return true;
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        if (mBaseMatrix == null || d == null) {
            return;
        }
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        mBaseMatrix.reset();
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            float widthScale = viewWidth / drawableWidth;
            float heightScale = viewHeight / drawableHeight;
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            float scale;
            switch (mPhotoScaleType) {
                case CENTER:
                    scale = 1f;
                    break;
                case CENTER_CROP:
                    scale = Math.max(widthScale, heightScale);
                    break;
                case CENTER_INSIDE:
                    scale = Math.min(1f, Math.min(widthScale, heightScale));
                    break;
                case FIT_XY:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    scale = 0f;
                    break;
                case FIT_START:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    scale = 0f;
                    break;
                case FIT_END:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    scale = 0f;
                    break;
                default:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    scale = 0f;
                    break;
            }
            if (scale > 0f) {
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2,
                        (viewHeight - drawableHeight * scale) / 2);
            }
        }
        mSuppMatrix.reset();
        applyMatrix();
    }

    /** Keeps the zoomed image over the view (or centred where it is smaller), then shows it. */
    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF rect = getDisplayRect();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (rect != null && viewWidth > 0 && viewHeight > 0) {
            float dx = 0;
            float dy = 0;
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (mPhotoScaleType == ScaleType.FIT_START || mPhotoScaleType == ScaleType.FIT_END) {
                if (getScale() <= mMinScale) {
                    dx = 0;
                    dy = 0;
                }
            }
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        }
        setImageMatrix(mDrawMatrix);
    }

    /** The image's bounds in view coordinates, or null without an image. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null || mDrawMatrix == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void setScale(float scale, float focalX, float focalY) {
        if (scale < mMinScale || scale > mMaxScale) {
            throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
        }
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focalX, focalY);
        applyMatrix();
    }

    public float getMinimumScale() {
        return mMinScale;
    }

    public void setMinimumScale(float minimumScale) {
        // This stub does not check the order of the three scales, while the real setters throw
        // IllegalArgumentException unless minimum < medium < maximum.
        mMinScale = minimumScale;
    }

    public float getMediumScale() {
        return mMidScale;
    }

    public void setMediumScale(float mediumScale) {
        mMidScale = mediumScale;
    }

    public float getMaximumScale() {
        return mMaxScale;
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }
}
