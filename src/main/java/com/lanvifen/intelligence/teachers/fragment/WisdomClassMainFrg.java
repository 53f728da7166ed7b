/*
 * Hosts a web page in a fragment and connects it to native code through a JS bridge tagged
 * "jscomm". initData installs the page listener, then loads a fixed home URL. Page events drive a
 * loading panel, a retry panel and a 60-second timeout, which share loadTimeoutActive and the
 * mainHandler made in initViews. Commands from the page reach customizedLocalEvent, which reads or
 * writes the H5 cache, opens screens, recolours the status bar, logs out or shows an error.
 * Lifecycle calls go on to the web view and bridge, and needReload makes the page reload on
 * return.
 */
package com.lanvifen.intelligence.teachers.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseFragment;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.http.NetWorkUtil;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.StatusBarUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.UrlParamUtils;
import com.lanvifen.ekwplugins.data.EkwColorData;
import com.lanvifen.ekwplugins.data.EkwH5CacheReqData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.gyf.immersionbar.ImmersionBar;

public class WisdomClassMainFrg extends BaseFragment implements EkwJsBridgeListener {
    protected EkwWebViewBase webView;
    protected EkwJsBridge jsBridge;
    protected View loadingView;
    protected View againLoadingView;
    protected ImageView loadingImage;
    protected TextView netFailureText;
    /**
     * Used by initJsBridge when set; otherwise that method makes its own Handler.
     */
    protected Handler handler;
    /**
     * Set by openView when it starts another activity, and cleared by onResume after a single
     * reload.
     */
    protected boolean needReload;
    private TextView titleText;
    private ImmersionBar immersionBar;
    /**
     * True only while loadTimeoutRunnable is posted. startLoadTimeout and cancelLoadTimeout check
     * it, so at most one timeout is pending.
     */
    private boolean loadTimeoutActive = false;
    /**
     * Runs if a load neither finishes nor fails in time. It stops the load, clears the flag, shows
     * a poor-signal toast and switches to the error panel.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            webView.stopLoad();
            loadTimeoutActive = false;
            ToastUtils.showToast(activity, "网络信号不好");
            updateErrorHint();
        }
    };
    /**
     * The timeout runnable is posted to and removed from this handler, so it must exist before the
     * first onLoadStart.
     */
    private Handler mainHandler;

