/*
 * Binds each recommended image card in the home strip. It sets margins by position, fills in the
 * name and a grade text, and loads the cover with a default banner drawable. It also registers the
 * mark icon for child clicks, which HomeRecAdapter's child listener turns into the sign popup.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.RecommendEntity;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.image.ImageLoader;

public class HomeRecImgAdapter extends BaseQuickAdapter<RecommendEntity.ListBean, BaseViewHolder> {

    public HomeRecImgAdapter() {
        super(R.layout.layout_recom_img_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendEntity.ListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, RecommendEntity.ListBean o) {
        //设置间距
        RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.getConvertView().getLayoutParams());
        // First card gets 10dp left margin; the last card gets 1dp left and 10dp right; the others
        // get 1dp left. Both margins are set in every branch, so recycled cards never keep stale
        // values. A single card matches only the first branch, so it gets no 10dp right margin.
        if (holder.getLayoutPosition() == 0) {
            //动态设置间距
            layoutParams.leftMargin = DensityUtils.dp2px(mContext, 10);
            layoutParams.rightMargin = DensityUtils.dp2px(mContext, 0);
        } else if (holder.getLayoutPosition() == getData().size() - 1) {
            //动态设置间距
            layoutParams.leftMargin = DensityUtils.dp2px(mContext, 1);
            layoutParams.rightMargin = DensityUtils.dp2px(mContext, 10);
        } else {
            //动态设置间距
            layoutParams.leftMargin = DensityUtils.dp2px(mContext, 1);
            layoutParams.rightMargin = DensityUtils.dp2px(mContext, 0);
        }
        //设置文本
        holder.setText(R.id.tv_item_name, o.getName())
                .setText(R.id.tv_fit_grade, "适合" + o.getGrade());
        //加载封面
        ImageLoader.getInstance().loadCoverImage(((ImageView) holder.getView(R.id.iv_cover_img)), o.getCoverurl(),
                R.drawable.bg_banner_default);
        //添加监听
        holder.addOnClickListener(R.id.iv_mark_icon);
    }
}
