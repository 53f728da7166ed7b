/*
 * Each row that starts a letter group gets a gap of titleHeight above it from getItemOffsets, and
 * onDraw paints that group's title into the gap. onDrawOver then paints one more title on top of
 * the rows, for the group of child 0, which is the pinned one. All three ask startsGroup, which
 * compares the index letters of neighbouring items, so the data must already be sorted by letter
 * for each letter to get a single title.
 */
package com.lanvifen.rvhelp.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.rvhelp.siderbar.IndexLetters;

import java.util.List;

/**
 * Puts a title bar with the index letter above the first item of each letter group of a list, and
 * keeps the current group's title pinned at the top while it scrolls; the next title pushes it out.
 * It reads the list it is given at each draw, so it follows sorting by SuperSideBar.setData.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private static final int COLOR_TEXT = Color.parseColor("#999999");

    /**
     * Held by reference and may be null; then size() is 0 and no title is drawn.
     */
    private final List<?> data;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final int paddingLeft;
    /**
     * In pixels; the default of 30 dp is 60 px at density 2.
     */
    private int titleHeight;

    public SuspensionDecoration(Context context, List<?> data) {
        this.data = data;
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
        backgroundPaint.setColor(Color.WHITE);
        // Left inset of the title text, 15 dp, e.g. 30 px at density 2.
        paddingLeft = (int) (15 * density);
        titleHeight = (int) (30 * density);
    }

    /** Height of a title bar in pixels. */
    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    /** Colour of the title bars. */
    public void setTitleBackground(int color) {
        backgroundPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Only the top edge gets space; for items tagged A, A, B, positions 0 and 2 get
        // titleHeight and position 1 gets 0.
        outRect.set(0, startsGroup(position) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (startsGroup(position)) {
                // The bar's bottom is the child's top less its top margin, so it fills the gap
                // reserved by getItemOffsets.
                int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                drawTitle(c, left, right, bottom - titleHeight, tag(position));
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = ((RecyclerView.LayoutParams) first.getLayoutParams()).getViewLayoutPosition();
        if (position < 0 || position >= size()) {
            return;
        }
        int top = parent.getPaddingTop();
        // The next group's title pushes the pinned one up as it arrives.
        if (startsGroup(position + 1) && first.getBottom() < top + titleHeight) {
            // With titleHeight 60, padding 0 and first.getBottom() at 40, top becomes -20, so the
            // bar spans -20 to 40 and slides out as the next title rises.
            top = first.getBottom() - titleHeight;
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, tag(position));
    }

    private void drawTitle(Canvas c, int left, int right, int top, String title) {
        c.drawRect(left, top, right, top + titleHeight, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so subtracting the mean of ascent and descent centres the glyphs on
        // the bar's middle.
        float baseline = top + titleHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        c.drawText(title, left + paddingLeft, baseline, textPaint);
    }

    private boolean startsGroup(int position) {
        if (position < 0 || position >= size()) {
            return false;
        }
        // Only the previous item is compared, so unsorted tags A, B, A give three titles.
        return position == 0 || !tag(position).equals(tag(position - 1));
    }

    private String tag(int position) {
        // Items that are not IndexEntity get the "#" group.
        return IndexLetters.of(data.get(position));
    }

    private int size() {
        return data == null ? 0 : data.size();
    }
}
