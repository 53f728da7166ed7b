/*
 * Receives one string; the three-argument send in EkwX5WebView passes the event name.
 */
package com.lanvifen.ekwplugins.utils;

/**
 * 描述：js调用的回调
 */

public interface EkwCallBack {
    void callBack(String str);
}
