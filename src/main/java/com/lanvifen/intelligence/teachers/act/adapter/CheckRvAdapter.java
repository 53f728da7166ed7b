/*
 * Lays out homework cards for a RecyclerView whose list arrives through setEntities. setEntities
 * flags the sole item when the list has exactly one, keeps the list in entities and hands it to
 * the base adapter. bindItem fills the texts, then sets the background and layout params. A
 * flagged card spans the screen width minus 30dp with 15dp side margins. Other cards wrap their
 * content and get edge margins by position, using entities to find the last one.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.CheckExerciseEntity;
import com.lanvifen.intelligence.teachers.utils.DateUtils;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.ScreenUtils;

import java.util.List;

/**
 * 检查作业布置作业适配器
 */
public class CheckRvAdapter extends BaseQuickAdapter<CheckExerciseEntity, BaseViewHolder> {

    /**
     * bindItem reads this list to spot the last position, so it must be set through setEntities
     * before unflagged rows past the first are bound.
     */
    private List<CheckExerciseEntity> entities;

    public CheckRvAdapter() {
        super(R.layout.item_check_hw);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckExerciseEntity item) {
        bindItem(helper, item);
    }

    //绑定Item
    protected void bindItem(BaseViewHolder holder, CheckExerciseEntity o) {
        holder.setText(R.id.tv_hw_point, o.getAvg())
                .setText(R.id.tv_hw_date, o.getName())
                .setText(R.id.tv_finish_txt, "完成人数：")
                .setText(R.id.tv_hw_finish_number, o.getFinish() + "")
                .setText(R.id.tv_hw_total_number, "/" + o.getTotal())
                .setText(R.id.tv_end_time, DateUtils.formatDate(o.getEnd_time(), "M月dd日 HH:mm") + "收取");
        //重置分数背景
        if (o.getAvg().equals("进行中")) {
            // Any other average gets the layout's default badge, home_check_wait.
            holder.setBackgroundRes(R.id.tv_hw_point, R.drawable.home_check_going);
        } else {
            holder.setBackgroundRes(R.id.tv_hw_point, R.drawable.home_check_wait);
        }
        //判断是否为一条数据作业 使用规定宽度
        if (o.isOnlyOne()) {
            // 2-等级阶梯题 完成度
            if (o.getIsGroup() == 2) {
                // getIsGroup of 2 selects the grade-exercise background in both width modes.
                holder.setBackgroundRes(R.id.ll_item_check, R.drawable.check_one_grade_exercise);
            } else {
                holder.setBackgroundRes(R.id.ll_item_check, R.drawable.check_one_hw_bg);
            }

            // Width and both margins are assigned in each branch because recycled views keep their
            // old params; the params object is edited in place. Example: on a 1080px screen at 3x
            // density the width is 1080 - 90 = 990px and each margin is 45px.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getConvertView().getLayoutParams();
            //设置宽度
            layoutParams.width = ScreenUtils.screenWidth - DensityUtils.dp2px(mContext, 30);
            layoutParams.leftMargin = DensityUtils.dp2px(mContext, 15);
            layoutParams.rightMargin = DensityUtils.dp2px(mContext, 15);
        } else {
            // 2-等级阶梯题 完成度
            if (o.getIsGroup() == 2) {
                holder.setBackgroundRes(R.id.ll_item_check, R.drawable.check_grade_exercise);
            } else {
                holder.setBackgroundRes(R.id.ll_item_check, R.drawable.check_hw_item_bg);
            }
            //使用宽自适应
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getConvertView().getLayoutParams();
            //设置宽度
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            //判断是否第一个 拉开间隔
            if (holder.getLayoutPosition() == 0) {
                // First card gets 10dp less left margin rule: 15dp left; the last card gets 10dp
                // left and 15dp right; the rest get 10dp left and 0 right.
                layoutParams.leftMargin = DensityUtils.dp2px(mContext, 15);
                layoutParams.rightMargin = DensityUtils.dp2px(mContext, 0);
            } else if (holder.getLayoutPosition() == entities.size() - 1) {
                layoutParams.leftMargin = DensityUtils.dp2px(mContext, 10);
                layoutParams.rightMargin = DensityUtils.dp2px(mContext, 15);
            } else {
                layoutParams.leftMargin = DensityUtils.dp2px(mContext, 10);
                layoutParams.rightMargin = DensityUtils.dp2px(mContext, 0);
            }
        }
    }

    public void setEntities(List<CheckExerciseEntity> entities) {
        //只有一个元素的时候 展示宽100%
        if (entities.size() == 1) {
            // Only a list of exactly one is flagged; longer lists leave each item's flag as it is.
            entities.get(0).setOnlyOne(true);
        }
        this.entities = entities;
        setNewData(entities);
    }
}
