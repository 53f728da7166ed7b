/*
 * Lets the app claim page events before the bridge handles them, and observe the result of every
 * proxied request.
 */
package com.lanvifen.ekwplugins.jsbridge;

public interface EkwJsBridgeListener {
    //自定义本地事件，返回true时不再走默认处理
    boolean customizedLocalEvent(String e, String d);
    //代理请求成功：tag是页面发来的事件名，processTime为请求耗时（未计时为-1）
    void onNetProxySuccess(String tag, String url, String httpResult, long processTime);
    //代理请求失败
    void onNetProxyFailed(String tag, String url, int errorCode, String errStr, long processTime);
}
