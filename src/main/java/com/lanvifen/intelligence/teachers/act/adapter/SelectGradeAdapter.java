/*
 * Lists grades as selectable rows and reports taps to a listener. setGrades copies the given list
 * into the adapter's own list, records the selected id and refreshes every row. onBindViewHolder
 * marks as selected the row whose numeric id equals that id. A tap only reports its position;
 * selection changes only through setGrades.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.ExpandTmEntity;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.zhuge.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectGradeAdapter extends RecyclerView.Adapter<SelectGradeAdapter.GradeViewHolder> {
    private Context context;
    private List<ExpandTmEntity.GradeListBean> grades = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private int selectedId;

    public SelectGradeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public GradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wisdom_select_class, parent, false);
        return new GradeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GradeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ExpandTmEntity.GradeListBean bean = grades.get(position);
        // getId is a string parsed with Integer.parseInt, so a non-numeric id throws
        // NumberFormatException. For example, selectId 3 selects the row with id "3" and clears
        // the others, which also resets recycled rows.
        if (selectedId == Integer.parseInt(grades.get(position).getId())) {
            holder.itemContainer.setSelected(true);
        } else {
            holder.itemContainer.setSelected(false);
        }
        holder.titleView.setText(bean.getName());
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Uses the position captured at bind time; notifyDataSetChanged in setGrades
                    // rebinds every row after a list change.
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setGrades(List<ExpandTmEntity.GradeListBean> grades, int selectId) {
        // Clears, then copies the new items, so later changes to the caller's list do not show
        // here; a null or empty argument leaves the adapter empty.
        if (ListUtils.isNotEmpty(this.grades)) {
            this.grades.clear();
        }
        if (ListUtils.isNotEmpty(grades)) {
            this.grades.addAll(grades);
        }
        this.selectedId = selectId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.grades.size();
    }

    class GradeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View itemContainer;

        public GradeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            itemContainer = itemView;
        }
    }
}
