/*
 * Builds the rows of a user-centre menu from entities that each give an icon resource,
 * description, content, new flag and page URL. The icon resource id also identifies the row's
 * kind. During binding it decides which of the content text, new label, phase view, red dot and
 * divider appear, and on click it decides whether the term report web page opens. The constructor
 * keeps the caller's list itself as the adapter's data. Some rows read per-user flags from
 * SpUtils, keyed by the app's current uid, on every bind.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.entity.UserCenterDataEntity;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.zhuge.ItemClickListener;

import java.util.List;

public class UserCenterAdapter extends RecyclerView.Adapter<UserCenterAdapter.UserCenterViewHolder> {
    /**
     * The caller's list itself, not a copy, so the caller's changes appear once the adapter is
     * notified.
     */
    private List<UserCenterDataEntity> items;
    /**
     * Used to inflate rows, read the stored per-user flags and start the web page activity.
     */
    private Activity activity;
    private ItemClickListener listener;


    public UserCenterAdapter(Activity activity, List<UserCenterDataEntity> datas) {
        this.activity = activity;
        this.items = datas;
    }

    /**
     * Opens the term report web page for the item at the given position.
     */
    private void openReportPage(int position) {
        try {
            UserCenterDataEntity entity;
            if (items == null || items.size() <= 0 || position >= items.size()) {
                return;
            }
            entity = items.get(position);

            if (entity.getIconResID() == R.drawable.user_term_report) {
                // The intent carries the row's description as title, newJsType set to true, and
                // the url, and it starts with FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(activity, BaseLanvifenWebViewAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", entity.getDescription());
                intent.putExtra("newJsType", true);
                if (entity.getPageUrl().length() > 7) {
                    intent.putExtra("url", entity.getPageUrl());
                    activity.startActivity(intent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(UserCenterViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // When the list is empty or the position is out of range, binding is skipped and the
        // holder keeps whatever it showed before.
        if (!ListUtils.isEmpty(items) && (position >= 0 && position < items.size())) {
            UserCenterDataEntity entity = items.get(position);
            holder.iconView.setBackgroundResource(entity.getIconResID());
            holder.descView.setText(entity.getDescription());
            holder.contentView.setText(entity.getContent());

            // Holders are recycled, so every optional view is reset to GONE first, and each branch
            // below turns on only what its kind needs; without the reset, a reused holder would
            // keep another row's red dot or new label.
            holder.contentView.setVisibility(View.GONE);
            holder.newLabelView.setVisibility(View.GONE);
            holder.phaseView.setVisibility(View.GONE);
            holder.redPointView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);

            // The branch is chosen by comparing the icon resource with drawable ids, and an icon
            // matching none of them leaves all optional views hidden.
            if (entity.getIconResID() == R.drawable.ic_user_tea_center) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else if (entity.getIconResID() == R.drawable.user_guidance_bean) {
                holder.dividerView.setVisibility(View.GONE);

                holder.phaseView.setVisibility(View.VISIBLE);

                if (entity.isShowNew()) {
                    holder.newLabelView.setVisibility(View.VISIBLE);
                }
                holder.dividerView.setVisibility(View.VISIBLE);
            } else if (entity.getIconResID() == R.drawable.ic_user_message) {
                // The red dot appears when the stored flag for the current uid is true.
                boolean isRead = SpUtils.getCenterMsgRead(activity, LanvifenTeacherApp.getInstance().getUid());

                if (isRead)
                    holder.redPointView.setVisibility(View.VISIBLE);

                holder.dividerView.setVisibility(View.GONE);
            } else if (entity.getIconResID() == R.drawable.user_lanvifen_bean) {
                boolean hasUnread = SpUtils.getEkbeanUnread(activity, LanvifenTeacherApp.getInstance().getUid());
                if (hasUnread) {
                    holder.redPointView.setVisibility(View.VISIBLE);
                }
                holder.dividerView.setVisibility(View.VISIBLE);
            } else if (entity.getIconResID() == R.drawable.user_online_service) {
                boolean isServiceXn = SpUtils.getServiceXn(activity, LanvifenTeacherApp.getInstance().getUid());
                if (isServiceXn) {
                    holder.redPointView.setVisibility(View.VISIBLE);
                }
                holder.contentView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
                // The phase view is shown for the online service row only when it sits at position
                // 1.
                if (position == 1) {
                    holder.phaseView.setVisibility(View.VISIBLE);
                }
            } else if (entity.getIconResID() == R.drawable.ic_user_silk_bag) {
                if (entity.isShowNew()) {
                    holder.newLabelView.setVisibility(View.VISIBLE);
                }
                holder.contentView.setVisibility(View.VISIBLE);
                holder.phaseView.setVisibility(View.VISIBLE);
            } else if (entity.getIconResID() == R.drawable.ic_user_scan) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.phaseView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
            } else if (entity.getIconResID() == R.drawable.ic_user_setting) {
                holder.dividerView.setVisibility(View.GONE);
            } else if (entity.getIconResID() == R.drawable.ic_user_inform) {
                holder.phaseView.setVisibility(View.VISIBLE);
            }


            // The listener gets the bind-time position, while openReportPage gets the adapter
            // position read at click time. The two can differ if the list changed without this row
            // being rebound.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ListUtils.isNotEmpty(items) && position < items.size()) {
                        if (listener != null) listener.onItemClick(v, position);
                        openReportPage(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Requires items to be non-null.
        return items.size();
    }

    @Override
    public UserCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent keeps the item root's layout parameters.
        return new UserCenterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_user_center, parent, false));
    }

    /**
     * The listener is called before openReportPage on each valid click.
     */
    public void setListener(ItemClickListener l) {
        this.listener = l;
    }


    /**
     * The fields are package-private and read directly by onBindViewHolder.
     */
    public class UserCenterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView iconView;
        TextView descView;
        TextView contentView;
        View dividerView;
        public ImageView redPointView;
        View newLabelView;
        View phaseView;

        UserCenterViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.rl_item_uc);
            iconView = itemView.findViewById(R.id.iv_item_uc_icon);
            descView = itemView.findViewById(R.id.tv_item_uc_desp);
            contentView = itemView.findViewById(R.id.tv_item_uc_content);
            dividerView = itemView.findViewById(R.id.divider_item_uc);
            ImageView arrowView = itemView.findViewById(R.id.arrow_item_uc);
            redPointView = itemView.findViewById(R.id.item_uc_red_point);
            newLabelView = itemView.findViewById(R.id.iv_item_uc_new_label);
            phaseView = itemView.findViewById(R.id.view_phase);
        }
    }
}
