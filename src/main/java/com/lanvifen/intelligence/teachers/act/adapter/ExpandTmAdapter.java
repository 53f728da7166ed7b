/*
 * Renders CateListBean rows with a name and an optional icon, and highlights the row whose layout
 * position equals selectedPosition. The selected row is bold 16sp text in login_btn_bg colour on
 * the f9fbff background. Other rows are 14sp, not bold, in text_gray_6 on white. Row 0 uses
 * top-left-rounded shapes in both states. setItems sets the selection and the data together, while
 * setSelectedPosition moves the highlight and redraws all rows.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.ExpandTmEntity;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;

import java.util.List;

public class ExpandTmAdapter extends BaseQuickAdapter<ExpandTmEntity.CateListBean, BaseViewHolder> {

    /**
     * -1 matches no layout position, so nothing is highlighted until a position is given.
     */
    private int selectedPosition = -1;

    public ExpandTmAdapter() {
        super(R.layout.item_expand_tm);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ExpandTmEntity.CateListBean item) {
        TextView tvName = holder.getView(R.id.tv_tm_name);
        ImageView ivIcon = holder.getView(R.id.iv_sign_icon);

        // With an icon the name may be at most 95dp wide, 29dp less than the 124dp allowed without
        // one.
        if (!TextUtils.isEmpty(item.getIcon())) {
            ivIcon.setVisibility(View.VISIBLE);
            tvName.setMaxWidth(DensityUtils.dipToPx(getContext(), 95));
            GlideImageLoader.getInstance().loadImage(ivIcon, item.getIcon(), 0);
        } else {
            tvName.setMaxWidth(DensityUtils.dipToPx(getContext(), 124));
            ivIcon.setVisibility(View.GONE);
        }
        tvName.setText(item.getName());
        // Colour, boldness, size and background are set in both branches because a recycled holder
        // would otherwise keep the other state's look.
        if (selectedPosition == holder.getLayoutPosition()) {
            if (holder.getLayoutPosition() == 0) {
                holder.itemView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_f9fbff_top_left_r_10));
            } else {

                holder.itemView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_f9fbff));
            }
            tvName.setTextColor(getContext().getResources().getColor(R.color.login_btn_bg));
            tvName.getPaint().setFakeBoldText(true);
            tvName.setTextSize(16);
        } else {
            tvName.setTextColor(getContext().getResources().getColor(R.color.text_gray_6));
            tvName.getPaint().setFakeBoldText(false);
            if (holder.getLayoutPosition() == 0) {
                holder.itemView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_ffffff_top_left_r_15));
            } else {
                holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            }
            tvName.setTextSize(14);
        }
    }


    public void setItems(int position, List<ExpandTmEntity.CateListBean> items) {
        // Assigned before setNewInstance so the rebinding it triggers already uses the new
        // selection.
        selectedPosition = position;
        setNewInstance(items);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh is used because both the old and the new selected rows change their look.
        notifyDataSetChanged();
    }
}
