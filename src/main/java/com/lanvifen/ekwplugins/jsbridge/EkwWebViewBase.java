/*
 * Web view operations that the bridge and its callers rely on: loading pages, sending data to
 * JavaScript callbacks, registering the native event handler, lifecycle hooks and local resource
 * settings. send(cb, data) is how every bridge reply reaches the page.
 */
package com.lanvifen.ekwplugins.jsbridge;

import com.lanvifen.ekwplugins.utils.EkwCallBack;

import java.util.Map;

public interface EkwWebViewBase {
    void loadURL(String url);
    void loadURL(String url, Map<String, String> additionalHttpHeaders);
    void loadData(String data);
    void reload();
    void send(String data);//原生调用js
    void send(String cb, String data);
    void send(String cb, String data, EkwCallBack cbTimeout);
    void sendWindow(String data);
    boolean back();//当前页面返回事件，用于注册到当前页面
    void clearData();
    void onDestroy();
    void addJsInterface(String interfaceName, EkwJsBridge.EkwLocalEventHandle eventHandle);
    void setWebViewListener(EkwWebViewListener listener);
    void setVisibility(int visibility);
    String getUserAgent();
    void onResume();
    void onPause();
    void stopLoad();
    void setHttps(boolean https);//为true时http://页面改用https://加载
    void setLocalData(String localDomain, String localResourcePath);//localDomain下的资源优先从本地目录读取
}
