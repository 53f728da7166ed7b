/*
 * Binds RecommendEntity.ListBean entries into cover cards showing the name, "适合" plus the grade,
 * and the cover image, with bg_banner_default as fallback. Margins depend on layout position, so a
 * row of cards has 10dp at both ends and 1dp between cards.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.RecommendEntity;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;

public class RecommendImgAdapter extends BaseQuickAdapter<RecommendEntity.ListBean, BaseViewHolder> {

    public RecommendImgAdapter() {
        super(R.layout.layout_recom_img_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecommendEntity.ListBean item) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first card gets 10dp on the left, the last gets 1dp left and 10dp right, and the
        // others get 1dp left. Five cards read 10, card, 1, card, 1, card, 1, card, 1, card, 10. A
        // single card matches the first branch and gets no right margin.
        if (holder.getLayoutPosition() == 0) {
            layoutParams.leftMargin = DensityUtils.dipToPx(getContext(), 10);
            layoutParams.rightMargin = DensityUtils.dipToPx(getContext(), 0);
        } else if (holder.getLayoutPosition() == getData().size() - 1) {
            layoutParams.leftMargin = DensityUtils.dipToPx(getContext(), 1);
            layoutParams.rightMargin = DensityUtils.dipToPx(getContext(), 10);
        } else {
            layoutParams.leftMargin = DensityUtils.dipToPx(getContext(), 1);
            layoutParams.rightMargin = DensityUtils.dipToPx(getContext(), 0);
        }

        holder.setText(R.id.tv_item_name, item.getName())
                .setText(R.id.tv_fit_grade, "适合"+item.getGrade());
        GlideImageLoader.getInstance().loadImage(((ImageView) holder.getView(R.id.iv_cover_img)), item.getCoverurl(), R.drawable.bg_banner_default);
    }
}
