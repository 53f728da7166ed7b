/*
 * Wraps the X5 WebView as an EkwWebViewBase that loads pages, can rewrite http to https, answers
 * requests under a configured domain from local files, and carries events both ways between native
 * code and the page. Every constructor runs initial(), which enables JavaScript, wide viewport and
 * DOM storage. setWebViewListener installs the inner clients that report page events, and
 * addJsInterface registers the shared EkwJsInterface. After a page finishes, the body HTML is
 * passed back through that interface's showSource. Native-to-page events go through send, which
 * builds javascript: URLs calling bridgeClass.toJsEvent. Loading and sending happen only on the
 * main thread, and calls from other threads are silently dropped.
 */
package com.lanvifen.ekwplugins.jsbridge.x5;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.MimeTypeMap;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.utils.EkwCallBack;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：支持X5的WebView
 */
public class EkwX5WebView extends WebView implements EkwWebViewBase {

    /**
     * WebView设置
     */
    private WebSettings mSetting;

    /**
     * 上下文环境
     */
    private Context mCtx;

    /**
     * Name the bridge is registered under; when non-empty, onPageFinished uses it to call
     * showSource from the page.
     */
    private String mJsName;

    /**
     * Gets onLoadStart from loadURL and reload; the inner clients hold their own copies of the
     * listener.
     */
    private EkwWebViewListener mListener;

    /**
     * Last URL given to loadURL or reload after the scheme check; reload falls back to it when the
     * view reports no URL.
     */
    private String mUrl;

    /**
     * One instance serves every name passed to addJsInterface, so a later call replaces the event
     * handler for all of them.
     */
    private EkwJsInterface mInterface = new EkwJsInterface();

    /**
     * When set, http:// pages given to loadURL are loaded as https://.
     */
    private boolean mHttps;

    /**
     * Requests under mLocalDomain are answered from the same path under mLocalResourcePath when
     * that file exists; both unset means no local serving.
     */
    private String mLocalDomain;
    private String mLocalResourcePath;

    /**
     * X5WebView构造函数
     * @param ctx
     */
    public EkwX5WebView(Context ctx) {
        super(ctx);
        mCtx = ctx;
        // initial() must run after super so getSettings() is available; setWebViewListener and
        // getUserAgent use the mSetting it stores.
        initial();
    }

