/*
 * A RecyclerView that measures its height with a near-unbounded AT_MOST limit instead of the
 * parent's, so it takes the full height of its content. It never intercepts touch events from its
 * children.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 在item高度为wrap_content的时候,ScrollView+RecyclerView这种嵌套高度并不能自适应,
 * 强制全部显示,这种自定义RecyclerView实现自适应化的效果。
 */
public class MaxRecyclerView extends RecyclerView {
    public MaxRecyclerView(Context context) {
        super(context);
    }

    public MaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 不拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Shifting right by 2 keeps the size within the 30 bits MeasureSpec reserves for size,
        // since the top two bits hold the mode. AT_MOST lets the content decide the height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);

    }
}
