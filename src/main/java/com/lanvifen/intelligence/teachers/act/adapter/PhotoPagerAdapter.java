/*
 * Pages a list of caller-supplied views through a ViewPager and loads one image URL into the
 * zoomable image inside each page as it is created. Position n pairs view n with URL n, so the
 * caller must keep the two lists the same length and order. setData replaces the lists and forces
 * every page to be rebuilt.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private ArrayList<View> photoViews = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * A null or empty argument leaves that list as it was instead of clearing it, but
     * notifyDataSetChanged still runs.
     */
    public void setData(List<String> imageUrls, List<View> photoViews) {
        if (ListUtils.isNotEmpty(photoViews)) {
            this.photoViews.clear();
            this.photoViews.addAll(photoViews);
        }
        if(ListUtils.isNotEmpty(imageUrls)) {
            this.imageUrls.clear();
            this.imageUrls.addAll(imageUrls);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Only the view list sets the count; each position also needs a matching URL at the same
        // index.
        return photoViews == null ? 0 : photoViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view must leave the container here because a view can have only one parent, and
        // instantiateItem adds the same view object again when the page comes back.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = photoViews.get(position);
        PhotoView photoView = view.findViewById(R.id.zoomable_image);
        // The placeholder icon is shown until the image for this page's URL has loaded.
        GlideImageLoader.getInstance().loadImage(photoView, imageUrls.get(position), R.mipmap.icon_arrange_place_holder);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale after notifyDataSetChanged, so the
        // pager destroys and recreates all pages from the new lists.
        return POSITION_NONE;
    }
}
