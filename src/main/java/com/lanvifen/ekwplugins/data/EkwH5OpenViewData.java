package com.lanvifen.ekwplugins.data;

import java.util.Map;

/**
 * Activity组件数据
 */
public class EkwH5OpenViewData {
    /**
     * 单独打开的h5页面的地址。
     */
    public String url;

    /**
     * 标题栏标题。
     */
    public String title;

    /**
     * 标记页面是不用H5定义的标题栏还是使用Activity定义的标题栏。
     */
    public boolean localTitleBar;

    /**
     * 决定是否全屏打开h5页面。
     */
    public boolean fullScreen;

    /**
     * 如果打开了一个H5页面，H5显示为一个Activity的内容，本地的启动模式是single_task，内存不足Activity被摧毁，需要保持H5页面的时候，标记该属性为true。
     */
    public boolean retain = true;

    /**
     * 之前的页面往回退（销毁）的时候，需要刷新该页面
     */
    public boolean needRefresh;

    /**
     * 如果是打开原生的Activity，新开启一个Activity，进行页面交互，当页面销毁的时候，会关闭原生的Activity
     */
    public Map<String, String> data;

    /**
     * 当原生页面关闭时，直接告诉当前H5页面回调所以参数
     */
    public Map<String, String> intentData;

    /*
     * 开启Activity，需要获取回调
     */
    public String callBack;

    /*
     * 前一个页面需要刷新，通知该页面需要刷新
     */
    public String refreshCallBack;

    /**
     * 导航栏和状态栏的颜色
     */
    public EkwColorData naviBarColor;

    /**
     * 页面进入和出去的动画，包括开始和结束共四种动画。
     */
    public String anim = "none";
}
