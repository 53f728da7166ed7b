/*
 * Shows each ButtonBean as an item_arrange_hw row, putting its title in the text view and loading
 * its image URL into the icon through the shared ImageLoader with a placeholder drawable.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.ArrangeExerciseEntity;
import com.lanvifen.intelligence.teachers.utils.image.ImageLoader;

public class ArrangeRvAdapter extends BaseQuickAdapter<ArrangeExerciseEntity.ButtonBean, BaseViewHolder> {

    public ArrangeRvAdapter() {
        super(R.layout.item_arrange_hw);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArrangeExerciseEntity.ButtonBean item) {
        // convert only forwards to bindItem, so changes to row binding belong there.
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, ArrangeExerciseEntity.ButtonBean o) {
        holder.setText(R.id.tv_arrange, o.getTitle());
        ImageLoader.getInstance().loadImage(((ImageView) holder.getView(R.id.iv_arrange_icon)), o.getImageUrl(), R.mipmap.icon_arrange_place_holder);
    }
}
