/*
 * Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper): shows a bitmap, rotatable,
 * under a crop window that the finger moves by its edges, corners or inside; getCroppedImage cuts
 * the window out of the rotated bitmap.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Keeps the crop window as fractions of the rotated bitmap: setImageBitmap, clearImage and
 * rotateImage each rebuild the shown bitmap through updateBitmap, and the overlay maps those
 * fractions onto the rect where the ImageView drew it. The auto-zoom flag is only stored and read
 * back in this stub, unlike the library, whose view zooms the image in or out as the crop window
 * changes size.
 */
public class CropImageView extends FrameLayout {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final ImageView mImageView;
    private final CropOverlay mOverlay;
    private Bitmap mOriginalBitmap;
    private Bitmap mBitmap;
    private int mDegreesRotated;
    private Guidelines mGuidelines = Guidelines.ON_TOUCH;
    private boolean mAutoZoomEnabled = true;
    /** The crop window as fractions (0..1) of the rotated bitmap. */
    private final RectF mCropFraction = new RectF(0, 0, 1, 1);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mOverlay = new CropOverlay(context);
        addView(mOverlay, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mOriginalBitmap = bitmap;
        mDegreesRotated = 0;
        mCropFraction.set(0, 0, 1, 1);
        updateBitmap();
    }

    public void clearImage() {
        mOriginalBitmap = null;
        mDegreesRotated = 0;
        mCropFraction.set(0, 0, 1, 1);
        updateBitmap();
    }

    /** Turns the image clockwise by this many degrees, the crop window with it. */
    public void rotateImage(int degrees) {
        if (mOriginalBitmap == null) {
            return;
        }
        int turns = ((degrees % 360) + 360) % 360;
        if (turns % 90 == 0) {
            for (int i = 0; i < turns / 90; i++) {
                mCropFraction.set(1 - mCropFraction.bottom, mCropFraction.left, 1 - mCropFraction.top, mCropFraction.right);
            }
        } else {
            mCropFraction.set(0, 0, 1, 1);
        }
        mDegreesRotated = ((mDegreesRotated + degrees) % 360 + 360) % 360;
        updateBitmap();
    }

    public int getRotatedDegrees() {
        return mDegreesRotated;
    }

    public void setRotatedDegrees(int degrees) {
        if (mDegreesRotated != degrees) {
            rotateImage(degrees - mDegreesRotated);
        }
    }

    public Guidelines getGuidelines() {
        return mGuidelines;
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        mOverlay.invalidate();
    }

    public boolean isAutoZoomEnabled() {
        return mAutoZoomEnabled;
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        mAutoZoomEnabled = autoZoomEnabled;
    }

    /** The part of the (rotated) image inside the crop window, or null without an image. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        int left = Math.round(mCropFraction.left * mBitmap.getWidth());
        int top = Math.round(mCropFraction.top * mBitmap.getHeight());
        int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(mCropFraction.width() * mBitmap.getWidth())));
        int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(mCropFraction.height() * mBitmap.getHeight())));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    private void updateBitmap() {
        if (mOriginalBitmap == null) {
            mBitmap = null;
        } else if (mDegreesRotated == 0) {
            mBitmap = mOriginalBitmap;
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(mDegreesRotated);
            mBitmap = Bitmap.createBitmap(mOriginalBitmap, 0, 0, mOriginalBitmap.getWidth(),
                    mOriginalBitmap.getHeight(), matrix, true);
        }
        mImageView.setImageBitmap(mBitmap);
        mOverlay.invalidate();
    }

    /** Where the rotated bitmap is drawn, in this view's coordinates. */
    private RectF imageRect() {
        if (mBitmap == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mImageView.getImageMatrix().mapRect(rect);
        rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
        return rect;
    }

    private class CropOverlay extends View {

        private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mShadePaint = new Paint();
        private final float mTouchRadius;
        private boolean mLeft, mTop, mRight, mBottom, mMove, mTouching;
        private float mLastX, mLastY;

        CropOverlay(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            mTouchRadius = 24 * density;
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(Color.WHITE);
            mBorderPaint.setStrokeWidth(2 * density);
            mGuidelinePaint.setStyle(Paint.Style.STROKE);
            mGuidelinePaint.setColor(0xAAFFFFFF);
            mGuidelinePaint.setStrokeWidth(density);
            mShadePaint.setColor(0x77000000);
        }

        private RectF window(RectF image) {
            return new RectF(image.left + mCropFraction.left * image.width(),
                    image.top + mCropFraction.top * image.height(),
                    image.left + mCropFraction.right * image.width(),
                    image.top + mCropFraction.bottom * image.height());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF image = imageRect();
            if (image == null) {
                return;
            }
            RectF window = window(image);
            Path shade = new Path();
            shade.addRect(image, Path.Direction.CW);
            shade.addRect(window, Path.Direction.CCW);
            canvas.drawPath(shade, mShadePaint);
            if (mGuidelines == Guidelines.ON || (mGuidelines == Guidelines.ON_TOUCH && mTouching)) {
                for (int i = 1; i < 3; i++) {
                    float x = window.left + window.width() * i / 3;
                    float y = window.top + window.height() * i / 3;
                    canvas.drawLine(x, window.top, x, window.bottom, mGuidelinePaint);
                    canvas.drawLine(window.left, y, window.right, y, mGuidelinePaint);
                }
            }
            canvas.drawRect(window, mBorderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            RectF image = imageRect();
            if (image == null || image.width() <= 0 || image.height() <= 0) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    RectF window = window(image);
                    mLeft = Math.abs(x - window.left) < mTouchRadius;
                    mRight = !mLeft && Math.abs(x - window.right) < mTouchRadius;
                    mTop = Math.abs(y - window.top) < mTouchRadius;
                    mBottom = !mTop && Math.abs(y - window.bottom) < mTouchRadius;
                    mMove = !(mLeft || mRight || mTop || mBottom) && window.contains(x, y);
                    mTouching = mLeft || mRight || mTop || mBottom || mMove;
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    return mTouching;
                case MotionEvent.ACTION_MOVE:
                    float dx = (x - mLastX) / image.width();
                    float dy = (y - mLastY) / image.height();
                    mLastX = x;
                    mLastY = y;
                    moveWindow(dx, dy, image);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouching = false;
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }

        private void moveWindow(float dx, float dy, RectF image) {
            RectF f = mCropFraction;
            float minW = Math.min(1f, 3 * mTouchRadius / image.width());
            float minH = Math.min(1f, 3 * mTouchRadius / image.height());
            if (mMove) {
                dx = Math.max(-f.left, Math.min(1 - f.right, dx));
                dy = Math.max(-f.top, Math.min(1 - f.bottom, dy));
                f.offset(dx, dy);
                return;
            }
            if (mLeft) {
                f.left = Math.max(0, Math.min(f.right - minW, f.left + dx));
            }
            if (mRight) {
                f.right = Math.min(1, Math.max(f.left + minW, f.right + dx));
            }
            if (mTop) {
                f.top = Math.max(0, Math.min(f.bottom - minH, f.top + dy));
            }
            if (mBottom) {
                f.bottom = Math.min(1, Math.max(f.top + minH, f.bottom + dy));
            }
        }
    }
}
