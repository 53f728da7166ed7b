/*
 * Lists comment templates, one string per row, each under a numbered title.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;

/**
 * 说明 ：口语评语模板
 **/
public class OralRecTempAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        bindTempItem(baseViewHolder, s);
    }

    public OralRecTempAdapter() {
        super(R.layout.oral_rec_temp_item);
    }

    protected void bindTempItem(BaseViewHolder helper, String data) {
        // The number is the layout position plus one, so position 0 is titled 评语1 and position 2
        // is titled 评语3.
        helper.setText(R.id.tv_temp_title, "评语" + (helper.getLayoutPosition() + 1));
        helper.setText(R.id.tv_temp_content, data);
    }
}
