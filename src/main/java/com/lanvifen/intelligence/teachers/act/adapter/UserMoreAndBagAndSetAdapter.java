/*
 * Shows InfoEntity rows as a left title with text on the right. Each row takes one of two looks
 * from isClick. Clickable rows show the arrow, put their content in the right text view and report
 * taps to MoreItemClickListener. Other rows put their content in a separate text view and take no
 * taps. setInfos replaces the adapter's own copy of the list and redraws every row.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.InfoEntity;
import com.lanvifen.intelligence.teachers.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @function:个人中心、更多界面和设置界面的Adapter
 */
public class UserMoreAndBagAndSetAdapter extends RecyclerView.Adapter<UserMoreAndBagAndSetAdapter.MoreViewHolder> {
    private Context context;
    private List<InfoEntity> infos = new ArrayList<>();
    private MoreItemClickListener itemClickListener;

    public UserMoreAndBagAndSetAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_info_more, parent, false);
        return new MoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreViewHolder holder, final int position) {
        // Skips binding when the list is empty or the position is out of range, which leaves the
        // holder as it was.
        if (ListUtils.isEmpty(infos)) {
            return;
        }
        if (position < 0 || position >= infos.size()) {
            return;
        }
        final InfoEntity infoEntity = infos.get(position);
        holder.titleView.setText(infoEntity.getTitle());
        // Both text views are set on every bind, one with the content and the other cleared, so a
        // recycled holder never shows the content twice.
        if (!infoEntity.isClick()) {
            holder.iconView.setVisibility(View.GONE);
            holder.noClickContentView.setText(infoEntity.getContent());
            holder.rightContentView.setText("");
            // The listener is removed because the holder may have been bound to a clickable row
            // before.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.rightContentView.setText(infoEntity.getContent());
            holder.noClickContentView.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports the position captured at bind time; setInfos rebinds every row,
                        // so it stays current.
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(MoreItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setInfos(List<InfoEntity> infos) {
        // Clears, then copies the new items; a null or empty argument leaves the adapter empty.
        if (ListUtils.isNotEmpty(this.infos)) {
            this.infos.clear();
        }
        if (ListUtils.isNotEmpty(infos)) {
            this.infos.addAll(infos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        /**
         * Public, unlike the other views, so code outside the holder can reach it.
         */
        public final TextView rightContentView;
        private final ImageView iconView;
        private final TextView noClickContentView;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_left_title);
            rightContentView = itemView.findViewById(R.id.tv_right_content);
            iconView = itemView.findViewById(R.id.iv_user_info);
            noClickContentView = itemView.findViewById(R.id.tv_right_content_noclick);
        }
    }

    public interface MoreItemClickListener {
        void onItemClick(View v, int pos);
    }
}
