/*
 * Draws a circular progress indicator: a filled disc, a full background ring, an arc sweeping
 * clockwise from the top in proportion to progress over maxProgress, and a centred percentage
 * label. Colours come from the styled attributes when the view is built from XML, otherwise from
 * the field defaults. setProgress redraws at once for the main thread, while
 * setProgressNotInUiThread posts the redraw so a background thread can call it. onDraw reuses one
 * Paint, resetting width, style and colour before each shape.
 */
package com.lanvifen.intelligence.teachers.widget.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.LogUtils;

/**
 * @filename {@link CircleProgressBarTutor}
 * 辅导老师的弹出进度条
 */

public class CircleProgressBarTutor extends View {
    private int maxProgress = 100;//进度环最大的值
    private int progress = 0;//进度环当前的值

    /**
     * onDraw halves this with integer division, so the default 2 insets the arc rectangle by 1 on
     * each side.
     */
    private int strokeWidth = 2;//圆宽度
    private int circleColor = 0;//圆颜色
    private int strokeColor = 0xff848484;//圆环颜色
    private int progressColor = 0xffffffff;//圆环进度颜色

    Paint paint;
    RectF progressRect;

    public CircleProgressBarTutor(Context context) {
        super(context);
        initPaints();
    }

    public CircleProgressBarTutor(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        circleColor = typedArray.getInt(1, 0);
        strokeColor = typedArray.getInt(0, 0xff848484);
        progressColor = typedArray.getInt(2, 0xffffffff);
        typedArray.recycle();
        initPaints();
    }

    private void initPaints() {
        progressRect = new RectF();
        paint = new Paint();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * 设置当前的弹出进度，只能运行在主线程
     *
     * @param progress 当前主进度
     */
    public void setProgress(int progress) {
        LogUtils.logError("download", "setPopProgress==========4==========>" + progress);
        this.progress = progress;
        invalidate();
    }

    /**
     * 设置当前的弹出进度，能运行在子线程
     *
     * @param progress 当前主进度
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //取宽高中较小的值作为正方形边长
        int width = getWidth();
        int height = getHeight();
        // Taking the smaller side keeps the circle whole in a non-square view; a 200 by 120 view
        // draws in a 120 by 120 square at its top-left.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        progressRect.left = strokeWidth / 2;
        progressRect.top = strokeWidth / 2;
        progressRect.right = width - strokeWidth / 2;
        progressRect.bottom = height - strokeWidth / 2;
        /* 绘制圆圈，进度条颜色背景*/
        canvas.drawColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setColor(circleColor);//设置圆颜色
        int centre = width / 2; //获取圆心的x坐标
        // With side 120 and stroke 2 the disc radius is 58, which reaches the inner edge of the
        // ring drawn on the rectangle inset by 1.
        int radius = centre - strokeWidth;//圆的半径
        canvas.drawCircle(centre, centre, radius, paint); //画出圆

        /* 绘制进度圆弧 */
        paint.setStrokeWidth(strokeWidth); //设置圆环的宽度
        paint.setStyle(Paint.Style.STROKE);  //设置空心
        paint.setColor(strokeColor);  //设置空心的边框颜色
        paint.setColor(getResources().getColor(R.color.tutor_progress_bar_color));    //设置辅导老师的进度条颜色
        canvas.drawArc(progressRect, -90, 360, false, paint);  //画出完整圆环
        paint.setColor(progressColor);  //设置圆环进度颜色
        // The sweep is progress over maxProgress in floating point times 360 degrees, starting at
        // -90 so it grows from the top; 25 of 100 sweeps 90 degrees.
        canvas.drawArc(progressRect, -90, (float) progress / maxProgress * 360, false, paint);  //根据进度画圆弧
        paint.setStrokeWidth(1);
        /* 绘制文字 */
        String percent = progress + "%";//文字内容格式
        // Text size is a quarter of the side, and the baseline drops by half that so the label
        // sits near the centre.
        int textHeight = height / 4;//文字大小
        paint.setTextSize(textHeight);//文字的大小
        int textWidth = (int) paint.measureText(percent, 0, percent.length());//文字的长度
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);//字体的颜色
        canvas.drawText(percent, centre - textWidth / 2, centre + textHeight / 2, paint); //画出进度百分比
    }

}
