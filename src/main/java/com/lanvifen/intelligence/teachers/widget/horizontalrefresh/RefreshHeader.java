package com.lanvifen.intelligence.teachers.widget.horizontalrefresh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * describe:刷新头接口
 * 重置、释放刷新、释放完成时候的回调接口
 */

public interface RefreshHeader {

    /**
     * Must not return null. The returned view carries its own layout params, so the caller adds it
     * without setting them.
     */
    @NonNull
    View createHeaderView(ViewGroup parent);

    /**
     * 释放完成
     *
     * @param headerView 头view
     */
    void onFinish(View headerView);

    /**
     * 释放刷新
     *
     * @param offsetX    x向偏移值
     * @param fraction   分数值
     * @param headerView 头view
     */
    void onPull(float offsetX, float fraction, View headerView);

    /**
     * view重置
     *
     * @param gravity    方向
     * @param headerView 头view
     */
    void onReset(int gravity, View headerView);

    /**
     * 显示
     *
     * @param headerView 头view
     */
    void onShow(View headerView);
}
