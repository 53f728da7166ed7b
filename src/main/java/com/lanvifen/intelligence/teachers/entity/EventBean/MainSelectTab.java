/*
 * Immutable event carrying one tab index, set once in the constructor.
 */
package com.lanvifen.intelligence.teachers.entity.EventBean;

/**
 * @Description: 通知首页切换到指定的 tab
 */
public class MainSelectTab {
    private final int tab;

    public MainSelectTab(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
