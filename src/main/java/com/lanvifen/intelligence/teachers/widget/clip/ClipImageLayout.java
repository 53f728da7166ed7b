/*
 * Stacks a zoomable image view and the crop overlay, both filling this layout, and forwards the
 * image, the padding and the clipping call to them. The padding is kept here and handed to both
 * children, but the overlay keeps its own fixed padding, so the frame it draws does not depend on
 * the value passed in.
 */
package com.lanvifen.intelligence.teachers.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * description : 图片裁剪View单元
 */
public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView imageView;

    private ClipImageBorderView borderView;

    /**
     * 水平方向与View的边距
     */
    private int horizontalPadding = 0;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        RelativeLayout.LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The image is added first and the border second, so the overlay is drawn on top of the
        // picture.
        this.addView(imageView, lp);
        this.addView(borderView, lp);
        // The field starts at 0, so the dp conversion gives 0 pixels for the image view.
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                horizontalPadding, getResources().getDisplayMetrics());
        imageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    /**
     * 获取剪切后的bitmap
     */
    public Bitmap getClippedBitmap() {
        // The cropped bitmap comes entirely from the image view's clip method.
        return imageView.clip();
    }

    /**
     * Stores the value and passes it on to the image and border views.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        // The stored value is not read anywhere else in this class.
        this.horizontalPadding = horizontalPadding;
        imageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
