package com.lanvifen.plugins.jsbridge;

public interface EkwJsBridgeListener {
    //自定义本地事件，返回true时不再走默认处理
    boolean customizedLocalEvent(String e, String d);
    //代理处理
    void onProxyRequest(String data);
    void onProxySuccess(String url, String data, String userData);
    void onProxyFailed(String url, String data, String userData);
}
