/*
 * Binds a list of plain strings into rows of the oral_rec_temp_item layout. Each row shows a
 * numbered title and the string as its body.
 */
package com.lanvifen.intelligence.teachers.act.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.intelligence.teachers.R;

public class CommentTempAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CommentTempAdapter() {
        super(R.layout.oral_rec_temp_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // The number is the row's layout position plus one, so the first row reads 评语1 and the
        // third reads 评语3; it follows the row's place in the list, not the string's content.
        helper.setText(R.id.tv_temp_title, "评语" + (helper.getLayoutPosition() + 1));
        helper.setText(R.id.tv_temp_content, item);
    }
}
