/*
 * Hosts one H5 page in an EkwWebViewBase and connects it to native code through an EkwJsBridge.
 * onCreate reads the extras before any overridable step, so subclasses can use the parsed input in
 * all of them. The WebView listener drives the loading view, the reload view and a timeout posted
 * on a main-thread Handler. mPageStatus carries a failure from the error callbacks to the moment
 * the loading view is hidden, which is when the reload view appears. Page events reach
 * customizedLocalEvent first, and only the events it does not claim fall through to the bridge.
 */
package com.lanvifen.ekwplugins;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvifen.ekwplugins.config.Constants;
import com.lanvifen.ekwplugins.config.LocalJsConfig;
import com.lanvifen.ekwplugins.data.EkwH5CacheReqData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.utils.EkCacheManager;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.intelligence.teachers.R;

import java.util.Map;

/**
 * H5页面的Activity基类：一个WebView加上标题栏、加载中和重新加载视图，页面通过JS桥与原生交互。
 * onCreate依次调用setContentXML、initViews、setupData、initEvents、loadContent，子类按需重写。
 * 打开参数：extra "openViewJson"（EkwH5OpenViewData的JSON）或"url"，"newJsType"为true时标题栏由H5绘制，
 * "needRefresh"/"refreshCallback"表示从本页打开的页面返回后通知本页刷新。
 */
public class EkwWebBaseAct extends AppCompatActivity implements EkwJsBridgeListener {

    /**
     * 页面加载超时（毫秒）
     */
    protected static final long LOAD_TIMEOUT = 30 * 1000L;
    /**
     * JS接口在页面里的名字（window.jscomm）
     */
    protected static final String JS_INTERFACE_NAME = "jscomm";

    /**
     * openView打开网页时使用的Activity类名；为空或找不到时用EkwWebBaseAct
     */
    protected static String mBaseClassName;

    protected EkwWebViewBase mWebView;
    protected EkwJsBridge mJsBridge;
    /**
     * Read in loadContent for the HTTPS switch and local resource settings, and passed to the
     * bridge in setJsInterface; when it is null the WebView keeps its own settings.
     */
    protected EkwJsBridge.CommonData mJsCommonData;
    /**
     * extra "openViewJson"解析出的打开参数，没有时为null
     */
    protected EkwH5OpenViewData mInputData;
    /**
     * 当前加载的主页面地址
     */
    protected String mMainUrl;

    protected View mTitleBarView;
    protected TextView mTitleTv;
    protected ImageView mBackIv;
    protected TextView mRightTv;
    protected View mLoadingView;
    protected View mAgainLoadingView;
    protected TextView mAgainLoadTv;

    protected Handler mLoadingHandler;
    /**
     * 加载超时后执行
     */
    protected Runnable mLoadingTimer;
    /**
     * True from startLoadTimer until the timer fires or cancelLoadTimer runs.
     */
    protected boolean mLoadingTimerStart;

    /**
     * 本页打开了新页面，返回本页时据此通知页面刷新
     */
    protected boolean mHasOpenNewActivity;
    /**
     * 标题栏由H5绘制（extra "newJsType"）
     */
    protected boolean mAllH5Layout;
    /**
     * 当前页面加载是否正常；为false时隐藏加载视图后显示重新加载视图
     */
    protected boolean mPageStatus = true;

    /**
     * Both come from the extras and are used only in onRestart, after returning from a page this
     * one opened.
     */
    private boolean mNeedRefresh;
    private String mRefreshCallBack;
    /**
     * Carries the delayed openView callback and is handed to the bridge; onDestroy removes every
     * message on it.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readInputData();
        setContentXML();
        initViews();
        setupData();
        initEvents();
        loadContent();
    }

    private void readInputData() {
        Intent intent = getIntent();
        String json = intent.getStringExtra("openViewJson");
        if (!TextUtils.isEmpty(json)) {
            // mInputData stays null when the extra is missing or empty.
            mInputData = JsonBuilder.toObject(json, EkwH5OpenViewData.class);
        }
        mAllH5Layout = intent.getBooleanExtra("newJsType", false);
        mNeedRefresh = intent.getBooleanExtra("needRefresh", false);
        mRefreshCallBack = intent.getStringExtra("refreshCallback");
    }

    /**
     * 设置页面布局
     */
    protected void setContentXML() {
        setContentView(R.layout.act_base_webview);
    }

