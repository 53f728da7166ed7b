/*
 * Pages through a caller-owned list of views, where each page is the view itself, added on
 * instantiate and removed on destroy; a null list gives zero pages.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> pageViews;

    public ViewPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }


    @Override
    public int getCount() {
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object removed here is the one returned by instantiateItem, so removal works even if
        // the list has changed since.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a page must be destroyed before it is instantiated
        // again; the removeView in destroyItem makes this possible.
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }
}
