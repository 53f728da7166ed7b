/*
 * Lists WisdomExerciseEntity titles and marks one row as selected through its itemView's selected
 * state. The adapter keeps its own copy of the list, which setData replaces whole, and a selected
 * index that starts from the constructor argument. Every selection change redraws all rows with
 * notifyDataSetChanged, so the old row loses the selected state and the new row gains it.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.WisdomExerciseEntity;
import com.zhuge.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The lesson's items on the teaching page's left. A tap selects the row, then tells the listener.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseHolder> {
    private final Context context;
    private final List<WisdomExerciseEntity> data = new ArrayList<>();
    private ItemClickListener itemClickListener;
    /**
     * Never checked against the list: an index beyond the data selects no row, and setData leaves
     * the index as it is.
     */
    private int selectedPosition;

    public ExerciseAdapter(Context context, int selectedPosition) {
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list show
     * only after another setData; null just clears the list.
     */
    public void setData(List<WisdomExerciseEntity> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ExerciseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExerciseHolder(LayoutInflater.from(context).inflate(R.layout.item_wisdom_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(final ExerciseHolder holder, int position) {
        WisdomExerciseEntity entity = data.get(position);
        holder.titleView.setText(entity.getTitle());
        // Selection is drawn only through the view's selected state, so the row layout must style
        // that state for it to be seen.
        holder.itemView.setSelected(position == selectedPosition);
        // A new listener is set on each bind and captures the holder, not position, because a
        // bound position goes stale when rows move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can return NO_POSITION (-1) while a row is being removed;
                // that value is passed on as it is.
                int pos = holder.getAdapterPosition();
                // The selection is updated before the listener runs, so the listener already sees
                // the new getSelectedPosition.
                setSelectedPosition(pos);
                if (itemClickListener != null) itemClickListener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ExerciseHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        ExerciseHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
