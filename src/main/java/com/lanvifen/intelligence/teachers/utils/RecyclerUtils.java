package com.lanvifen.intelligence.teachers.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView helpers.
 */
public class RecyclerUtils {

    /**
     * Brings the item at position into view (at the start of a LinearLayoutManager list).
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null || position < 0) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
