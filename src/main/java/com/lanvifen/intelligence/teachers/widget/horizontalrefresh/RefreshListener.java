package com.lanvifen.intelligence.teachers.widget.horizontalrefresh;

/**
 * describe:弹性下拉刷新接口
 */

public interface RefreshListener {

    /**
     * 刷新完成
     */
    void onRefreshFinished();

    /**
     * 刷新
     */
    void onRefresh();
}
