/*
 * Binds each BookBean to an item_expand_book row showing its name and its cover image, with
 * bg_book_default as the fallback. Every row fills the parent width, and only the first row gets a
 * 10dp top margin, so the list opens with a gap above it.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.ExpandBookEntity;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;

public class ExpandBookAdapter extends BaseQuickAdapter<ExpandBookEntity.BookBean, BaseViewHolder> {

    public ExpandBookAdapter() {
        super(R.layout.item_expand_book);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ExpandBookEntity.BookBean item) {

        holder.setText(R.id.tv_book_name, item.getBook_name());
        GlideImageLoader.getInstance().loadImage((ImageView) holder.getView(R.id.tv_book_face), item.getBook_face(),
                R.drawable.bg_book_default);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The else branch resets the margin to 0 because a recycled holder may still carry the
        // first row's 10dp.
        if (holder.getLayoutPosition() == 0) {
            layoutParams.topMargin = DensityUtils.dipToPx(getContext(), 10);
        } else {
            layoutParams.topMargin = DensityUtils.dipToPx(getContext(), 0);
        }
    }
}
