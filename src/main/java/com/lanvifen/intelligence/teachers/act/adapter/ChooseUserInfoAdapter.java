/*
 * Shows a list of strings in item_choose_user_info rows and puts a check icon on each row whose
 * text appears in selectedItems. With exactly one selected string, binding the matching row also
 * records its position in selectedPosition. With several selected strings, every match is checked
 * and selectedPosition is left alone. A tap anywhere on a row calls the registered
 * UserInfoItemClickListener with the view, the row's position and the last recorded
 * selectedPosition.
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

import java.util.ArrayList;
import java.util.List;

public class ChooseUserInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> items;
    /**
     * Held by reference, so edits the caller makes to this list take effect on the next bind.
     */
    private ArrayList<String> selectedItems;
    /**
     * Starts at 0 and changes only when the row matching a single selection is bound, so a tap
     * before that row has been bound reports 0.
     */
    private int selectedPosition;

    private UserInfoItemClickListener itemClickListener;

    public interface UserInfoItemClickListener {
        /**
         * position is the tapped row, and selectedPosition is the value recorded during binding,
         * which can differ from the tapped row.
         */
        void onItemClick(View view, int position, int selectedPosition);
    }

    public void setOnItemClickListener(UserInfoItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ChooseUserInfoAdapter(Context context, List<String> items, ArrayList<String> selectedItems) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserInfoViewHolder infoViewHolder = (UserInfoViewHolder) holder;
        infoViewHolder.titleView.setText(items.get(position));
        // Hidden first because a recycled holder may still show the check from another row.
        infoViewHolder.checkView.setVisibility(View.GONE);
        // With an empty selectedItems, neither branch runs and no row is checked.
        if (selectedItems.size() == 1) {
            // The loop acts only when i equals position, so in effect it compares this row's text
            // with the single selection; if that text occurs in several rows, each is checked and
            // selectedPosition ends at whichever was bound last.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equals(selectedItems.get(0))) {
                    if (position == i) {
                        infoViewHolder.checkView.setVisibility(View.VISIBLE);
                        selectedPosition = position;
                    }
                }
            }
        } else if (selectedItems.size() > 1) {
            // Applies the same this-row-only test against every selected string; a duplicate in
            // selectedItems just sets VISIBLE again.
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < selectedItems.size(); j++) {
                    if (items.get(i).equals(selectedItems.get(j))) {
                        if (position == i) {
                            infoViewHolder.checkView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_user_info, parent, false);
        UserInfoViewHolder viewHolder = new UserInfoViewHolder(view);
        return viewHolder;
    }

    class UserInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private ImageView checkView;

        public UserInfoViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.tv_item_choose);
            checkView = itemView.findViewById(R.id.iv_item_choose);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getPosition(), selectedPosition);
            }
        }
    }
}
