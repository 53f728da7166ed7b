/*
 * Shows students' spoken answers grouped under section headers. Headers and answer rows share one
 * SpokenEntityAdapterSection list, and the base class sends header entries to convertHeader and
 * the others to convert. Per-row state lives on each entry: type, selection, playing, play
 * position, max, first and display flags. A caller changes the entry and rebinds the row to update
 * the icon or progress bar. Taps and long presses on a row go to an optional ItemClickListener.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.OralBean;
import com.lanvifen.intelligence.teachers.entity.SpokenEntityAdapterSection;

import java.util.List;

public class SpokenAdapter extends BaseSectionQuickAdapter<SpokenEntityAdapterSection, BaseViewHolder> {

    /**
     * May be null, and then row taps and long presses do nothing.
     */
    private ItemClickListener itemClickListener;

    /**
     * The position passed is the holder's layout position, which counts section header rows as
     * well as answer rows.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SpokenEntityAdapterSection spokenEntityAdapterSection) {
        bindItem(baseViewHolder, spokenEntityAdapterSection);
    }

    @Override
    protected void convertHeader(BaseViewHolder helper, SpokenEntityAdapterSection item) {
        bindHeader(helper, item);
    }

    /**
     * The header layout goes to the base constructor and the row layout is set afterwards. The raw
     * list is cast per entry, so it must hold SpokenEntityAdapterSection objects.
     */
    public SpokenAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(sectionHeadResId, data);
        setNormalLayout(layoutResId);
    }

    protected void bindHeader(BaseViewHolder helper, SpokenEntityAdapterSection data) {
        // For header entries the payload is the section title; any non-String payload throws
        // ClassCastException here.
        helper.setText(R.id.text_name, (String) data.getObject());
        // Position 0 and every other position pass opposite flags to setGone for the interval
        // view, so the first header differs from all later ones.
        if (data.getPosition() == 0) {
            helper.setGone(R.id.interval, false);
        } else {
            helper.setGone(R.id.interval, true);
        }
    }

    protected void bindItem(final BaseViewHolder holder, SpokenEntityAdapterSection data) {
        // For answer rows the payload is the student's answer. The nickname comes from its user
        // info, and the score is shown followed by 分, so 85 reads as 85分.
        OralBean.StuAnsBean answer = (OralBean.StuAnsBean) data.getObject();
        holder.setText(R.id.text_name, answer.getUserInfo().getNicename());
        holder.setText(R.id.text_score, answer.getScore() + "分");
        // Only the exact type "video" takes this branch; any other type is treated as audio. A
        // null type throws NullPointerException on this call.
        if (data.getType().equals("video")) {
            holder.setVisible(R.id.audio_play, false);
            holder.setVisible(R.id.video_play, true);
            holder.setVisible(R.id.progressBar, false);
            // Selected video rows get the parsed colour as background and unselected ones get
            // white. The progress bar is never shown for video.
            if (data.isSelected()) {
                holder.setBackgroundColor(R.id.spoken_item, Color.parseColor("#fff9f9f9"));
            } else {
                holder.setBackgroundColor(R.id.spoken_item, Color.WHITE);
            }
        } else {
            holder.setVisible(R.id.video_play, false);
            holder.setVisible(R.id.audio_play, true);
            // The background is white in both audio cases; selection only decides whether the
            // progress bar is shown at the current play position.
            if (data.isSelected()) {
                holder.setBackgroundColor(R.id.spoken_item, Color.WHITE);
                holder.setVisible(R.id.progressBar, true);
                ((ProgressBar) holder.getView(R.id.progressBar)).setProgress(data.getCurrentPlayPosition());
            } else {
                holder.setVisible(R.id.progressBar, false);
                holder.setBackgroundColor(R.id.spoken_item, Color.WHITE);
            }
            // The play icon follows isPlaying alone, so a row can show the playing icon without
            // being selected.
            if (data.isPlaying()) {
                holder.setImageResource(R.id.audio_play, R.drawable.spoken_playing);
            } else {
                holder.setImageResource(R.id.audio_play, R.drawable.spoken_play_not);
            }
        }
        // The top divider shows only on entries flagged as first.
        if (!data.isFirst()) {
            holder.setVisible(R.id.divider_top, false);
        } else {
            holder.setVisible(R.id.divider_top, true);
        }
        // The isDisplay flag alone decides whether the score is visible.
        if (!data.isDisplay()) {
            holder.setVisible(R.id.text_score, false);
        } else {
            holder.setVisible(R.id.text_score, true);
        }
        // Listeners are set again on every bind and read the layout position when the tap happens,
        // so a recycled holder reports its current row.
        holder.getView(R.id.spoken_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, holder.getLayoutPosition());
            }
        });
        holder.getView(R.id.spoken_item).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemLongClick(v, holder.getLayoutPosition());
                // Returning true consumes the press, so no normal click follows the long click.
                return true;
            }
        });
        ((ProgressBar) holder.getView(R.id.progressBar)).setMax(data.getMax());
        ((ProgressBar) holder.getView(R.id.progressBar)).setProgress(data.getCurrentPlayPosition());
    }

    /**
     * Passing null turns click forwarding off.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }


}
