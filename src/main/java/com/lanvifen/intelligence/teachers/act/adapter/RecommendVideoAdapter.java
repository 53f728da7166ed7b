/*
 * Binds RecommendEntity.ListBean entries into video cells showing a difficulty badge, the name,
 * the video time, "适合" plus the grade, and the cover image with bg_banner_default as fallback. The
 * constructor is package-private, so only code in this package, such as RecommendAdapter, can
 * create it.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.RecommendEntity;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;

public class RecommendVideoAdapter extends BaseQuickAdapter<RecommendEntity.ListBean, BaseViewHolder> {
    RecommendVideoAdapter() {
        super(R.layout.layout_recom_video_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RecommendEntity.ListBean item) {
        TextView diffView = helper.getView(R.id.tv_diff);
        // Difficulties 1, 2 and 3 show "易", "中" and "难", each on its own background. Any other
        // value hides the badge, which also clears a badge left visible on a recycled holder.
        switch (item.getDiff()) {
            // 难度 1=简单 2=中等 3=困难
            case 1:
                diffView.setVisibility(View.VISIBLE);
                diffView.setText("易");
                diffView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_639dfd_r_2));
                break;
            case 2:
                diffView.setVisibility(View.VISIBLE);
                diffView.setText("中");
                diffView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_00c18a_r_2));
                break;
            case 3:
                diffView.setVisibility(View.VISIBLE);
                diffView.setText("难");
                diffView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_fb5054_r_2));
                break;
            default:
                diffView.setVisibility(View.GONE);
                break;
        }
        helper.setText(R.id.tv_item_name, item.getName())
                .setText(R.id.tv_video_time, item.getVideo_time())
                .setText(R.id.tv_fit_grade, "适合"+item.getGrade());
        GlideImageLoader.getInstance().loadImage(((ImageView) helper.getView(R.id.iv_cover_img)), item.getCoverurl(), R.drawable.bg_banner_default);
    }
}
