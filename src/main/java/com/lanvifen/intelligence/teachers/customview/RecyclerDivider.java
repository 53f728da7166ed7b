/*
 * Reserves space after each item and paints the drawable into that space beneath the items. The
 * space is below the item for a vertical list and to its right for any other orientation.
 * getItemOffsets and onDraw read the same drawable and orientation, so the gap and the painted
 * strip match in size.
 */
package com.lanvifen.intelligence.teachers.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawn with a drawable between the items of a linear list.
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {
    /**
     * Null when the resource cannot be loaded; both callbacks then return at once, leaving no gap.
     */
    private final Drawable divider;
    private final int orientation;

    public RecyclerDivider(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item, the last one included, gets the offset below it, sized by the drawable's
            // intrinsic height.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        // Only the attached children are visited, which are the rows currently laid out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom();
                // The strip starts at the child's bottom edge, inside the gap from getItemOffsets,
                // and spans the list's width minus its side padding.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                // The horizontal case mirrors the vertical one: it starts at the child's right
                // edge and spans the height inside the top and bottom padding.
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
