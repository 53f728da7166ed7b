/*
 * Draws the crop overlay: a centred square whose side is the view width minus twice
 * horizontalPadding, framed by four dim rectangles and outlined by a stroke. The square's size and
 * vertical margin are worked out again on every onDraw from the current width and height, so the
 * overlay follows any resize.
 */
package com.lanvifen.intelligence.teachers.widget.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * description : 裁剪框边框View
 */
public class ClipImageBorderView extends View {

    /**
     * A fixed padding in raw pixels, not converted from dp; the public setter leaves it unchanged.
     */
    private int horizontalPadding = 80;

    private int verticalMargin;

    private int squareSize;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        // 边框的水平边距固定，忽略传入的值
    }

    /**
     * The alpha byte is 00, so the outline stroke draws nothing visible.
     */
    private int borderColor = Color.parseColor("#00FFFFFF");//边框颜色
    private int borderWidth = 1;//1dp
    private Paint paint;

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The 1 dp default is turned into pixels for the current screen density.
        borderWidth = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, dm);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 1080×1920 view gives a 920-pixel square and a vertical margin of (1920 −
        // 920) / 2 = 500.
        squareSize = getWidth() - 2 * horizontalPadding;
        verticalMargin = (getHeight() - squareSize) / 2;
        // A translucent black fill dims everything outside the square.
        paint.setColor(Color.parseColor("#b3000000"));
        paint.setStyle(Paint.Style.FILL);
        // The left and right strips cover the full height; the top and bottom strips fill only the
        // gap between them, so no area is dimmed twice.
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalMargin, paint);
        canvas.drawRect(horizontalPadding, getHeight() - verticalMargin, getWidth() - horizontalPadding,
                getHeight(), paint);
        //画笔颜色
        paint.setColor(borderColor);
        //画笔宽度
        paint.setStrokeWidth(borderWidth);
        //空心效果
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(horizontalPadding, verticalMargin, getWidth() - horizontalPadding,
                getHeight() - verticalMargin, paint);
    }
}
