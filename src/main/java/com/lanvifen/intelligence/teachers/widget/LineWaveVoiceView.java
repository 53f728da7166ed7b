/*
 * Draws a row of rounded vertical bars centred on the view's middle line, with heights taken from
 * a fixed-length queue of levels. Each pushVolume call turns a volume into a capped level, inserts
 * it at the front and drops the oldest, so the bars shift one slot right per push. reset restores
 * the default levels. The queue is shared by callers and onDraw, and all three are synchronized on
 * the view.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.intelligence.teachers.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 描述: 录音麦克风动态效果
 */

public class LineWaveVoiceView extends View {

    private Paint paint;

    /**
     * 每一根线的宽度
     */
    private float barWidth;

    /**
     * 默认宽度
     */
    private int defaultBarWidth = 5;

    /**
     * 基准振幅基值
     */
    private int baseLevel = 3;

    /**
     * 敏感度，越大，线越长
     */
    private int sensitivity = 7;

    /**
     * 默认线的长度
     */
    private int[] defaultLevels = new int[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
    private RectF rect = new RectF();

    /**
     * 存放线型长度的队列
     */
    LinkedList<Integer> levels = new LinkedList<>();

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        // The queue is filled before any push, which matters because pushVolume removes the last
        // element and would throw on an empty LinkedList.
        fillList(levels, defaultLevels);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView);
        // Styleable index 0 is the bar colour and index 1 the bar width in pixels; defaultBarWidth
        // is the fallback width.
        int lineColor = ta.getColor(0, Color.parseColor("#02D9A6"));
        barWidth = ta.getDimension(1, defaultBarWidth);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(barWidth);
        paint.setAntiAlias(true);
        ta.recycle();

    }

    private void fillList(List<Integer> list, int[] arr) {
        list.clear();
        for (int i1 : arr) {
            list.add(i1);
        }

    }

    /**
     * 推入振幅值
     *
     * @param volume 动态改变线条长度
     */
    public synchronized void pushVolume(float volume) {
        // Example with sensitivity 7: volume 0.2 gives round(18.2) = 18, so the level is 21.
        // Volume 0.5 gives 46 + 3 = 49, which is capped to 31. A negative volume yields a level
        // below baseLevel.
        int normalizedAverage = Math.round(volume * 13 * sensitivity);
        int level = baseLevel + normalizedAverage;
        if (level > 31) {
            level = 31;
        }
        // Adding at the head and removing the tail keeps the queue length constant, so the number
        // of bars drawn never changes.
        levels.add(0, level);
        levels.removeLast();
        postInvalidateDelayed(10);
    }

    /**
     * 重置线条长度
     */
    public synchronized void reset() {
        fillList(levels, defaultLevels);
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tx = (int) getTranslationX();
        int centerY = getHeight() / 2;
        for (int i = 0; i < levels.size(); i++) {
            // Bars sit on a pitch of 3 bar widths, start 2 widths in and are 1.2 widths wide. With
            // barWidth 5, bar 0 spans 10 to 16 and bar 1 spans 25 to 31, shifted by the view's
            // translation X.
            rect.left = tx + barWidth * 2 + i * 3 * barWidth;
            rect.right = rect.left + barWidth * 1.2f;
            // The bar's height is level times barWidth, plus half a bar width and 2 px. Level 3 at
            // width 5 spans centerY - 8.5 to centerY + 11.5.
            rect.top = centerY - levels.get(i) * barWidth / 2f - 1;
            rect.bottom = centerY + levels.get(i) * barWidth / 2f + barWidth / 2 + 1;
            canvas.drawRoundRect(rect, 6, 6, paint);
        }

    }
}