    /**
     * X5WebView构造函数
     * @param ctx
     * @param attrs
     */
    public EkwX5WebView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        mCtx = ctx;
        initial();
    }

    /**
     * X5WebView构造函数
     * @param ctx
     * @param attrs
     * @param defStyle
     */
    public EkwX5WebView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        mCtx = ctx;
        initial();

    }

    /**
     * 设置WebViewListener
     * @param listener
     */
    public void setWebViewListener(EkwWebViewListener listener) {
        // WebView缓存设置
        mSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setBackgroundColor(Color.parseColor("#ffffff"));
        // 设置WebClient
        setWebViewClient(new EkwInnerClient(listener));
        // A null listener is allowed, because both inner clients check it before forwarding.
        setWebChromeClient(new EkwInnerChromeClient(listener));

        // Also kept here for onLoadStart; call this method again to replace the listener so both
        // copies stay in step.
        mListener = listener;
    }

    /**
     * 为页面添加Android JS接口
     * @param name
     * @param obj
     */
    public void addJsInterface(String name, EkwJsBridge.EkwLocalEventHandle obj) {
        // Page scripts reach toLocalEvent and showSource as window.<name>.toLocalEvent and
        // window.<name>.showSource.
        super.addJavascriptInterface(mInterface, name);
        // Only the most recent name is kept, and onPageFinished calls showSource through it.
        mJsName = name;
        mInterface.setWebViewClient(obj);
    }

    public WebSettings getWebSettings() {
        return mSetting;
    }

    @Override
    public void setHttps(boolean https) {
        mHttps = https;
    }

    @Override
    public void setLocalData(String localDomain, String localResourcePath) {
        mLocalDomain = localDomain;
        mLocalResourcePath = localResourcePath;
    }

    private String checkScheme(String url) {
        if (mHttps && url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    /**
     * The local file for url, or null when url is not under the local domain or no such file exists.
     */
    private File findLocalFile(String url) {
        // Both settings must be non-empty, and the match is a plain string prefix test on the full
        // URL.
        if (TextUtils.isEmpty(mLocalDomain) || TextUtils.isEmpty(mLocalResourcePath)
                || url == null || !url.startsWith(mLocalDomain)) {
            return null;
        }
        String path = url.substring(mLocalDomain.length());
        int end = path.length();
        int query = path.indexOf('?');
        int anchor = path.indexOf('#');
        if (query >= 0) end = query;
        // Whichever of '?' or '#' comes first ends the path. For example, the URL mLocalDomain +
        // "js/app.js?v=2#top" gives query 9 and anchor 13, so end is 9 and the path is
        // "js/app.js".
        if (anchor >= 0 && anchor < end) end = anchor;
        path = path.substring(0, end);
        File file = new File(mLocalResourcePath, path);
        // The path is used as written, without URL decoding; a directory or a missing file returns
        // null and the request goes to the network.
        return file.isFile() ? file : null;
    }

    /**
     * 当前WebView resume时
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 当前Webview Pause时
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Webview销毁时调用
     */
    public void onDestroy() {
    }

    /**
     * 调用条件：两个参数均为String类型，json字符串以string为格式传入
     *
     * @param name 本地事件名称，HTML中每个事件处理器都需要对其定义
     * @param msg 传递参数
     */
    public void send(String name, String msg) {
        // An empty name sends nothing. A msg that parses as a JSON object is passed as an object
        // literal. Anything else is passed as a quoted JS string, with single quotes turned into
        // &#39; first.
        if (!TextUtils.isEmpty(name)) {
            String arg;
            // Only text that parses as a JSON object counts, so "[1,2]" or "5" is sent as a quoted
            // string instead.
            if (isJSONValid(msg)) {
                // For example, msg {"a":1} with name evt loads
                // javascript:bridgeClass.toJsEvent("evt",{"a":1});
                arg = toJsonLiteral(msg);
            } else {
                // For example, msg it's becomes the JS string "it&#39;s", so the page receives the
                // entity text and not a quote.
                arg = toJsString(msg.replaceAll("'", "&#39;"));
            }
            // From any other thread the event is dropped without error.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.loadUrl(String.format("javascript:bridgeClass.toJsEvent(%s,%s);", toJsString(name), arg));
            }
        }
    }

    /**
     * 调用条件：两个参数均为String类型，json字符串以string为格式传入
     *
     * @param name 本地事件名称，HTML中每个事件处理器都需要对其定义
     * @param msg 传递参数
     * @param back 回调函数
     */
    public void send(String name, String msg, final EkwCallBack back) {
        // The callback runs right after this call, even when nothing was sent because the name was
        // empty or the call came from another thread.
        this.send(name, msg);
        if (null != back) {
            // The callback gets the event name, not msg.
            back.callBack(name);
        }
    }

    /**
     * 调用条件:原生端向js端发送事件名称
     *
     * @param name 事件名称
     */
    public void send(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Calls toJsEvent with the name only; null headers means none are added.
                this.loadUrl(String.format("javascript:bridgeClass.toJsEvent(%s);", toJsString(name)), null);
            }
        }
    }

    /**
     * 直接加载Javascript代码
     *
     * @param js
     */
    public void sendWindow(String js) {
        if (!TextUtils.isEmpty(js)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // js goes through String.format with no arguments, so a literal percent sign in it
                // has to be written %%.
                this.loadUrl(String.format(js), null);
            }
        }
    }

    /**
     * 加载URL
     *
     * @param url
     */
    @Override
    public void loadURL(String url) {
        // mUrl is updated before the thread check, so a call from another thread records the URL
        // without loading it.
        url = checkScheme(url);
        mUrl = url;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.loadUrl(url);
            // Listener notice follows the load call and skips javascript: URLs and URLs of one
            // character or fewer.
            if (url != null && !url.startsWith("javascript")) {
                if (url.length() > 1 && mListener != null) {
                    mListener.onLoadStart(this, url);
                }
            }
        }
    }

    /**
     * 加载URL
     *
     * @param url
     */
    @Override
    public void loadURL(String url, Map<String, String> extraHeaders) {
        // Behaves like the single-argument loadURL, but passes the extra request headers with the
        // load.
        url = checkScheme(url);
        mUrl = url;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.loadUrl(url, extraHeaders);
            if (url != null && !url.startsWith("javascript")) {
                if (url.length() > 1 && mListener != null) {
                    mListener.onLoadStart(this, url);
                }
            }
        }
    }

    /**
     * 加载HTML代码
     *
     * @param data
     */
    @SuppressWarnings("deprecation")
    @Override
    public void loadData(String data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // With no base URL and no history URL, relative links inside data have nothing to
            // resolve against.
            this.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }

    /**
     * 点击后退按钮时
     * @return isBack 是否执行后退
     */
    @Override
    public boolean back() {
        boolean isBack = false;
        // Returns false when there is no history, so the caller can handle the back key itself.
        if (this.canGoBack()) {
            isBack = true;
            this.goBack();
        }
        return isBack;
    }

    /**
     * 停止加载webview
     */
    public void stopLoad() {
        super.stopLoading();
    }

    /**
     * 清除webview的缓存
     */
    public void clearData() {
        stopLoading();
        clearFormData();
        // true also deletes the disk cache files, not only the in-memory cache.
        clearCache(true);
    }

    /**
     * 用来获取webview的用户代理信息
     * @return 用户代理信息
     */
    @Override
    public String getUserAgent() {
        return mSetting.getUserAgentString();
    }

    /**
     * 初始化WebView设置
     */
    private void initial() {

        // 获取WebView设置
        mSetting = this.getSettings();

        // The bridge needs JavaScript both for the javascript: URLs built by send and for the
        // injected showSource call.
        mSetting.setJavaScriptEnabled(true);// 支持JS调用

        mSetting.setUseWideViewPort(true);// 支持Viewport

        // Allows pages to use localStorage and sessionStorage.
        mSetting.setDomStorageEnabled(true);
    }

    /**
     * 刷新页面
     */
    public void reload() {
        // Reloads by loading the current URL again, so it goes through checkScheme and the
        // onLoadStart notice instead of the plain WebView reload.
        String url = getUrl();
        if (null == url) {
            // The fallback uses the stored mUrl, which was already checked when it was stored. url
            // stays null here, so no onLoadStart is sent.
            loadUrl(mUrl);
        } else {
            url = checkScheme(url);
            mUrl = url;
            loadUrl(url);
        }
        if (url != null && !url.startsWith("javascript")) {
            if (url.length() > 1 && mListener != null) {
                mListener.onLoadStart(this, url);
            }
        }
    }

    /**
     * 判断参数是否为JSON对象字符串
     */
    private static boolean isJSONValid(String jsonInString) {
        try {
            // A JSONException means msg is not a JSON object; the method catches only that
            // exception.
            new JSONObject(jsonInString);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    /**
     * 将字符串转为JS字符串字面量
     */
    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * 将JSON对象字符串重新序列化为JS对象字面量
     */
    private static String toJsonLiteral(String json) {
        try {
            return new JSONObject(json).toString().replaceAll("'", "&#39;").replace("%", "\\u0025");
        } catch (JSONException ex) {
            return toJsString(json.replaceAll("'", "&#39;"));
        }
    }

    /**
     * Forwards page lifecycle events to the listener, serves local files, and runs the showSource
     * call after each page.
     */
    private class EkwInnerClient extends WebViewClient {

        private EkwWebViewListener mLs;

        public EkwInnerClient(EkwWebViewListener ls) {
            mLs = ls;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String src) {
            // Every navigation, whatever its scheme, is loaded in this same view. Returning true
            // marks it handled. These loads skip loadURL, so they get no https rewrite and no
            // onLoadStart.
            view.loadUrl(src);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            File local = findLocalFile(url);
            if (local != null) {
                // The MIME type comes from the file name's extension; an unknown extension falls
                // back to application/octet-stream, and every local file is declared as utf-8.
                String ext = MimeTypeMap.getFileExtensionFromUrl(local.getName());
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                try {
                    return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "utf-8", new FileInputStream(local));
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened after it was found, the request falls through
                    // to normal loading below.
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The page events go to the listener only when one was set.
            if (mLs != null) {
                mLs.onPageStarted(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (mLs != null) {
                mLs.onPageFinished(view, url);
                // The body HTML is pulled only when a listener is set and a bridge name is
                // registered. It goes through loadURL, which skips onLoadStart because the URL
                // starts with javascript.
                if (!TextUtils.isEmpty(mJsName)) {
                    loadURL(String.format("javascript:window.%s.showSource(document.getElementsByTagName('body')[0].innerHTML);",mJsName));
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mLs != null) {
                mLs.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler errorHandler,SslError error) {
            if (null != mCtx) {
                String pkName = mCtx.getPackageName();
                PackageManager pm = mCtx.getPackageManager();

                try {

                    ApplicationInfo appInfo = pm.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
                    boolean isDeBug = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                    if (isDeBug) {
                        errorHandler.proceed();
                    } else {
                        super.onReceivedSslError(webView, errorHandler, error);
                    }
                } catch (PackageManager.NameNotFoundException exp) {
                    super.onReceivedSslError(webView, errorHandler, error);
                }
            }
        }
    }

    /**
     * Replaces JS alerts with a native dialog and forwards progress and title changes to the
     * listener.
     */
    private class EkwInnerChromeClient extends WebChromeClient {

        private EkwWebViewListener mLs;

        public EkwInnerChromeClient(EkwWebViewListener ls) {
            mLs = ls;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
            final JsResult jsResult = result;
            // mCtx must be a context that can show dialogs, such as an Activity.
            AlertDialog alertDialog = new AlertDialog.Builder(mCtx)
                    .setTitle("alert")
                    .setMessage(message)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface arg0,int arg1){
                            jsResult.confirm();
                        }

                    }).create();
            // The dialog cannot be cancelled, so the page's alert() call returns only after the ok
            // button confirms jsResult.
            alertDialog.setCancelable(false);
            alertDialog.create();
            alertDialog.show();
            // Returning true means the view does not show its own alert.
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            if (mLs != null) {
                // progress is the load percentage reported by the view, from 0 to 100.
                mLs.onProgressChanged(webView, progress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mLs != null) {
                // Title changes reach the listener through its onReceiveTitle method.
                mLs.onReceiveTitle(view, title);
            }
        }
    }

    /**
     * 设置Webview的可见性
     * @param visibility 是否可见
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
