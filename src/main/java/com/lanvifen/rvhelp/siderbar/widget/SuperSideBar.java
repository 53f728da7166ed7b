package com.lanvifen.rvhelp.siderbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvifen.rvhelp.siderbar.IndexLetters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The letter index beside a list: one letter for each group of the data (A to Z, "#" last). With
 * linkage on, touching a letter scrolls the list's LayoutManager to the group's first item.
 */
public class SuperSideBar extends View {

    private static final int COLOR_LETTER = Color.parseColor("#666666");
    private static final int COLOR_TOUCHED = Color.parseColor("#00C18A");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<>();
    private final List<Integer> firstPositions = new ArrayList<>();
    private boolean linkage;
    private LinearLayoutManager layoutManager;
    private int touchedIndex = -1;

    public SuperSideBar(Context context) {
        this(context, null);
    }

    public SuperSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Whether touching a letter scrolls the list. */
    public void setLinkage(boolean linkage) {
        this.linkage = linkage;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Takes the list's data and sorts it in place by index letter (keeping the order within a
     * letter), so the list, its SuspensionDecoration and this bar agree; pass the data before
     * handing it to the list's adapter.
     */
    public void setData(List<?> data) {
        letters.clear();
        firstPositions.clear();
        if (data != null) {
            sort(data);
            for (int i = 0; i < data.size(); i++) {
                String letter = IndexLetters.of(data.get(i));
                if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(letter)) {
                    letters.add(letter);
                    firstPositions.add(i);
                }
            }
        }
        touchedIndex = -1;
        invalidate();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void sort(List data) {
        Collections.sort(data, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return rank(IndexLetters.of(a)) - rank(IndexLetters.of(b));
            }
        });
    }

    private static int rank(String letter) {
        return IndexLetters.OTHER.equals(letter) ? 'Z' + 1 : letter.charAt(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float rowHeight = rowHeight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == touchedIndex ? COLOR_TOUCHED : COLOR_LETTER);
            float centerY = rowHeight * i + rowHeight / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, centerY - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / rowHeight())));
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (linkage && layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(firstPositions.get(index), 0);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Letters are spread over the height, but no further apart than twice the text size. */
    private float rowHeight() {
        return Math.min(getHeight() / (float) letters.size(), paint.getTextSize() * 2);
    }
}