    /**
     * Stores agrs1 in the arguments bundle under the same key.
     */
    public static WisdomClassMainFrg newInstance(String agrs1) {
        WisdomClassMainFrg fragment = new WisdomClassMainFrg();
        Bundle args = new Bundle();
        args.putString("agrs1", agrs1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wisdom;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText = (TextView) findView(R.id.tv_title);
        webView = (EkwWebViewBase) findView(R.id.common_wv);
        loadingView = findView(R.id.loading_view);
        againLoadingView = findView(R.id.again_loading_view);
        loadingImage = findView(R.id.loading_iv);
        netFailureText = findView(R.id.tv_net_failure);
        // Keeps the existing handler if initViews runs again, so an already posted timeout can
        // still be removed.
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        // Runs after titleText is found, because setupImmersionBar returns early while titleText
        // is null.
        setupImmersionBar();
    }

    /**
     * Starts the loading animation, ties page events to the panels and the timeout, and wires the
     * retry button.
     */
    private void setupWebView() {
        if (loadingImage != null) {
            loadingImage.setImageResource(R.drawable.loading_anim);
            // The cast expects loading_anim to be an AnimationDrawable and throws
            // ClassCastException otherwise.
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }
        if (null != webView) {
            webView.setWebViewListener(new EkwWebViewListener() {
                @Override
                public void onLoadStart(ViewGroup webView, String url) {
                    if (null != loadingView)
                        loadingView.setVisibility(View.VISIBLE);
                    // Every load start re-arms the full timeout window; any earlier pending
                    // timeout is removed first.
                    startLoadTimeout();
                }

                @Override
                public void onPageFinished(ViewGroup webView, String url) {
                    if (null != loadingView)
                        loadingView.setVisibility(View.GONE);
                    if (null != againLoadingView)
                        againLoadingView.setVisibility(View.GONE);
                    // A finished load still shows the error panel when the device reports no
                    // network.
                    if (!NetWorkUtil.isNetworkConnected(activity))
                        updateErrorHint();
                    // Without this cancel, the timeout would fire later on a page that already
                    // loaded.
                    cancelLoadTimeout();
                    onPageLoaded(url);
                }

                @Override
                public void onPageStarted(ViewGroup webView, String url) {
                    onPageStart(url);
                }

                @Override
                public void onReceivedError(ViewGroup webView, int errorCode, String description, String failingUrl) {
                    // A load error shows the error panel at once and drops the pending timeout, so
                    // it does not fire a second time.
                    updateErrorHint();
                    cancelLoadTimeout();
                }

                @Override
                public void onProgressChanged(ViewGroup webView, int newProgress) {
                    onProgress(newProgress);
                }

                @Override
                public void onReceiveTitle(ViewGroup webView, String title) {
                }
            });
        }
        // The button listener is installed only when the retry panel exists, and it casts
        // btn_net_failure to TextView.
        if (againLoadingView != null)
            ((TextView) findView(R.id.btn_net_failure)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, only a toast appears and the page is left alone. When online,
                    // the current load stops before reloadPage runs.
                    if (!NetWorkUtil.isNetworkConnected(activity)) {
                        Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
                    } else {
                        webView.stopLoad();
                        reloadPage();
                    }
                }
            });
    }

    /**
     * Empty hooks called from the page listener; a subclass overrides them to react to progress,
     * start or finish.
     */
    public void onProgress(int progress) {
    }

    /**
     * Override point used by the retry button; here it reloads the current page.
     */
    protected void reloadPage() {
        webView.reload();
    }

    public void onPageLoaded(String url) {
    }

    public void onPageStart(String url) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar styling is reapplied only while the fragment is visible.
        if (!isHidden()) {
            LogUtils.logInfo("WisdomClassMainFrg", "onResume-->");
            setupImmersionBar();
        }
        if (null != webView) {
            webView.onResume();
            // needReload is consumed once, so later resumes do not reload again.
            if (needReload) {
                webView.reload();
                needReload = false;
            }
        }
        // The bridge is told of foreground and background changes in step with the web view.
        if (null != jsBridge)
            jsBridge.onForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView)
            webView.onPause();
        if (null != jsBridge)
            jsBridge.onBackground();
    }

    private void loadHomeUrl() {
        if (null != webView) {
            // The bridge is created before loadURL, so the page can call native code from its
            // first script.
            initJsBridge("jscomm");
            // The home URL is built with empty extra key and value arrays, so only what
            // buildCommonUrl adds itself is appended.
            webView
                    .loadURL(UrlParamUtils.buildCommonUrl(activity, "https://api.teacher-app.example/wise/index", new String[0], new String[0]));
            // Consume long presses so the page shows no context menu
            findView(R.id.common_wv).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }
    }

    public void initJsBridge(String tag) {
        // Falls back to a new Handler when the field is unset.
        Handler handler = this.handler == null ? new Handler() : this.handler;
        jsBridge = new EkwJsBridge(activity, handler, webView, tag);
        // uid, token and screen size are captured when the bridge is built; they change only if
        // initJsBridge runs again.
        jsBridge.setCommData(buildCommonData());
        jsBridge.setListener(this);
    }

    private EkwJsBridge.CommonData buildCommonData() {
        EkwJsBridge.CommonData commonData = new EkwJsBridge.CommonData();
        commonData.uid = LanvifenTeacherApp.getInstance().getUid();
        commonData.token = LanvifenTeacherApp.getInstance().getToken();
        commonData.screenWidth = DeviceUtils.screenWidth;
        commonData.screenHeight = DeviceUtils.screenHeight;
        return commonData;
    }

    /**
     * Opens a new screen from a page request. A url containing "http" goes to
     * BaseLanvifenWebViewAct with the raw JSON attached. "studyCenter" and "lanvifenCollege" keep
     * a bare intent, and any other value opens nothing.
     */
    private void openView(String json) {
        Intent intent = null;
        EkwH5OpenViewData data = JsonBuilder.toObject(json, EkwH5OpenViewData.class);
        if (null != data.url) {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (data.url.contains("http")) {
                intent.setClass(activity, BaseLanvifenWebViewAct.class);
                intent.putExtra("openViewJson", json);
                intent.putExtra("openViewFinish", true);
                intent.putExtra("newJsType", data.localTitleBar);
                intent.putExtra("newJsGobackKey", false);
                // This replaces the openViewFinish value put above, so the activity receives
                // data.retain.
                intent.putExtra("openViewFinish", data.retain);
                intent.putExtra("titleColor", Color.WHITE);
                intent.putExtra("needRefresh", data.needRefresh);
            } else {
                switch (data.url) {
                    case "studyCenter":
                        break;
                    case "lanvifenCollege":
                        break;
                    default:
                        intent = null;
                }
            }
            if (null != intent) {
                // Marks the page for reload on return, and cancels the timeout so it cannot fire
                // while another activity is in front.
                needReload = true;
                cancelLoadTimeout();
                startActivity(intent);
                // "rightIn" and "leftIn" choose slide pairs. "none" and any unrecognised value
                // leave the default transition.
                switch (data.anim) {
                    case "rightIn":
                        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        break;
                    case "leftIn":
                        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        break;
                    case "none":
                        break;
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The listener and spinner are set up before loadHomeUrl, so the first load events reach
        // them.
        setupWebView();
        loadHomeUrl();
    }

    @Override
    public boolean customizedLocalEvent(final String cmd, final String json) {
        boolean result = false;
        LogUtils.logDebug("WisdomClassMainFrg", "toLocalEvent===>" + cmd + " json=" + json);
        switch (cmd) {
            case "removeHistory":
                ActivityStack.getInstance().finishRecent(PushUtils.parseIntOrDefault(json, 1), true);
                result = true;
                break;
            case "setLocalCache":
                EkwH5CacheReqData data = JsonBuilder.toObject(json, EkwH5CacheReqData.class);
                // The write runs on the caller's thread and passes the cover and persistent flags
                // straight to the cache manager.
                LanvifenTeacherApp.getInstance().getH5CacheManager().setData(data.key, data.value, data.cover, data.persistent);
                result = true;
                break;
            case "getLocalCache":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EkwH5CacheReqData.GetDataReq getDataReq = JsonBuilder.toObject(json, EkwH5CacheReqData.GetDataReq.class);
                        // A reply goes back only when the request names a callBack; the cached
                        // value for key is sent under that callback name.
                        if (null != getDataReq.callBack) {
                            webView.send(getDataReq.callBack, LanvifenTeacherApp.getInstance().getH5CacheManager().getData(getDataReq.key));
                        }
                    }
                });
                result = true;
                break;
            case "ek_login_failed":
                PushUtils.logout(activity);
                result = true;
                break;
            // Acknowledged without any action.
            case "statisticalEvent":
                result = true;
                break;
            case "html_failure":
                showError(json);
                result = true;
                break;
            case "openView":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openView(json);
                    }
                });
                result = true;
                break;
            case "setNaviBar":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EkwColorData h5NaviBarColor = JsonBuilder
                                .toObject(json, EkwColorData.class);
                        if (null != h5NaviBarColor) {
                            // The same colour both sets the status bar and feeds isLightColor.
                            // Only a light colour triggers applyLightMode; a dark one leaves the
                            // current mode unchanged.
                            int[] rgb = new int[]{h5NaviBarColor.getRed(), h5NaviBarColor.getGreen(), h5NaviBarColor.getBlue()};
                            StatusBarUtils.setStatusBarColor(activity, Color.rgb(h5NaviBarColor.getRed(), h5NaviBarColor.getGreen(), h5NaviBarColor.getBlue()));
                            if (StatusBarUtils.isLightColor(rgb))
                                StatusBarUtils.applyLightMode(activity, StatusBarUtils.getModeType(activity));
                        }
                    }
                });
                result = true;
                break;
        }
        return result;
    }

    public void onProxyRequest(String method) {
    }

    /**
     * No-op bridge callbacks for proxied network results.
     */
    @Override
    public void onNetProxySuccess(String method, String url, String data, long processTime) {
    }

    @Override
    public void onNetProxyFailed(String method, String url, int errorCode, String msg, long processTime) {
    }

    /**
     * Shows the page-supplied error text and the retry panel on the UI thread. Unlike
     * updateErrorHint, it neither hides the loading panel nor cancels the timeout.
     */
    public void showError(final String error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != netFailureText)
                    netFailureText.setText(error);
                if (null != againLoadingView)
                    againLoadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateErrorHint() {
        // The message is chosen from connectivity at call time: the no-network hint when offline,
        // the load-failure hint otherwise.
        if (!NetWorkUtil.isNetworkConnected(activity)) {
            // getResources throws once the fragment is detached, so the text is set only while it
            // is added.
            if (isAdded())
                netFailureText.setText(getResources().getString(R.string.webview_no_net_hint));
        } else {
            if (isAdded())
                netFailureText.setText(getResources().getString(R.string.webview_fail_hint));
        }
        if (null != againLoadingView) {
            againLoadingView.setVisibility(View.VISIBLE);
        }
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
    }

    // Gives up loading after 60 seconds
    private void startLoadTimeout() {
        // postDelayed with the same runnable would queue a second copy, so any pending one is
        // removed first.
        if (loadTimeoutActive) {
            cancelLoadTimeout();
        }
        mainHandler.postDelayed(loadTimeoutRunnable, 20 * 3 * 1000);
        loadTimeoutActive = true;
    }

    private void cancelLoadTimeout() {
        // The flag check skips removeCallbacks when nothing is pending.
        if (loadTimeoutActive) {
            mainHandler.removeCallbacks(loadTimeoutRunnable);
            loadTimeoutActive = false;
        }
    }

    /**
     * Reloads the page and reapplies the bar styling.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (null != webView)
            webView.reload();
        setupImmersionBar();
    }

    private void setupImmersionBar() {
        // Returns early until the views are bound and the fragment has an activity.
        if (activity == null || null == titleText) return;
        // The builder is created once and reused on later calls.
        if (null == immersionBar) {
            this.immersionBar = ImmersionBar.with(this);
        }
        immersionBar
                .navigationBarWithKitkatEnable(false)
                .titleBarMarginTop(titleText)
                .statusBarColor(R.color.login_btn_bg)
                .init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mainHandler) {
            // Removes a pending timeout so its runnable cannot touch the web view after the
            // fragment is destroyed.
            cancelLoadTimeout();
        }
        if (immersionBar != null) {
            ImmersionBar.destroy(this);
        }
    }
}
