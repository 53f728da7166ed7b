/*
 * Pages through a list of views handed in by the caller, where each page is the view at its
 * position. The view is added to the pager when the page is instantiated and removed when it is
 * destroyed. The constructor keeps the caller's list by reference.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    /**
     * The constructor replaces this with the caller's list, so the caller's later changes to that
     * list change the pages once the pager is notified.
     */
    private List<View> pageViews = new ArrayList<>();

    public ViewListPagerAdapter(Context context, List<View> list) {
        this.pageViews = list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view to remove is found by position rather than taken from the given object, so the
        // list must still hold the same view at that position when the page is destroyed.
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object for each page is the page view itself.
        return view == object;
    }
}
