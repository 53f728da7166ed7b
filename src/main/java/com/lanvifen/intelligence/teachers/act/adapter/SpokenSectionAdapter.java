/*
 * Renders a sectioned list of student spoken answers. Header rows carry a String title, and normal
 * rows carry an OralBean.StuAnsBean with the student's name and score. Each normal row's look
 * comes from its section item's type, selected, playing, first and display flags and its play
 * progress, so callers change those fields and then refresh the row. Taps and long presses on a
 * row's body go to an optional listener with the layout position, which counts header rows too.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.OralBean;
import com.lanvifen.intelligence.teachers.entity.SpokenEntityAdapterSection;

import java.util.List;

/**
 * 口语布置列表
 */

public class SpokenSectionAdapter extends BaseSectionQuickAdapter<SpokenEntityAdapterSection, BaseViewHolder> {

    /**
     * May be null, in which case clicks and long presses do nothing.
     */
    private SpokenItemListener listener;

    /**
     * The header layout goes to the superclass constructor and the normal item layout is set right
     * after, so both kinds of row have a layout.
     */
    public SpokenSectionAdapter(int layoutResId, int sectionHeadResId, List<SpokenEntityAdapterSection> data) {
        super(sectionHeadResId, data);
        setNormalLayout(layoutResId);
    }

    public void setListener(SpokenItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convertHeader(@NonNull BaseViewHolder helper, @NonNull final SpokenEntityAdapterSection item) {
        // Only String header objects are drawn; any other object leaves the recycled header view
        // as it was.
        if (item.getObject() instanceof String) {
            helper.setText(R.id.text_name, (String) item.getObject());
            // setGone takes whether to hide the view, so a header whose getPosition() is 0 shows
            // the interval view and every other header hides it.
            if (item.getPosition() == 0) {
                helper.setGone(R.id.interval, false);
            } else {
                helper.setGone(R.id.interval, true);
            }
        }
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, final SpokenEntityAdapterSection item) {
        // Normal rows must hold an OralBean.StuAnsBean; any other object fails this cast.
        OralBean.StuAnsBean data = (OralBean.StuAnsBean) item.getObject();
        helper.setText(R.id.text_name, data.getUserInfo().getNicename());
        // A score of 85 is shown as "85分".
        helper.setText(R.id.text_score, data.getScore() + "分");
        // Only the exact type "video" takes this branch; every other type is drawn as audio.
        if (item.getType().equals("video")) {
            helper.setVisible(R.id.audio_play, false);
            helper.setVisible(R.id.video_play, true);
            helper.setVisible(R.id.progressBar, false);
            if (item.isSelected()) {
                // A selected video row is marked only by a light gray background, and its progress
                // bar stays hidden.
                helper.setBackgroundColor(R.id.spoken_item, Color.parseColor("#fff9f9f9"));
            } else {
                helper.setBackgroundColor(R.id.spoken_item, Color.WHITE);
            }
        } else {
            helper.setVisible(R.id.video_play, false);
            helper.setVisible(R.id.audio_play, true);
            if (item.isSelected()) {
                // An audio row shows the progress bar only while selected, and its background is
                // white whether selected or not.
                helper.setVisible(R.id.progressBar, true);
                helper.setBackgroundColor(R.id.spoken_item, Color.WHITE);
                ((ProgressBar) helper.getView(R.id.progressBar)).setProgress(item.getCurrentPlayPosition());
            } else {
                helper.setVisible(R.id.progressBar, false);
                helper.setBackgroundColor(R.id.spoken_item, Color.WHITE);
            }
            // The play icon follows isPlaying, independently of selection.
            if (item.isPlaying()) {
                helper.setImageResource(R.id.audio_play, R.drawable.spoken_playing);
            } else {
                helper.setImageResource(R.id.audio_play, R.drawable.spoken_play_not);
            }
        }
        // The top divider is drawn only on items flagged as first.
        if (!item.isFirst()) {
            helper.setVisible(R.id.divider_top, false);
        } else {
            helper.setVisible(R.id.divider_top, true);
        }
        // The score text is hidden unless the item's display flag is set.
        if (!item.isDisplay()) {
            helper.setVisible(R.id.text_score, false);
        } else {
            helper.setVisible(R.id.text_score, true);
        }
        // getLayoutPosition is read when the click happens, so the position reflects the current
        // layout, header rows included.
        helper.getView(R.id.spoken_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, helper.getLayoutPosition());
                }
            }
        });

        helper.getView(R.id.spoken_item).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, helper.getLayoutPosition());
                }
                // Returning true consumes the long press, so no click follows when the finger lifts.
                return true;
            }
        });
        ((ProgressBar) helper.getView(R.id.progressBar)).setMax(item.getMax());
        ((ProgressBar) helper.getView(R.id.progressBar)).setProgress(item.getCurrentPlayPosition());
    }


    /**
     * Both callbacks receive the clicked view and its layout position, which counts header rows.
     */
    public interface SpokenItemListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }
}