    /**
     * 查找视图，设置返回和重新加载按钮
     */
    protected void initViews() {
        mWebView = (EkwWebViewBase) findViewById(R.id.common_wv);
        mLoadingView = findViewById(R.id.loading_view);
        mAgainLoadingView = findViewById(R.id.again_loading_view);
        mAgainLoadTv = (TextView) findViewById(R.id.tv_net_failure);
        mTitleBarView = findViewById(R.id.title_bg);
        mTitleTv = (TextView) findViewById(R.id.title_tv_title);
        mBackIv = (ImageView) findViewById(R.id.title_iv_left);
        mRightTv = (TextView) findViewById(R.id.title_tv_rigth);

        // The timeout is posted on the main looper, so mLoadingTimer runs on the UI thread.
        mLoadingHandler = new Handler(Looper.getMainLooper());
        mLoadingTimer = new Runnable() {
            @Override
            public void run() {
                // On timeout the load is stopped and reported as a weak-network failure, which
                // shows the reload view.
                mLoadingTimerStart = false;
                if (mWebView != null) {
                    mWebView.stopLoad();
                }
                onLoadFailed(Constants.ENGINE_WEAK_NETWORK_ERR);
            }
        };

        // Each found view may be null when a subclass layout lacks it, so every use checks for
        // null.
        if (mBackIv != null) {
            mBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        View reload = findViewById(R.id.btn_net_failure);
        if (reload != null) {
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    againLoadView();
                }
            });
        }
    }

    /**
     * 设置显示数据：标题
     */
    protected void setupData() {
        if (mInputData != null && mTitleTv != null && mInputData.title != null) {
            mTitleTv.setText(mInputData.title);
        }
    }

    /**
     * 绑定WebView的加载回调
     */
    protected void initEvents() {
        if (mWebView == null) {
            return;
        }
        mWebView.setWebViewListener(new EkwWebViewListener() {
            @Override
            public void onLoadStart(ViewGroup v, String url) {
                // Each load start restarts the 30-second timeout.
                setLoadingVisible(true);
                startLoadTimer();
            }

            @Override
            public void onPageStarted(ViewGroup v, String url) {
                // A new page start clears an earlier failure, so hiding the loading view will not
                // show the reload view.
                mPageStatus = true;
                onPageLoadStarted(url);
            }

            @Override
            public void onPageFinished(ViewGroup v, String url) {
                setLoadingVisible(false);
                cancelLoadTimer();
                onPageLoadStopped(url);
            }

            @Override
            public void onProgressChanged(ViewGroup v, int progress) {
                onProgressBar(progress);
            }

            @Override
            public void onReceiveTitle(ViewGroup v, String title) {
                EkwWebBaseAct.this.onReceiveTitle(title);
            }

            @Override
            public void onReceivedError(ViewGroup v, int errorCode, String description, String failingUrl) {
                // mPageStatus is set false before the loading view is hidden, so setLoadingVisible
                // shows the reload view.
                mPageStatus = false;
                setLoadingVisible(false);
                cancelLoadTimer();
            }
        });
    }

    /**
     * 加载页面：打开参数里的url，没有时用extra "url"
     */
    protected void loadContent() {
        if (mWebView == null) {
            return;
        }
        // When openViewJson was given, its url is used even if it is null or empty, and the url
        // extra is not read.
        String url = mInputData != null ? mInputData.url : getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Kept so againLoadView can load the same address again.
        mMainUrl = url;
        if (mJsCommonData != null) {
            mWebView.setHttps(mJsCommonData.useHttps);
            mWebView.setLocalData(mJsCommonData.localDomain, mJsCommonData.localResourcePath);
        }
        // The JS interface is registered before the load starts.
        setJsInterface(JS_INTERFACE_NAME);
        // Anything that does not start with http goes to loadData; againLoadView makes the same
        // choice.
        if (url.startsWith("http")) {
            mWebView.loadURL(url);
        } else {
            mWebView.loadData(url);
        }
    }

    /**
     * 给页面注册JS接口window.&lt;name&gt;，本页作为桥的监听方；之前注册的桥被释放。
     */
    protected void setJsInterface(String name) {
        if (mWebView == null) {
            return;
        }
        if (mJsBridge != null) {
            // The old bridge is released, so only the newest one stays attached.
            mJsBridge.release();
        }
        mJsBridge = new EkwJsBridge(this, mUIHandler, mWebView, name);
        EkwJsBridge.setCommData(mJsCommonData);
        mJsBridge.setListener(this);
    }

    /**
     * 桥的默认处理之前先到这里：openView、goback、html_failure和本地缓存（setLocalCache、getLocalCache，
     * 存在EkCacheManager里）由本页处理，其余返回false交给桥。
     * 在JS线程里调用。
     */
    @Override
    public boolean customizedLocalEvent(String e, final String d) {
        switch (e) {
            case LocalJsConfig.JS_EVENT_OPENVIEW:
                // Opening a page uses views and starts an activity, so it is posted to the UI
                // thread; the event counts as handled before that runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsOpenView(d);
                    }
                });
                return true;
            case LocalJsConfig.JS_EVENT_GO_BACK:
                finish();
                return true;
            case LocalJsConfig.JS_HTML_LOAD_FAILED:
                onLoadFailed(d);
                return true;
            case LocalJsConfig.JS_EVENT_SET_CACHE: {
                // If d does not parse to a request, the event is still handled and nothing is
                // stored.
                EkwH5CacheReqData data = JsonBuilder.toObject(d, EkwH5CacheReqData.class);
                if (data != null) {
                    EkCacheManager.getInstance(this).setData(data.type, data.key, data.value, data.cover, data.persistent);
                }
                return true;
            }
            case LocalJsConfig.JS_EVENT_GET_CACHE: {
                EkwH5CacheReqData.GetDataReq data = JsonBuilder.toObject(d, EkwH5CacheReqData.GetDataReq.class);
                if (data != null) {
                    // The answer comes back through the callback: the callback name from the
                    // request is sent to the page with the values, and a null name sends nothing.
                    EkCacheManager.getInstance(this).getData(data.type, data.key, data.callBack, new EkCacheManager.CacheCallback() {
                        @Override
                        public void handleCallback(String callBack, String values) {
                            if (callBack != null && mWebView != null) {
                                mWebView.send(callBack, values);
                            }
                        }
                    });
                }
                return true;
            }
            default:
                // Returning false leaves the event to the bridge's own handling.
                return false;
        }
    }

    @Override
    public void onNetProxySuccess(String tag, String url, String httpResult, long processTime) {
    }

    @Override
    public void onNetProxyFailed(String tag, String url, int errorCode, String errStr, long processTime) {
    }

    /**
     * 页面请求打开新页面
     */
    public void jsOpenView(String json) {
        Intent intent = openView(json, this, false);
        if (intent != null) {
            // Set before startActivity so that onRestart, on return, can send the refresh notice.
            mHasOpenNewActivity = true;
            startActivity(intent);
            // The JSON is parsed a second time here only to read callBack.
            EkwH5OpenViewData data = JsonBuilder.toObject(json, EkwH5OpenViewData.class);
            afterOpenView(data == null ? null : data.callBack);
        }
    }

    /**
     * 由openView的JSON生成打开页面的Intent：intentData里有className_android（或className）时打开该类，
     * 其余intentData（除className和jump）作为extra；否则url含http时用mBaseClassName打开网页；都不是时返回null。
     *
     * @param newTask 是否加FLAG_ACTIVITY_NEW_TASK
     */
    public static Intent openView(String json, Activity activity, boolean newTask) {
        EkwH5OpenViewData data = JsonBuilder.toObject(json, EkwH5OpenViewData.class);
        if (data == null) {
            return null;
        }
        // A url counts as web when it contains "http" anywhere.
        boolean isWeb = data.url != null && data.url.contains("http");
        String className = null;
        if (data.intentData != null) {
            // className_android is preferred, and className is used only when it is missing.
            className = data.intentData.get("className_android");
            if (className == null) {
                className = data.intentData.get("className");
            }
        }
        // With neither a class name nor a web url there is nothing to open, so callers get null
        // and start nothing.
        if (className == null && !isWeb) {
            return null;
        }
        Intent intent = new Intent();
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A missing or unloadable class name falls back through findClass to mBaseClassName and
        // then to this class.
        intent.setClass(activity, findClass(className));
        if (className != null) {
            // Keys and values are trimmed, and a null value becomes "". Keys containing className,
            // and the key jump, are skipped. Exact "true" and "false" become boolean extras;
            // {"id":"7","full":"true"} gives the String extra id=7 and the boolean extra
            // full=true.
            for (Map.Entry<String, String> entry : data.intentData.entrySet()) {
                String key = entry.getKey().trim();
                String value = entry.getValue() == null ? "" : entry.getValue().trim();
                if (key.contains("className") || key.equals("jump")) {
                    continue;
                }
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        if (isWeb) {
            intent.putExtra("openViewJson", json);
            // newJsType is the inverse of localTitleBar: a page without a local title bar draws
            // its own.
            intent.putExtra("newJsType", !data.localTitleBar);
            intent.putExtra("needRefresh", data.needRefresh);
            intent.putExtra("refreshCallback", data.refreshCallBack);
            if (data.naviBarColor != null) {
                // The color is rebuilt from its four channels into a packed ARGB int.
                intent.putExtra("titleColor", Color.argb(data.naviBarColor.getAlpha(), data.naviBarColor.getRed(),
                        data.naviBarColor.getGreen(), data.naviBarColor.getBlue()));
            }
        }
        return intent;
    }

    /**
     * className的类；没有或找不到时用mBaseClassName，再不行用EkwWebBaseAct
     */
    private static Class<?> findClass(String className) {
        // The requested class is tried first, then mBaseClassName, each trimmed; a null entry is
        // skipped.
        String[] names = {className, mBaseClassName};
        for (String name : names) {
            if (name != null) {
                try {
                    return Class.forName(name.trim());
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        return EkwWebBaseAct.class;
    }

    /**
     * 打开新页面后，过500毫秒回调页面的callBack（为空时不回调）
     */
    protected void afterOpenView(final String callBack) {
        // The timeout is cancelled because the new page takes over and no load result is awaited
        // here.
        cancelLoadTimer();
        if (TextUtils.isEmpty(callBack)) {
            return;
        }
        // The callback is sent 500 ms later with empty data; onDestroy removes it if the page
        // closes first.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.send(callBack, "");
                }
            }
        }, 500);
    }

    /**
     * 页面加载失败：标记失败、显示重新加载视图和提示信息
     */
    public void onLoadFailed(final String msg) {
        // Called from the bridge's html_failure event as well as the timer, so the UI work is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mPageStatus is set false before the loading view is hidden, so the reload view
                // is shown.
                mPageStatus = false;
                cancelLoadTimer();
                setLoadingVisible(false);
                // An empty message leaves the earlier text in place.
                if (mAgainLoadTv != null && !TextUtils.isEmpty(msg)) {
                    mAgainLoadTv.setText(msg);
                }
            }
        });
    }

    /**
     * 重新加载主页面
     */
    protected void againLoadView() {
        if (mAgainLoadingView != null) {
            mAgainLoadingView.setVisibility(View.GONE);
        }
        mPageStatus = true;
        if (mWebView == null) {
            return;
        }
        // Without a main URL the WebView just reloads whatever it last had.
        if (mMainUrl != null && mMainUrl.startsWith("http")) {
            mWebView.loadURL(mMainUrl);
        } else if (mMainUrl != null) {
            mWebView.loadData(mMainUrl);
        } else {
            mWebView.reload();
        }
    }

    protected void startLoadTimer() {
        if (mLoadingHandler == null || mLoadingTimer == null) {
            return;
        }
        // Any pending timeout is removed first, so only one is ever queued.
        mLoadingHandler.removeCallbacks(mLoadingTimer);
        mLoadingHandler.postDelayed(mLoadingTimer, LOAD_TIMEOUT);
        mLoadingTimerStart = true;
    }

    protected void cancelLoadTimer() {
        // The removal is skipped when no timer is known to be pending.
        if (mLoadingTimerStart && mLoadingHandler != null && mLoadingTimer != null) {
            mLoadingHandler.removeCallbacks(mLoadingTimer);
        }
        mLoadingTimerStart = false;
    }

    /**
     * 显示或隐藏加载视图；隐藏时页面加载失败则显示重新加载视图
     */
    private void setLoadingVisible(boolean visible) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mAgainLoadingView != null) {
            // The reload view shows only when loading is hidden and the page failed: visible=false
            // with mPageStatus=false shows it, and visible=true always hides it.
            mAgainLoadingView.setVisibility(!visible && !mPageStatus ? View.VISIBLE : View.GONE);
        }
    }

    protected void setTitleBgColor(int color) {
        if (mTitleBarView != null) {
            mTitleBarView.setBackgroundColor(color);
        }
    }

    protected void setTitleTextAndColor(String title, int color) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
            mTitleTv.setTextColor(color);
        }
    }

    protected void setLeftIC(int resId) {
        if (mBackIv != null) {
            mBackIv.setImageResource(resId);
        }
    }

    /**
     * 页面标题；标题栏没有标题时显示它（地址不算标题）
     */
    public void onReceiveTitle(String title) {
        // A title already set from the open parameters wins, and a title starting with http is
        // ignored.
        if (mTitleTv != null && TextUtils.isEmpty(mTitleTv.getText())
                && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
            mTitleTv.setText(title);
        }
    }

    /**
     * Empty hooks for subclasses; the WebView listener calls them on progress, page start and page
     * finish.
     */
    public void onProgressBar(int progress) {
    }

    public void onPageLoadStarted(String url) {
    }

    public void onPageLoadStopped(String url) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从本页打开的页面返回：按打开参数通知页面刷新
        if (mHasOpenNewActivity) {
            mHasOpenNewActivity = false;
            if (mNeedRefresh && mWebView != null) {
                // The default refresh event is sent when no refreshCallback was given.
                mWebView.send(TextUtils.isEmpty(mRefreshCallBack) ? LocalJsConfig.JS_EVENT_NOTIFY_REFRESH : mRefreshCallBack, "");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
        if (mJsBridge != null) {
            // The bridge is told the page went to the background.
            mJsBridge.onBackground();
        }
    }

    @Override
    protected void onDestroy() {
        cancelLoadTimer();
        // Removes the delayed openView callback and every other post, so none of them runs after
        // the WebView is destroyed.
        mUIHandler.removeCallbacksAndMessages(null);
        if (mJsBridge != null) {
            mJsBridge.release();
            mJsBridge = null;
        }
        if (mWebView != null) {
            // The bridge is released and nulled before the WebView is torn down.
            mWebView.clearData();
            mWebView.onDestroy();
        }
        super.onDestroy();
    }
}
