/*
 * A ViewFlipper that builds one TextView per supplied text and flips between them on an interval.
 * The constructor reads the interval, animation duration, single-line flag, text size and colour
 * from styled attributes once. setTextList applies the stored size, colour and single-line flag
 * when it creates the children, so setTextColor only affects lines built afterwards. Each child is
 * tagged with its index, and getPosition reads that tag back from the currently shown child.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    private List<? extends CharSequence> notices = new ArrayList<>();

    /**
     * These defaults stay in force when the matching attribute is absent. textSize is in sp
     * because TextView.setTextSize(float) interprets its argument as sp.
     */
    private int gravity = 0;
    private boolean singleLine = false;
    private int textColor = 0xFFFFFFFF;
    private int animDuration = 1000;
    private int flipInterval = 3000;
    private int textSize = 14;

    public void setOnItemClickListener(MarqueeView.OnItemClickListener onItemClickListener) {
    }

    public interface OnItemClickListener {
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);

        /***********      通过 typedArray 读取属性     ***********/
        flipInterval = typedArray.getInteger(3, this.flipInterval);
        // The duration is overwritten only when the attribute is present, so 1000 ms otherwise
        // remains.
        if (typedArray.hasValue(0)) {
            this.animDuration = typedArray.getInteger(0, this.animDuration);
        }

        boolean singleLine = typedArray.getBoolean(4, false);

        if (typedArray.hasValue(6)) {
            // The dimension arrives in pixels and is truncated to int before DensityUtils.pxToSp
            // converts it, so it matches the sp unit setTextSize expects.
            textSize = (int) typedArray.getDimension(6, textSize);
            textSize = DensityUtils.pxToSp(context, textSize);
        }

        textColor = typedArray.getColor(5, this.textColor);

        int tempGravity = typedArray.getInt(2, 0);
        this.singleLine = singleLine;
        this.gravity = typedArray.getInt(1, this.gravity);
        typedArray.recycle();

        // The interval is pushed to the ViewFlipper here, because changing the field later would
        // not reach the flipper.
        setFlipInterval(flipInterval);

    }

    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    public int getPosition() {
        // This only works after setTextList has added children: every child carries an Integer
        // tag, while a view without one, or no current view at all, would make this cast fail.
        return (int) getCurrentView().getTag();
    }

    /**
     * 只填充数据,需要调用startFlipping()开始轮播
     */
    public void setNotices(List<? extends CharSequence> notices) {
        this.notices = notices;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Replaces the lines with one per text and shows the last; an empty list keeps what is shown.
     */
    public void setTextList(List<? extends CharSequence> texts) {
        setNotices(texts);
        // setNotices runs before the empty check, so getNotices returns the new, possibly empty,
        // list even when the old views stay.
        if (texts == null || texts.isEmpty()) return;
        removeAllViews();
        for (CharSequence text : texts) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setSingleLine(singleLine);
            // The tag is read before addView, so the tags run 0, 1, 2 and match each child's
            // index.
            textView.setTag(getChildCount());
            addView(textView);
        }
        // With three texts this shows child 2.
        setDisplayedChild(getChildCount() - 1);
    }

}
