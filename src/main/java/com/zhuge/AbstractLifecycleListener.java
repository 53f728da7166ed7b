/*
 * Supplies empty onStart, onStop and onDestroy so a subclass overrides only the Glide lifecycle
 * callbacks it uses.
 */
package com.zhuge;

import com.bumptech.glide.manager.LifecycleListener;

/**
 * 生命周期监听器 抽象实现
 */
public abstract class AbstractLifecycleListener implements LifecycleListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
