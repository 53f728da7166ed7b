/*
 * Builds a profile screen from InfoEntity rows of three kinds, chosen by each entity's type: 0 for
 * a title and content row, 2 for an avatar row, and any other value for a section title. setInfos
 * copies the list and refreshes it. getItemViewType feeds the type into onCreateViewHolder, and
 * onBindViewHolder fills each holder by its class. Info and avatar rows pass taps to an
 * OnItemClickListener with the position they have at click time.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.InfoEntity;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 用户个人资料
 */
public class UserInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<InfoEntity> infos = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * When true, empty content on a non-clickable info row shows "-" instead of nothing. The
     * change shows only on rows bound after it is set.
     */
    private boolean showEmptyPlaceholder = false;

    public UserInfoAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowEmptyPlaceholder(boolean showEmptyPlaceholder) {
        this.showEmptyPlaceholder = showEmptyPlaceholder;
    }

    /**
     * Copies the entries into the adapter's own list; a null or empty argument leaves it empty.
     */
    public void setInfos(List<InfoEntity> infos) {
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

    @Override
    public int getItemViewType(int position) {
        InfoEntity entity = infos.get(position);
        return entity.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InfoViewHolder) {
            // Compares the title with a fixed string: a match shows the phase view and hides the
            // divider, and every other row does the reverse. Both are set on each bind because
            // holders are recycled.
            if (infos.get(position).getTitle().equals("\u66f4\u591a")) {
                ((InfoViewHolder) holder).phaseView.setVisibility(View.VISIBLE);
                ((InfoViewHolder) holder).divideView.setVisibility(View.GONE);
            } else {
                ((InfoViewHolder) holder).phaseView.setVisibility(View.GONE);
                ((InfoViewHolder) holder).divideView.setVisibility(View.VISIBLE);
            }
            ((InfoViewHolder) holder).titleView.setText(infos.get(position).getTitle());
            // Empty content is cleared explicitly so a recycled holder does not keep old text.
            // With the placeholder on, an empty non-clickable row shows "-" while an empty
            // clickable row stays blank.
            if (TextUtils.isEmpty(infos.get(position).getContent())) {
                ((InfoViewHolder) holder).contentView.setText("");
                if (showEmptyPlaceholder) {
                    if (!infos.get(position).isClick()) {
                        ((InfoViewHolder) holder).contentView.setText("-");
                    }
                }
            } else {
                ((InfoViewHolder) holder).contentView.setText(infos.get(position).getContent());
            }
            // Clickable rows get the pressed selector and the arrow icon. Other rows get back the
            // defaultBackground captured when the holder was created, which undoes a selector left
            // from an earlier bind.
            if (infos.get(position).isClick()) {
                ((InfoViewHolder) holder).itemLayout.setBackground(context.getResources().getDrawable(R.drawable.selector_item_pressed_f7));
                ((InfoViewHolder) holder).iconView.setVisibility(View.VISIBLE);
            } else {
                ((InfoViewHolder) holder).itemLayout.setBackground(((InfoViewHolder) holder).defaultBackground);
                ((InfoViewHolder) holder).iconView.setVisibility(View.GONE);
            }
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleView.setText(infos.get(position).getTitle());
        } else if (holder instanceof AvatarViewHolder) {
            // The icon is shown for a clickable avatar row. The content field holds the avatar
            // image URL, with user_default_avatar as the placeholder.
            if (infos.get(position).isClick()) {
                ((AvatarViewHolder) holder).infoIconView.setVisibility(View.VISIBLE);
            }
            GlideImageLoader.getInstance().loadAvatar(((AvatarViewHolder) holder).avatarView, infos.get(position).getContent(), R.mipmap.user_default_avatar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Types other than 0 and 2 all get the title layout, so an unknown type still produces a
        // holder.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.layout_user_info, parent, false);
            holder = new InfoViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.layout_user_head, parent, false);
            holder = new AvatarViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_user_info_title, parent, false);
            holder = new TitleViewHolder(view);
        }
        return holder;
    }

    class InfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView contentView;
        private ImageView iconView;
        private View divideView;
        private View phaseView;
        private LinearLayout itemLayout;
        /**
         * Background of the inflated layout, kept so a row that turns non-clickable can be
         * restored.
         */
        private Drawable defaultBackground;

        public InfoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            iconView = (ImageView) itemView.findViewById(R.id.iv_user_info);
            divideView = itemView.findViewById(R.id.view_divide);
            phaseView = itemView.findViewById(R.id.view_phase);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_info);
            defaultBackground = itemLayout.getBackground();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getPosition reads the position at click time, not the one from binding. The tap
                // is reported whether or not the row's isClick is set.
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title_holder);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatarView;
        private ImageView infoIconView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            infoIconView = itemView.findViewById(R.id.iv_user_info);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Receives the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
}
