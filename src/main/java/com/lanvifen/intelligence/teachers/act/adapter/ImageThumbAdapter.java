/*
 * Shows one thumbnail per slide image, sized from the width passed in, and marks the row at
 * selectedPosition through the item view's selected state. setData and setSelectedPosition both
 * refresh every row, so the mark moves on the next bind. Taps are reported with the holder's
 * position at tap time.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.WisdomImageEntity;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;
import com.zhuge.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The slide thumbnails under the pager; each is a sixth of the screen's width. The selected one is
 * marked, and a tap tells the listener.
 */
public class ImageThumbAdapter extends RecyclerView.Adapter<ImageThumbAdapter.ThumbHolder> {
    private final Context context;
    private final int itemWidth;
    private final List<WisdomImageEntity> data = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private int selectedPosition;

    public ImageThumbAdapter(Context context, int screenWidth) {
        this.context = context;
        // Integer division drops the remainder: a width of 1080 gives 180 px per thumbnail, and
        // 1000 gives 166.
        this.itemWidth = screenWidth / 6;
    }

    public void setData(List<WisdomImageEntity> list) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen until setData runs again. A null list leaves the strip empty.
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh redraws both the old and the new selected row. There is no range check,
        // so a position outside the list marks nothing.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wisdom_thumb, parent, false);
        // The inflated layout params are changed in place; they exist because the view was
        // inflated against the parent.
        view.getLayoutParams().width = itemWidth;
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        GlideImageLoader.getInstance().loadImage(holder.imageView, data.get(position).getUrl(), R.drawable.bg_banner_default);
        // The selected state lets a state-based background in the row layout draw the mark.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind, so it stays right after
                // rows move. It can be NO_POSITION (-1) while a row is being removed.
                if (itemClickListener != null) itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ThumbHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_thumb);
        }
    }
}
