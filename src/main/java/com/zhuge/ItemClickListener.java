package com.zhuge;

import android.view.View;

/**
 * Click on an item of the app's own list adapters (SelectGradeAdapter, UserCenterAdapter).
 */
public interface ItemClickListener {
    void onItemClick(View v, int position);
}
