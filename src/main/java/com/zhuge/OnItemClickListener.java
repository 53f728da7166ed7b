/*
 * Callback for a click on a BaseQuickAdapter item, receiving the adapter, the clicked view and the
 * item's position.
 */
package com.zhuge;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
