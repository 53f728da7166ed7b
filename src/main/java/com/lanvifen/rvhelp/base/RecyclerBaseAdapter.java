package com.lanvifen.rvhelp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: a subclass names the row layout and fills a row;
 * taps on a row and on its registered child views go to the listeners with the row's position.
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {

    protected final Context context;
    private final List<T> datas = new ArrayList<>();
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerBaseAdapter adapter, View view, int position);
    }

    /**
     * Click listener for a row's child view (see BaseViewHolder2.setChildClickListener): reports the
     * view and its row's position to the OnItemChildClickListener.
     */
    public class ChildClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (onItemChildClickListener == null || recyclerView == null) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(v);
            if (holder != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemChildClickListener.onItemChildClick(RecyclerBaseAdapter.this, v, holder.getAdapterPosition());
            }
        }
    }

    public RecyclerBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    /** Layout of the rows of the view type; the item is the row's. */
    protected abstract int getLayoutId(int viewType, T data);

    protected abstract void convert(BaseViewHolder2 helper, T item, int position);

    /**
     * Replaces the items (copied, so later changes to the caller's list are not seen) and redraws.
     */
    public void setData(List<T> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    /** The view type is the row's layout id. */
    @Override
    public int getItemViewType(int position) {
        return getLayoutId(super.getItemViewType(position), datas.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder2(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder2 holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }
}
