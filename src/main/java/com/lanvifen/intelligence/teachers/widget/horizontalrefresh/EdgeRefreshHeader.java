/*
 * Supplies a pull-to-refresh header for a horizontal container: createHeaderView inflates the
 * layout, pins it to the start or end edge and keeps its inner LinearLayout, which the pull, show
 * and reset callbacks then fade in and out through its alpha. createHeaderView must run before any
 * callback, since it is the only place that assigns that inner layout.
 */
package com.lanvifen.intelligence.teachers.widget.horizontalrefresh;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lanvifen.intelligence.teachers.R;

/**
 * describe:水平方向刷新头
 */

public class EdgeRefreshHeader implements RefreshHeader {
    private LinearLayout headerLayout;
    private int gravity;

    public EdgeRefreshHeader(int innergravity) {
        this.gravity = innergravity;
    }

    @NonNull
    @Override
    public View createHeaderView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_horizontal_header, parent, false);
        //解析垂直布局，因为header页是水平添加的，所以要得到它的内部布局进行操作，父布局在外面设置
        headerLayout = (LinearLayout) view.findViewById(R.id.ll_custom_header);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setAlpha(0);
        //对自定义headerView进行设置。注意要通过 FrameLayout 的 LayoutParams 赋值给 view
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Only 0 selects the start edge; any other value given to the constructor puts the header
        // at the end edge.
        if (gravity == 0)
            lp.gravity = Gravity.START;
        else
            lp.gravity = Gravity.END;
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public void onFinish(View headerView) {
    }

    @Override
    public void onPull(float offsetX, float fraction, View headerView) {
        // The expression reduces to the fraction itself, so a fraction of 0.5 gives half opacity.
        headerLayout.setAlpha(0 + 1 * (fraction - 0));//计算透明度
    }

    @Override
    public void onReset(int gravity, View headerView) {
        headerLayout.setAlpha(0f);//重置透明度
    }

    @Override
    public void onShow(View headerView) {
        headerLayout.setAlpha(1f);
    }
}
