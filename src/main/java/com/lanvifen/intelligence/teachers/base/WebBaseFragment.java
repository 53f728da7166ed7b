/*
 * Hosts a web page in a web view and links it to the app through a JavaScript bridge. initViews
 * finds the web view, loading overlay and retry view; initListeners drives that overlay and a 30
 * second load timeout from page events; initData reads the url and urlOutside arguments;
 * loadContent appends shared query parameters and loads the page. The page calls back through
 * customizedLocalEvent, which dispatches on event type to open screens, share, pick dates, track
 * analytics or use a local cache, replying to named page functions. The static commonData, holding
 * uid, token and client parameters, is shared by all instances and cleared by any instance's
 * onDestroy.
 */
package com.lanvifen.intelligence.teachers.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.data.EkwH5CacheReqData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView;
import com.lanvifen.ekwplugins.utils.EkCacheManager;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.CommonShareEntity;
import com.lanvifen.intelligence.teachers.http.NetWorkUtil;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.AppInfoUtils;
import com.lanvifen.intelligence.teachers.utils.ShareUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.PickerHelper;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.zhuge.Constants;
import com.zhuge.ZhugeAnalytics;
import com.zhuge.RegisterHelpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网页基类
 */

public class WebBaseFragment extends BaseFragment implements EkwJsBridgeListener, View.OnClickListener {

    /**
     * url comes from the arguments; currentUrl is what loadContent actually loads after common
     * parameters are appended, and onLoadStart compares against it.
     */
    protected String url;
    protected String currentUrl;

    //该链接请求不拼接通用参数
    protected boolean urlOutside;

    /**
     * Set on the first pause and not cleared in this class, so every later onResume sends
     * jsPageShow.
     */
    protected boolean paused = false;
    /**
     * Set when openView launches a screen; the next onStart sends refresh and gobackCB to the page
     * and clears it.
     */
    protected boolean needRefreshOnStart;

    /**
     * Created in initViews on the thread that runs onCreateView; it carries the load timeout, the
     * delayed callbacks and the bridge.
     */
    private Handler handler;
    /**
     * True only while loadTimeoutRunnable is posted, so cancelLoadTimeout removes it just once.
     */
    private boolean loadTimeoutPending = false;

    protected boolean useCustomLoadingView;
    protected View customLoadingView;

    /**
     * Reset to true when a page starts and set false on a load error; it decides whether the retry
     * view shows when the loading overlay hides.
     */
    private boolean pageLoadOk = true;
    private View loadingView;
    private LottieAnimationView loadingAnimView;
    protected View againLoadingView;
    protected TextView netFailureText;
    protected EkwWebViewBase webView;
    protected EkwJsBridge jsBridge;

    //网页容器Activity的类名
    protected static String webActivityClassName;
    //所有WebView的jsBridge通用信息
    protected static EkwJsBridge.CommonData commonData;
    /**
     * Shared by every instance; created with getInstance on the first initViews.
     */
    @SuppressLint("StaticFieldLeak")
    protected static EkCacheManager cacheManager;
    /**
     * Replaced on each sharePage event; shareListener reads its callback when the share ends, so a
     * newer share redirects an older one's result.
     */
    private CommonShareEntity shareEntity;

    public WebBaseFragment() {
        super();
        shareEntity = new CommonShareEntity();
    }

    private void shareContent(Context context, CommonShareEntity shareEntity) {
        ShareUtils.shareToPlatform(context, shareEntity, shareListener);
    }

    protected void loadContent(String url) {
        // Does nothing until initViews has found the web view.
        if (webView == null)
            return;
        // commonData must exist before appendCommonParams, which only adds uid, token and client
        // params when it is non-null.
        initCommonData();
        if (!urlOutside) {
            url = appendCommonParams(url, null);
        }
        currentUrl = url;
        if (url != null) {
            // A new bridge named jscomm is built on every load.
            initJsBridge("jscomm");
            // The http prefix also covers https URLs; anything else is handed to loadData as page
            // content.
            if (currentUrl.startsWith("http")) {
                webView.loadURL(currentUrl);
            } else {
                webView.loadData(currentUrl);
            }
        }
    }

