/*
 * Binds recommended video entries into list rows. The list library calls convert once per bound
 * row, and convert hands the row to bindVideoItem. That method fills in the difficulty badge,
 * name, duration, grade text and cover image, and registers the mark icon for child clicks.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.RecommendEntity;
import com.lanvifen.intelligence.teachers.utils.image.ImageLoader;

public class HomeRecVideoAdapter extends BaseQuickAdapter<RecommendEntity.ListBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, RecommendEntity.ListBean listBean) {
        bindVideoItem(baseViewHolder, listBean);
    }

    /**
     * Package-private, so only classes in this package can create the adapter; every row inflates
     * the layout passed to super.
     */
    HomeRecVideoAdapter() {
        super(R.layout.layout_recom_video_item);
    }

    protected void bindVideoItem(BaseViewHolder helper, RecommendEntity.ListBean data) {
        TextView tvDiff = helper.getView(R.id.tv_diff);
        // Difficulty 1, 2 and 3 each show the badge with their own label and background. Any other
        // value, 0 included, sets GONE, so the badge takes no space in the row.
        switch (data.getDiff()) {
            case 1:
                tvDiff.setVisibility(View.VISIBLE);
                tvDiff.setText("易");
                tvDiff.setBackground(mContext.getResources().getDrawable(R.drawable.bg_639dfd_r_2));
                break;
            case 2:
                tvDiff.setVisibility(View.VISIBLE);
                tvDiff.setText("中");
                tvDiff.setBackground(mContext.getResources().getDrawable(R.drawable.bg_00c18a_r_2));
                break;
            case 3:
                tvDiff.setVisibility(View.VISIBLE);
                tvDiff.setText("难");
                tvDiff.setBackground(mContext.getResources().getDrawable(R.drawable.bg_fb5054_r_2));
                break;
            default:
                tvDiff.setVisibility(View.GONE);
                break;
        }
        // The grade is shown after a fixed prefix, so a grade value G reads as 适合G.
        helper.setText(R.id.tv_item_name, data.getName())
                .setText(R.id.tv_video_time, data.getVideo_time())
                .setText(R.id.tv_fit_grade, "适合" + data.getGrade());
        // Loads the cover URL into the cover view and passes the default banner drawable along
        // with it.
        ImageLoader.getInstance().
                display((ImageView) helper.getView(R.id.iv_cover_img),
                        data.getCoverurl(), R.drawable.bg_banner_default);
        // Registers the mark icon as a child view, so its taps go to the adapter's child-click
        // listener instead of the row click.
        helper.addOnClickListener(R.id.iv_mark_icon);
    }
}
