/*
 * Binds each CheckExerciseEntity to an item_check_hw card. The card shows the avg text as a badge,
 * the name, "完成人数：" with finished over total counts, and the end timestamp formatted as "M月dd日
 * HH:mm" followed by "收取". Data should arrive through setItems, which marks a lone entry as
 * onlyOne and keeps the list for the last-position test in convert before handing it to the base
 * adapter. A lone card is stretched to nearly the full screen width, while several cards wrap
 * their content and get margins that depend on their position. In both layouts, isGroup 2 selects
 * the grade-exercise background.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.CheckExerciseEntity;
import com.lanvifen.intelligence.teachers.utils.DateUtils;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;

import java.util.List;

public class CheckExerciseAdapter extends BaseQuickAdapter<CheckExerciseEntity, BaseViewHolder> {

    /**
     * Assigned only in setItems, and convert reads its size when laying out several cards, so data
     * must be supplied through setItems rather than setNewInstance alone.
     */
    private List<CheckExerciseEntity> items;

    public CheckExerciseAdapter() {
        super(R.layout.item_check_hw);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CheckExerciseEntity item) {
        // tv_hw_point shows getAvg as its text, and the same string picks the badge background
        // below; getFinish is turned into a String by concatenating it with "".
        holder.setText(R.id.tv_hw_point, item.getAvg())
                .setText(R.id.tv_hw_date, item.getName()).setText(R.id.tv_finish_txt, "完成人数：")
                .setText(R.id.tv_hw_finish_number, item.getFinish() + "")
                .setText(R.id.tv_hw_total_number, "/" + item.getTotal())
                .setText(R.id.tv_end_time, DateUtils.formatTimestamp(item.getEnd_time(), "M月dd日 HH:mm") + "收取");
        // "进行中" gets its own badge background. Any other value gets the layout's default,
        // home_check_wait.
        if (item.getAvg().equals("进行中")) {
            holder.setBackgroundResource(R.id.tv_hw_point, R.drawable.home_check_going);
        } else {
            holder.setBackgroundResource(R.id.tv_hw_point, R.drawable.home_check_wait);
        }
        // onlyOne is set only by setItems, when the list has exactly one entry.
        if (item.isOnlyOne()) {
            if (item.getIsGroup() == 2) {
                holder.setBackgroundResource(R.id.ll_item_check, R.drawable.check_one_grade_exercise);
            } else {
                holder.setBackgroundResource(R.id.ll_item_check, R.drawable.check_one_hw_bg);
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Full width minus 15dp on each side: at density 3 on a 1080px-wide screen, 30dp is
            // 90px, so the card is 990px wide with 45px margins.
            layoutParams.width = DeviceUtils.screenWidth - DensityUtils.dipToPx(getContext(), 30);
            layoutParams.leftMargin = DensityUtils.dipToPx(getContext(), 15);
            layoutParams.rightMargin = DensityUtils.dipToPx(getContext(), 15);
        } else {
            if (item.getIsGroup() == 2) {
                holder.setBackgroundResource(R.id.ll_item_check, R.drawable.check_grade_exercise);
            } else {
                holder.setBackgroundResource(R.id.ll_item_check, R.drawable.check_hw_item_bg);
            }

            // Width and both margins are assigned in every branch because a recycled holder keeps
            // the previous item's params.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The first card sits 15dp from the left, later cards sit 10dp apart, and the last
            // card ends 15dp from the right; with three cards the row reads 15, card, 10, card,
            // 10, card, 15.
            if (holder.getLayoutPosition() == 0) {
                layoutParams.leftMargin = DensityUtils.dipToPx(getContext(), 15);
                layoutParams.rightMargin = DensityUtils.dipToPx(getContext(), 0);
            } else if (holder.getLayoutPosition() == items.size() - 1) {
                layoutParams.leftMargin = DensityUtils.dipToPx(getContext(), 10);
                layoutParams.rightMargin = DensityUtils.dipToPx(getContext(), 15);
            } else {
                layoutParams.leftMargin = DensityUtils.dipToPx(getContext(), 10);
                layoutParams.rightMargin = DensityUtils.dipToPx(getContext(), 0);
            }
        }
    }

    public void setItems(List<CheckExerciseEntity> items) {
        // Only a list of exactly one entry sets the flag, and nothing here clears it again.
        if (items.size() == 1) {
            items.get(0).setOnlyOne(true);
        }
        this.items = items;
        setNewInstance(items);
    }
}