    public void showHtmlFailure(final String json) {
        // Posted so the views are touched on the UI thread whichever thread delivers the event;
        // the json text is shown as the failure message unchanged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (netFailureText != null) {
                    netFailureText.setText(json);
                }
                setLoadingVisibility(View.GONE);
            }
        });
    }

    protected void sendDelayedCallback(final String callback) {
        // The load timeout is cancelled even when there is no callback to send.
        cancelLoadTimeout();
        if (TextUtils.isEmpty(callback) || callback.length() <= 0) {
            return;
        }
        // webView is read when the runnable runs, 500 ms later, and the page function is called
        // with an empty payload.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EkwWebViewBase web = webView;
                if (web != null) {
                    web.send(callback, "");
                }
            }
        }, 500);
    }

    public void initJsBridge(String bridgeName) {
        initCommonData();
        // setCommData is static, so every bridge shares the same commonData; initCommonData sets
        // useHttps false, which is then passed to the web view.
        jsBridge = new EkwJsBridge(activity, handler, webView, bridgeName);
        EkwJsBridge.setCommData(commonData);
        jsBridge.setListener(this);
        webView.setHttps(commonData.useHttps);
    }

    public void setLoadingVisibility(int v) {
        // Acts only when the visibility actually changes and the views exist; hiding the overlay
        // also shows the retry view when pageLoadOk is false. Example: after onReceivedError,
        // pageLoadOk is false and GONE reveals the retry view, but if the overlay was already GONE
        // the retry view is left as it was.
        if (loadingView != null && loadingView.getVisibility() != v
                && loadingAnimView != null) {
            loadingView.setVisibility(v);
            if (v == View.VISIBLE) {
                loadingAnimView.playAnimation();
            } else {
                loadingAnimView.cancelAnimation();
                if (pageLoadOk) {
                    againLoadingView.setVisibility(View.GONE);
                } else {
                    againLoadingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean customizedLocalEvent(final String type, final String json) {
        LogUtils.logInfo(tag, "toLocalEvent===> type=" + type + " json="
                + json);
        switch (type) {
            //打开新界面-当Intent数据中包含className则直接使用该类名进行打开界面，否则则在webview容器中嵌套该网页
            case "openView":
                // Opening a screen runs on the UI thread, since it starts activities and shows
                // toasts.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openView(json);
                    }
                });
                break;
            //一些统计
            case "zhugeStatisticalEvent":
                //使用了诸葛统计平台
                if (activity != null) {
                    ZhugeAnalytics.trackFromJson(activity, json);
                }
                break;
            //分享到app
            case "sharePage":
                // The parsed entity replaces shareEntity so shareListener reports to this share's
                // callback.
                shareEntity = JsonUtils.parseObject(json, CommonShareEntity.class);
                shareContent(activity, shareEntity);
                break;
            //日期时间选择器
            case "dtPicker":
                // The picker dialog is also built on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openDtPicker(json);
                    }
                });
                break;

            //缓存操作类似于cookie，setLocalCache保存字符串，getLocalCache读取字符串
            case "setLocalCache": {
                // Writes are dropped when no cache manager exists yet.
                if (cacheManager != null) {
                    EkwH5CacheReqData data = JsonUtils.parseObject(json, EkwH5CacheReqData.class);
                    cacheManager.setData(data.type, data.key, data.value, data.cover, data.persistent);
                }
            }
            break;
            case "getLocalCache": {
                EkwH5CacheReqData.GetDataReq data = JsonUtils.parseObject(json, EkwH5CacheReqData.GetDataReq.class);
                // The value comes back through the callback, which sends it to the page function
                // named in the request.
                cacheManager.getData(data.type, data.key, data.callBack, new EkCacheManager.CacheCallback() {
                    @Override
                    public void handleCallback(String callback, String values) {
                        if (callback != null && cacheManager != null) {
                            webView.send(callback, values);
                        }
                    }
                });
            }
            break;
            //加载失败
            case "html_failure":
                showHtmlFailure(json);
                break;
            case "registerHelp":
                String userType = SpUtils.getUserType(activity);
                // The help is shown for every user type other than normal, including null.
                if (!"normal".equals(userType)) {
                    RegisterHelpUtils.showRegisterHelp(userType, activity);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Cleared here so a recreated view does not send refresh events left over from an earlier
        // openView.
        needRefreshOnStart = false;
        if (cacheManager == null) {
            cacheManager = EkCacheManager.getInstance(getContext());
        }
        webView = findView(R.id.common_wv);
        //固定文字缩放比例
        EkwX5WebView ekwx5 = (EkwX5WebView) webView;
        ekwx5.getWebSettings().setTextZoom(100);

        loadingView = findView(R.id.loading_view);
        againLoadingView = findView(R.id.again_loading_view);
        againLoadingView.setEnabled(false);
        loadingAnimView = findView(R.id.lav_load_ing);
        netFailureText = findView(R.id.tv_net_failure);

        // Kept across view recreation so pending runnables stay on the same handler.
        if (handler == null) {
            handler = new Handler();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Consuming the long click stops the web view's own long-press handling.
        findView(R.id.common_wv).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p1) {
                return true;
            }
        });

        findView(R.id.btn_net_failure).setOnClickListener(this);

        if (webView != null) {
            webView.setWebViewListener(new EkwWebViewListener() {
                @Override
                public void onProgressChanged(ViewGroup view, int newProgress) {

                }

                @Override
                public void onReceiveTitle(ViewGroup container, String title) {
                }

                @Override
                public void onLoadStart(ViewGroup container, String url) {
                    // The custom loading view is shown only for the main URL, matched
                    // case-insensitively, while the built-in overlay and a fresh 30 second timeout
                    // start for every load.
                    if (url != null && url.equalsIgnoreCase(currentUrl)) {
                        // 显示加载界面
                        if (useCustomLoadingView && customLoadingView != null)
                            customLoadingView.setVisibility(View.VISIBLE);
                    }
                    setLoadingVisibility(View.VISIBLE);
                    startLoadTimeout();
                }

                @Override
                public void onPageFinished(ViewGroup view, String url) {
                    // 隐藏加载界面
                    if (pageLoadOk && useCustomLoadingView && customLoadingView != null)
                        customLoadingView.setVisibility(View.GONE);
                    setLoadingVisibility(View.GONE);
                    cancelLoadTimeout();
                }

                @Override
                public void onPageStarted(ViewGroup view, String url) {
                    pageLoadOk = true;
                }

                @Override
                public void onReceivedError(ViewGroup view, int errorCode, String description, String failingUrl) {
                    // Marking the failure first makes setLoadingVisibility reveal the retry view.
                    pageLoadOk = false;
                    setLoadingVisibility(View.GONE);
                    cancelLoadTimeout();
                }
            });
        }
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            urlOutside = bundle.getBoolean("key_url_outside", false);
        }
        initCommonData();
    }

    /**
     * Fires 30 seconds after the last load start with no finish or error: it stops loading, loads
     * an empty URL, hides the overlay and shows the retry view.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            webView.stopLoad();
            webView.loadURL("");
            setLoadingVisibility(View.GONE);
            loadTimeoutPending = false;
            if (againLoadingView != null) {
                againLoadingView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void startLoadTimeout() {
        // Any pending timeout is removed first, so each load start restarts the 30 second window
        // and only one is ever queued.
        if (loadTimeoutPending) {
            cancelLoadTimeout();
        }
        handler.postDelayed(loadTimeoutRunnable, 30 * 1000);
        loadTimeoutPending = true;
    }

    private void cancelLoadTimeout() {
        if (loadTimeoutPending) {
            handler.removeCallbacks(loadTimeoutRunnable);
            loadTimeoutPending = false;
        }
    }

    /**
     * 重新加载当前浏览器网页
     */
    protected void reloadPage() {
        webView.reload();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_base;
    }

    @Override
    public void onClick(View v) {
        // The retry button shows a toast when offline, otherwise stops and reloads the page.
        if (v.getId() == R.id.btn_net_failure) {
            if (!NetWorkUtil.isNetworkConnected(activity)) {
                ToastUtils.showCustomToast(activity, "请检查网络连接");
            } else {
                webView.stopLoad();
                reloadPage();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The timeout goes first so it cannot fire against a destroyed web view.
        cancelLoadTimeout();
        // commonData is static, so this clears it for every instance; the next initCommonData
        // rebuilds it with the current uid and token.
        if (null != commonData) {
            commonData = null;
        }
        super.onDestroy();
        // Teardown errors are printed and swallowed so destruction completes.
        try {
            if (webView != null) {
                webView.clearData();
                webView.onDestroy();
            }
            if (null != jsBridge) {
                jsBridge.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (webView != null) {
            webView.onPause();
            // Tells the page it is hidden; onResume sends jsPageShow after this.
            webView.send("jsPageHide", "");
        }
        if (jsBridge != null) {
            jsBridge.onBackground();
        }

        // Only when the activity is finishing are all pending runnables dropped, the timeout and
        // the delayed callbacks included.
        if (activity.isFinishing() && handler != null) {
            // activity finishing时，移除handler中所有message和runnable
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // The first resume sends nothing because paused is still false.
            if (paused) {
                webView.send("jsPageShow", "");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // After returning from a screen opened by openView, the page receives refresh and then
        // gobackCB.
        if (webView != null && needRefreshOnStart) {
            webView.send("refresh", "");
        }

        if (webView != null && needRefreshOnStart) {
            webView.send("gobackCB");
        }
        needRefreshOnStart = false;
    }

    @Override
    public void onNetProxySuccess(String requestID, String ip, String serverName, long expiredTime) {

    }

    @Override
    public void onNetProxyFailed(String requestID, String ip, int stage, String errorInfo, long expiredTime) {

    }

    /**
     * Builds commonData once and reuses it until onDestroy or resetCommonData clears it.
     */
    private static void initCommonData() {
        if (commonData == null) {
            commonData = new EkwJsBridge.CommonData();
            commonData.uid = LanvifenTeacherApp.getInstance().getUid();
            commonData.token = LanvifenTeacherApp.getInstance().getToken();
            commonData.downloadPath = Constants.DOWNLOAD_PATH;
            commonData.crtPath = "";
            // onlineMode is true only when the RELEASE meta-data integer equals 1.
            commonData.onlineMode = AppInfoUtils.getAppMetaDataInt(LanvifenTeacherApp.getInstance(), "RELEASE") == 1;
            commonData.useHttps = false;
            if (commonData.httpParams == null) {
                commonData.httpParams = new HashMap<>();
            }
            // These four params are appended to every URL that does not opt out with urlOutside.
            commonData.httpParams.clear();
            //add client params
            commonData.httpParams.put("client", "teacher");
            commonData.httpParams.put("v", "3.2.1");
            commonData.httpParams.put("is_http", "1");
            commonData.httpParams.put("driverCode", LanvifenTeacherApp.getInstance().getVersion());

            // The web container class used by getWebActivityClass is set only here.
            webActivityClassName = "com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct";
        }
        // uid and token are read again when uid is null, empty or -1, so a login after commonData
        // was built is picked up without a reset.
        if (commonData.uid == null || commonData.uid.equals("") || commonData.uid.equals("-1")) {
            commonData.uid = LanvifenTeacherApp.getInstance().getUid();
            commonData.token = LanvifenTeacherApp.getInstance().getToken();
        }
    }

    public static void resetCommonData() {
        commonData = null;
    }

    public static String appendCommonParams(String originUrl, Map<String, String> addParams) {
        if (originUrl == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(originUrl);
        // Adds one separator: & after an existing query unless it already ends with &, otherwise
        // ?.
        if (originUrl.contains("?")) {
            //以"&"结尾的连接
            if (originUrl.charAt(originUrl.length() - 1) != '&') {
                sb.append('&');
            }
        } else {
            sb.append('?');
        }
        if (addParams != null && addParams.size() > 0) {
            for (Map.Entry<String, String> entry : addParams.entrySet()) {
                try {
                    if (!originUrl.contains(entry.getKey() + "=")) {
                        sb.append(String.format("%s=%s", entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8")));
                        sb.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        if (commonData != null) {
            if (commonData.uid != null && commonData.uid.length() > 0
                    && !originUrl.contains("uid=")) {
                sb.append("uid=");
                sb.append(commonData.uid);
                sb.append("&");
            }
            if (!originUrl.contains("token=")) {
                if (commonData.token != null && commonData.token.length() > 0) {
                    sb.append("token=");
                    sb.append(commonData.token);
                    sb.append("&");
                }
            }
            if (commonData.httpParams != null) {
                for (Map.Entry<String, String> entry : commonData.httpParams.entrySet()) {
                    String key = entry.getKey() + "=";
                    String value = entry.getValue();
                    if (!originUrl.contains(key) && value != null && value.length() > 0) {
                        sb.append(key);
                        sb.append(entry.getValue());
                        sb.append("&");
                    }
                }
            }
        }
        String result = sb.toString();
        if (result.length() > 0) {
            char lastC = result.charAt(result.length() - 1);
            if (lastC == '?' || lastC == '&') {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    /**
     * Falls back to EkwWebBaseAct when no name was set or the class cannot be loaded.
     */
    private static Class<?> getWebActivityClass() {
        Class<?> activityClass = EkwWebBaseAct.class;
        if (webActivityClassName != null) {
            try {
                activityClass = Class.forName(webActivityClassName);
            } catch (ClassNotFoundException e) {
                activityClass = EkwWebBaseAct.class;
            }
        }
        return activityClass;
    }

    /**
     * Reports success, fail or cancel as JSON to the page function named by the current
     * shareEntity's callback.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i,
                               HashMap<String, Object> hashMap) {
            webView.send(shareEntity.getCallBack(), "{\"status\":\"success\"}");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            webView.send(shareEntity.getCallBack(), "{\"status\":\"fail\"}");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            webView.send(shareEntity.getCallBack(), "{\"status\":\"cancel\"}");
        }
    };

    /**
     * 打开页面
     */
    private void openView(final String json) {
        // The JSON is parsed again here only to read callBack.
        Intent intent = buildOpenViewIntent(json, activity);
        EkwH5OpenViewData data = JsonUtils.parseObject(json, EkwH5OpenViewData.class);
        if (intent != null) {
            // Set even when no activity matches, so the page still gets refresh on the next start.
            needRefreshOnStart = true;
            // Starting only a resolvable intent avoids ActivityNotFoundException; otherwise a
            // toast reports the bad configuration.
            if (getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(getContext(), "页面配置错误", Toast.LENGTH_SHORT).show();
            }
            // callBack runs 500 ms later whether or not a screen opened.
            sendDelayedCallback(data.callBack);
        }
    }

    /**
     * Builds an intent from openView JSON, or returns null when it names neither a class nor a
     * URL.
     */
    public static Intent buildOpenViewIntent(String json, Context context) {
        EkwH5OpenViewData data = JsonUtils.parseObject(json, EkwH5OpenViewData.class);
        Intent intent = new Intent();
        // NEW_TASK lets a non-activity context start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<?> activityCls = getWebActivityClass();
        if (data.intentData != null
                && (data.intentData.containsKey("className_android") || data.intentData.containsKey("className"))) {
            String className = "com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct";
            // className_android wins over className; an unknown name falls back to the default web
            // container.
            if (data.intentData.containsKey("className_android")) {
                className = data.intentData.get("className_android").trim();
            } else if (data.intentData.containsKey("className")) {
                className = data.intentData.get("className").trim();
            }

            try {
                intent.setClass(context, Class.forName(className));
            } catch (ClassNotFoundException e) {
                intent.setClass(context, activityCls);
            }

            // Other entries become extras, skipping keys containing className and the jump key;
            // the strings true and false become booleans. With only one entry, that entry is the
            // class key itself, so nothing is copied.
            if (data.intentData.size() > 1) {
                for (Map.Entry<String, String> entry : data.intentData.entrySet()) {
                    String key = entry.getKey().trim(), value = entry.getValue().trim();
                    if (key.contains("className") || key.equals("jump")) {
                        continue;
                    }
                    if (value.equals("false") || value.equals("true")) {
                        intent.putExtra(key, Boolean.parseBoolean(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }

            // Only URLs containing http get the web page extras; retain and localTitleBar are
            // inverted into openViewFinish and newJsType.
            if (data.url != null && data.url.contains("http")) {
                intent.putExtra("openViewJson", json);
                intent.putExtra("newJsType", !data.localTitleBar);
                intent.putExtra("newJsGobackKey", false);
                intent.putExtra("openViewFinish", !data.retain);
                intent.putExtra("needRefresh", data.needRefresh);
                intent.putExtra("refreshCallback", data.refreshCallBack);
            }
        } else if (data.url != null) {
            // A URL without http leaves the intent with no target class.
            if (data.url.contains("http")) {
                intent.setClass(context, activityCls);
                intent.putExtra("openViewJson", json);
                intent.putExtra("newJsType", !data.localTitleBar);
                intent.putExtra("newJsGobackKey", false);
                intent.putExtra("openViewFinish", !data.retain);
                intent.putExtra("needRefresh", data.needRefresh);
                intent.putExtra("refreshCallback", data.refreshCallBack);
            }
        } else {
            intent = null;
        }
        return intent;
    }

    private void openDtPicker(String json) {
        PickerHelper.showTimePicker(activity, json, new PickerHelper.ResultCallback() {
            @Override
            public void onResult(String callback, String result) {
                // The picker result goes to the page function named by callback.
                webView.send(callback, result);
            }
        });
    }

}
