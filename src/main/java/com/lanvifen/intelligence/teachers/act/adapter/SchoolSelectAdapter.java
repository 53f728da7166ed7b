/*
 * Shows schools as rows of names and passes a tap on a row to an optional listener, with the row's
 * position and its school entity. setSchools copies the given entities into the adapter's own list
 * and redraws every row. The listener can be set or replaced at any time, because each click reads
 * the field when it fires.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.LoginSchoolEntity;

import java.util.ArrayList;
import java.util.List;

public class SchoolSelectAdapter extends RecyclerView.Adapter<SchoolSelectAdapter.SchoolViewHolder> {
    /**
     * Holds copies of the references from setSchools, so later changes to the caller's list do not
     * show until setSchools is called again.
     */
    private final List<LoginSchoolEntity> schools = new ArrayList<>();
    private SchoolClickListener listener;

    public void setListener(SchoolClickListener l) {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final LoginSchoolEntity school = schools.get(position);
        holder.nameView.setText(school.getName());
        // The position and school are those captured at bind time. The list changes only through
        // setSchools, which rebinds every row, so these values stay in step with what is shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(position, school);
                }
            }
        });
    }

    @Override
    @NonNull
    public SchoolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_login_selelct_school, parent, false);
        return new SchoolViewHolder(view);
    }

    public void setSchools(List<LoginSchoolEntity> data) {
        schools.clear();
        // Null counts as an empty list, so the result is a cleared, empty adapter.
        if (data != null) {
            schools.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    public static class SchoolViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        public SchoolViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_school);
        }
    }

    /**
     * Receives the tapped row's bind-time position and the school shown in that row.
     */
    public interface SchoolClickListener {
        void onItemClick(int position, LoginSchoolEntity school);
    }
}
