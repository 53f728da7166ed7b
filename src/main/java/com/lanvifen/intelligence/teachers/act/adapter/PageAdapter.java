/*
 * Pairs each slide image with a caller-supplied page view by index, and loads the image into that
 * view's iv_page when the pager asks for the page. setData copies both lists, and getItemPosition
 * returning POSITION_NONE makes every notifyDataSetChanged drop and re-create all pages. That is
 * how new images reach pages already on screen.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.WisdomImageEntity;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;
import com.zhuge.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The slide pages: one given view per image, showing it; a tap on a page tells the listener.
 */
public class PageAdapter extends PagerAdapter {
    private final List<WisdomImageEntity> data = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public void setData(List<WisdomImageEntity> list, List<View> itemViews) {
        data.clear();
        views.clear();
        if (list != null) data.addAll(list);
        if (itemViews != null) views.addAll(itemViews);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // The shorter list sets the count: 5 images and 4 views give 4 pages. This keeps
        // get(position) in range for both lists in instantiateItem.
        return Math.min(data.size(), views.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Without this, the pager would keep existing pages after setData and still show the old
        // images.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = views.get(position);
        ImageView imageView = view.findViewById(R.id.iv_page);
        GlideImageLoader.getInstance().loadImage(imageView, data.get(position).getUrl(), R.drawable.bg_banner_default);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed for this page, which holds because every data change
                // re-creates all pages.
                if (itemClickListener != null) itemClickListener.onItemClick(v, position);
            }
        });
        // The same View objects are reused each time pages are re-created. A view still attached
        // elsewhere must be detached, since adding a view that has a parent throws
        // IllegalStateException.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
