/*
 * Binds each button entry to an item_arrange_hw row: its title goes into tv_arrange and its image
 * URL is loaded into iv_arrange_icon through GlideImageLoader. BaseQuickAdapter supplies the
 * holder and list handling, so convert is the only binding step.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.ArrangeExerciseEntity;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;

/**
 * @function:布置作业按钮的适配器
 */
public class ArrangeButtonAdapter extends BaseQuickAdapter<ArrangeExerciseEntity.ButtonBean, BaseViewHolder> {

    public ArrangeButtonAdapter() {
        super(R.layout.item_arrange_hw);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ArrangeExerciseEntity.ButtonBean item) {
        helper.setText(R.id.tv_arrange, item.getTitle());
        // icon_arrange_place_holder is passed as the placeholder image for the URL load.
        GlideImageLoader.getInstance().loadImage((ImageView) helper.getView(R.id.iv_arrange_icon), item.getImageUrl(), R.mipmap.icon_arrange_place_holder);
    }
}
