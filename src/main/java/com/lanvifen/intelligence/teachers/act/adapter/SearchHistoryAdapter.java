/*
 * Shows past search strings in rows that have a delete icon. The rvhelp base adapter inflates the
 * same layout for every row, and convert binds the text.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import android.content.Context;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.rvhelp.base.BaseViewHolder2;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerBaseAdapter<String> {

    public SearchHistoryAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    protected int getLayoutId(int viewType, String data) {
        return R.layout.item_search_school_histroy;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, String item, int position) {
        //这里需要组装item数据
        helper.setText2(R.id.tv_school_history, item);
        // The delete icon gets a new ChildClickListener from the base adapter on every bind, so a
        // reused row is rewired for its current item.
        helper.setChildClickListener(R.id.iv_history_delete, new RecyclerBaseAdapter.ChildClickListener());
    }
}
