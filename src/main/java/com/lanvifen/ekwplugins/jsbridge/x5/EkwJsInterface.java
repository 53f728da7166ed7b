/*
 * Exposes two methods to page JavaScript and hands their results to a native
 * EkwJsBridge.EkwLocalEventHandle set through setWebViewClient. toLocalEvent forwards the event
 * name and message unchanged. showSource parses page content with EkwCommonJsonParser and turns a
 * StatusOneException into one of two local events. Calls that arrive before a handler is set are
 * dropped.
 */
package com.lanvifen.ekwplugins.jsbridge.x5;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;

import org.json.JSONException;

/**
 * 描述：JS调用接口
 */
public class EkwJsInterface
{
    /**
     * Receives every event from both bridge methods; while it is null, page calls do nothing.
     */
    private EkwJsBridge.EkwLocalEventHandle mWebViewClient = null;

    /**
     * 设置监听，
     * 用于原生回调js方法
     * @param client
     */
    public void setWebViewClient(EkwJsBridge.EkwLocalEventHandle client)
    {
        mWebViewClient = client;
    }

    /**
     * 本地事件
     * 供H5调用
     * @param name
     * @param msg
     */
    @JavascriptInterface
    public void toLocalEvent(String name, String msg)
    {
        if (mWebViewClient != null)
        {
            mWebViewClient.handleLocalEvent(name, msg);
        }
    }

    /**
     * 加载html，供JS调用
     * @param content
     */
    @JavascriptInterface
    public void showSource(String content)
    {
        if (mWebViewClient != null)
        {
            try
            {
                // Only a StatusOneException produces an event, so content that parses without one
                // is reported to nobody.
                EkwCommonJsonParser.parse(content);
            }
            catch (EkwCommonJsonParser.StatusOneException e)
            {
                String msg = e.reason;
                // A null or empty reason is replaced by a default message, so the handler always
                // gets text.
                if (TextUtils.isEmpty(msg))
                {
                    msg = "加载失败，请稍候再试~";
                }
                // An intent equal to 10000 is reported as ek_login_failed, and any other intent as
                // html_failure.
                if (e.intent == 10000)
                {
                    mWebViewClient.handleLocalEvent("ek_login_failed", msg);
                }
                else
                {
                    mWebViewClient.handleLocalEvent("html_failure", msg);
                }
            }
            catch (JSONException e)
            {
                // Content that is not JSON, such as ordinary page markup, is only logged and sends
                // no event.
                e.printStackTrace();
            }
        }
    }
}
