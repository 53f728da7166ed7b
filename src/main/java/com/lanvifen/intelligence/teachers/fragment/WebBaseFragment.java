/*
 * Hosts a web page in a fragment and connects it to native code through a JavaScript bridge. The
 * URL comes from the fragment arguments. loadUrl adds session and client query parameters taken
 * from a static CommonData object, creates the bridge and loads the page. A web view listener
 * switches the loading and retry views and arms a 30-second timeout on the shared Handler. Pages
 * call back through customizedLocalEvent, which sends string event keys to native actions (opening
 * screens, a shared H5 cache, status bar color, sharing) and replies with webView.send. The static
 * commonData, cache manager and activity class name are shared by all instances and rebuilt lazily
 * after being cleared.
 */
package com.lanvifen.intelligence.teachers.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.data.EkwColorData;
import com.lanvifen.ekwplugins.data.EkwH5CacheReqData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.utils.EkwH5CacheManager;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.ekwplugins.utils.NetworkUtils;
import com.lanvifen.ekwplugins.utils.StatusBarUtil;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.common.Constants;
import com.lanvifen.intelligence.teachers.common.EventStat;
import com.lanvifen.intelligence.teachers.common.PageStat;
import com.lanvifen.intelligence.teachers.base.BaseFragment;
import com.lanvifen.intelligence.teachers.net.NetworkChecker;
import com.lanvifen.intelligence.teachers.entity.CommonShareEntity;
import com.lanvifen.intelligence.teachers.utils.AppConfig;
import com.lanvifen.intelligence.teachers.utils.HelpUtils;
import com.lanvifen.intelligence.teachers.utils.Logger;
import com.lanvifen.intelligence.teachers.utils.ShareChecker;
import com.lanvifen.intelligence.teachers.utils.ChannelUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implements EkwJsBridgeListener so the bridge created in initJsBridge reports page events and
 * proxy calls back to this fragment.
 */
public class WebBaseFragment extends BaseFragment implements EkwJsBridgeListener {

    /**
     * Stores the url under the "url" key that initData reads. The "key_url_outside" flag is not
     * set here, so a fragment made this way treats its url as internal and gets parameters
     * appended.
     */
    public static WebBaseFragment newInstance(String url) {
        WebBaseFragment fragment = new WebBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected String url;
    protected EkwWebViewBase webView;
    protected ImageView loadingImage;
    protected TextView netFailureText;
    protected View mainLoadingView;   //主页loading
    protected View againLoadingView;  //加载失败loading
    private Handler handler;
    protected String mainUrl;         //主页url
    protected EkwJsBridge jsBridge;
    /**
     * Static, so every instance shares one set of session values. onDestroy and clearCommonData
     * null it, and initCommonData rebuilds it on the next use.
     */
    protected static EkwJsBridge.CommonData commonData;
    protected boolean mainLoadingEnabled;
    /**
     * When true, loadUrl uses the url unchanged and onPageFinished hides the loading view for any
     * finished url.
     */
    private boolean outsideUrl;           //是否为外链地址
    /**
     * Created once from the activity's files directory and kept in a static field, so an entry set
     * from one fragment instance can be read from another.
     */
    private static EkwH5CacheManager localCacheManager;
    private View loadingView;
    /**
     * Set when initCommonData builds commonData. getOpenViewClass reads it to choose the default
     * target activity for openView.
     */
    protected static String webActClassName;
    /**
     * True while loadTimeoutTask is posted on handler, which lets cancelLoadTimeout skip the
     * removal when nothing is pending.
     */
    private boolean timeoutPending = false;
    /**
     * Set false by onReceivedError and back to true by onPageStarted. onPageFinished hides the
     * retry view only while it is true.
     */
    private boolean pageLoadSuccess = true;
    /**
     * Set by openView when another screen is launched, then read and reset in onStart.
     */
    protected boolean needRefreshOnStart;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_base;
    }

    /**
     * Lets onResume send jsPageShow only after at least one pause, not on the first resume.
     */
    protected boolean hasPaused = false;

    /**
     * Finds the views and builds the shared helpers. initData reads these fields and checks most
     * of them for null before use.
     */
    @Override
    protected void initView() {
        super.initView();
        statusBarView = findView(R.id.view_status_bar);

        needRefreshOnStart = false;

        // Built only once across all instances, because the field is static.
        if (localCacheManager == null) {
            localCacheManager = new EkwH5CacheManager(activity.getFilesDir());
        }

        webView = (EkwWebViewBase) findView(R.id.common_wv);

        loadingView = findView(R.id.loading_view);
        againLoadingView = findView(R.id.again_loading_view);
        loadingImage = (ImageView) findView(R.id.loading_iv);
        netFailureText = (TextView) findView(R.id.tv_net_failure);
        TextView btnNet = (TextView) findView(R.id.btn_net_failure);
        // This one handler carries the load timeout and the delayed callbacks, and it is also
        // passed to the JavaScript bridge.
        if (handler == null) {
            handler = new Handler();
        }
        // Retry button: when offline it only shows a toast. Otherwise it stops any load in
        // progress and then calls reloadPage.
        if (againLoadingView != null) {
            btnNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkChecker.isAvailable(activity)) {
                        Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
                    } else {
                        webView.stopLoad();
                        reloadPage();
                    }
                }
            });
        }

        // Runs after statusBarView is found above, so initStatusBar can attach it without
        // searching again.
        initStatusBar();
    }

    @Override
    public void initData() {
        super.initData();
        // A missing bundle leaves url null and outsideUrl false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            outsideUrl = bundle.getBoolean("key_url_outside", false);
        }

        //初始化加载框
        if (loadingImage != null) {
            loadingImage.setImageResource(R.drawable.loading_anim);
            // The cast requires loading_anim to be an animation-list drawable. start begins the
            // frame animation right away.
            AnimationDrawable background = (AnimationDrawable) loadingImage.getDrawable();
            background.start();
        }

        //配置WebView，注入body加载监听
        if (webView != null) {
            webView.setWebViewListener(new EkwWebViewListener() {

                @Override
                public void onLoadStart(final ViewGroup webView, final String url) {
                    Logger.debug(tag, "===>onLoadStart");
                    //主页mainView
                    if (url != null && url.equalsIgnoreCase(mainUrl)) {
                        if (mainLoadingEnabled && mainLoadingView != null) {
                            mainLoadingView.setVisibility(View.VISIBLE);
                        }
                    }
                    //加载中mainView
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    // Every load start re-arms the 30-second timeout, replacing any that is still
                    // pending.
                    startLoadTimeout();
                }

                @Override
                public void onPageFinished(final ViewGroup webView, final String url) {
                    // 跳转新页面是不能隐藏主页loading
                    boolean outside = outsideUrl;
                    Logger.debug(tag, "onPageFinished===> url=" + url + " mMainUrl=" + mainUrl);
                    // The loading view is hidden only for the main page. That covers outside urls,
                    // no mainUrl yet, or a url equal to mainUrl directly or after URL-decoding.
                    // For example, "h?x=%20" matches "h?x= " after decoding.
                    if (outside || (url != null && (mainUrl == null || isSameUrl(url, mainUrl)))) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (pageLoadSuccess) {
                            if (againLoadingView != null) {
                                againLoadingView.setVisibility(View.GONE);
                            }
                            if (mainLoadingEnabled) {
                                if (mainLoadingView != null) {
                                    mainLoadingView.setVisibility(View.GONE);
                                }
                            }
                        }

                    }

                    // Whatever url finished, the retry view is shown when the device reports no
                    // connection.
                    if (!NetworkUtils.isConnected(activity)) {
                        if (againLoadingView != null) {
                            againLoadingView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Ends the timeout for any finished url before the subclass hook runs.
                    cancelLoadTimeout();

                    onPageFinished2(url);
                }

                @Override
                public void onPageStarted(final ViewGroup webView, final String url) {
                    Logger.debug(tag, "===>onPageStarted");
                    onPageStarted2(url);
                    // Reset after the hook, so each new page counts as successful until
                    // onReceivedError reports a failure.
                    pageLoadSuccess = true;
                }

                @Override
                public void onReceivedError(final ViewGroup webView, final int errorCode, final String description, final String failingUrl) {
                    Logger.debug(tag, "onReceivedError===> errorCode=" + errorCode + " description=" + description);
                    if (againLoadingView != null) {
                        againLoadingView.setVisibility(View.VISIBLE);
                    }
                    // Keeps onPageFinished from hiding the retry view that was just shown.
                    pageLoadSuccess = false;

                    cancelLoadTimeout();
                }

                @Override
                public void onProgressChanged(final ViewGroup webView, final int newProgress) {
                    Logger.debug(tag, "onProgressChanged===>" + newProgress);
                    onProgress(newProgress);
                }

                @Override
                public void onReceiveTitle(final ViewGroup webView, final String title) {
                    Logger.debug(tag, "onReceiveTitle===>" + title);
                    onTitleReceived(title);
                }

            });
        }

        if (againLoadingView != null) {
            // Tapping the retry view reloads without the connection check the button makes. It
            // hides the view first, and onReceivedError shows it again if the reload fails.
            againLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    webView.stopLoad();
                    againLoadingView.setVisibility(View.GONE);
                    reloadPage();
                }
            });
        }

        // Builds the shared data even when loadUrl is never called, so subclasses can rely on
        // commonData after initData.
        initCommonData();
    }

    /**
     * Subclasses call this to start the page, and a null webView makes it do nothing. Each call
     * builds a new bridge that replaces jsBridge.
     */
    protected void loadUrl(String url) {
        if (webView == null) return;

        // Must run before appendParams, which reads uid, token and httpParams from commonData.
        initCommonData();
        mainUrl = url;
        if (!outsideUrl) {
            mainUrl = appendParams(url, null);
        }
        if (mainUrl != null) {
            // The bridge is created with the shared commonData and this fragment as listener,
            // before the load starts.
            initJsBridge("jscomm");
            //网络加载
            if (mainUrl.startsWith("http")) {
                webView.loadURL(mainUrl);
            } else {
                webView.loadData(mainUrl);
            }
            // Records a page view event on every load, including loads started again by
            // onHiddenChanged.
            PageStat.onEvent(activity, "teacher_classManage_pageView", null);
        }
    }

    /**
     * The hooks here and below have empty bodies for subclasses to override. They are called from
     * the web view listener set in initData.
     */
    public void onTitleReceived(String title) {
    }

    public void onPageFinished2(String url) {
    }

    public void onPageStarted2(String url) {
    }

    /**
     * Overridable retry action, used by both retry click handlers.
     */
    protected void reloadPage() {
        webView.reload();
    }


    @Override
    public void onStart() {
        super.onStart();
        //通过 openview 打开的新页面返回时，刷新原来的页面
        if (webView != null && needRefreshOnStart) {
            // Both messages go to the page only when openView launched another screen since the
            // last start. The flag is then cleared, so a plain return from the background sends
            // nothing.
            webView.send("refresh", "");
        }
        if (webView != null && needRefreshOnStart) {
            webView.send("gobackCB");
        }
        needRefreshOnStart = false;
    }

    /**
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it reloads from the stored url, which rebuilds
        // mainUrl and the bridge. Hiding it sets dark status bar text instead.
        if (!hidden) {
            if (webView != null) {
                loadUrl(url);
            }
        } else {
            setStatusBarDark();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        setStatusBarDark();
    }

    /**
     * Needs immersionBar, which initStatusBar creates only while the activity is not finishing.
     */
    private void setStatusBarDark() {
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();

            // Tells the page it is visible again only on resumes that follow a pause.
            if (hasPaused) {
                webView.send("jsPageShow", "");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before the page is told it is hidden, so the next onResume sends jsPageShow.
        hasPaused = true;

        if (webView != null) {
            webView.onPause();
            webView.send("jsPageHide", "");
        }

        if (jsBridge != null) {
            jsBridge.onBackground();
        }

        // The pending timeout and delayed callbacks are dropped only when the activity is
        // finishing. On an ordinary pause they stay posted.
        if (activity.isFinishing()) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * appName names the bridge, and loadUrl passes "jscomm". commonData should already be built
     * when this runs, as loadUrl ensures.
     */
    public void initJsBridge(String appName) {
        jsBridge = new EkwJsBridge(
                activity,
                handler,
                webView,
                appName
        );
        jsBridge.setCommData(commonData);
        jsBridge.setListener(this);
    }

    public void onProgress(int progress) {
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (url == null) return null;

        StringBuilder sb = new StringBuilder(url);

        // The separator is chosen from the original url. It is '&' when the url already has a '?'
        // and does not end in '&', and '?' when it has no '?'.
        if (url.contains("?")) {
            if (url.charAt(url.length() - 1) != '&') {
                sb.append('&');
            }
        } else {
            sb.append('?');
        }

        if (params != null && params.size() > 0) {
            Set<Map.Entry<String, String>> set = params.entrySet();
            for (Map.Entry<String, String> entry : set) {
                try {
                    // The presence test is a plain substring check on the key followed by '='.
                    // Values from params are URL-encoded as UTF-8, and each is followed by '&'.
                    if (!url.contains(entry.getKey() + "=")) {
                        sb.append(String.format("%s=%s", entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8")));
                        sb.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // Values from commonData are appended without encoding. uid and token are added only when
        // non-empty, and httpParams entries only when their value is non-empty.
        if (commonData != null) {
            if (commonData.uid != null && commonData.uid.length() > 0 && !url.contains("uid=")) {
                sb.append("uid=").append(commonData.uid).append("&");
            }
            if (!url.contains("token=") && commonData.token != null && commonData.token.length() > 0) {
                sb.append("token=").append(commonData.token).append("&");
            }
            if (commonData.httpParams != null) {
                Set<Map.Entry<String, String>> set = commonData.httpParams.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String key = entry.getKey() + "=";
                    String value = entry.getValue();
                    if (!url.contains(key) && value != null && value.length() > 0) {
                        sb.append(key).append(entry.getValue()).append("&");
                    }
                }
            }
        }

        String ret = sb.toString();
        if (ret.length() > 0) {
            char lastChar = ret.charAt(ret.length() - 1);
            if (lastChar == '?' || lastChar == '&') {
                ret = ret.substring(0, ret.length() - 1);
            }
        }

        return ret;
    }

    /**
     * 清空commonData，下次重新初始化
     */
    public static void clearCommonData() {
        // Because the field is static, the next initCommonData call in any instance rebuilds it
        // from the app's current values.
        commonData = null;
    }

    /**
     * Builds the shared data once. Later calls only reload uid and token when uid is null, empty
     * or "-1", so a uid that becomes available after the first build is picked up.
     */
    private static void initCommonData() {
        if (commonData == null) {
            commonData = new EkwJsBridge.CommonData();
            commonData.uid = LanvifenTeacherApp.getInstance().getUid();
            commonData.token = LanvifenTeacherApp.getInstance().getToken();
            commonData.downloadPath = Constants.DOWNLOAD_PATH;
            commonData.crtPath = "";

            // onlineMode is true only when the stored RELEASE config equals 1, and useHttps
            // follows it.
            commonData.onlineMode = AppConfig.getInt(LanvifenTeacherApp.getInstance(), "RELEASE") == 1;
            commonData.useHttps = commonData.onlineMode;

            if (commonData.httpParams == null) {
                commonData.httpParams = new HashMap<>();
            }
            // Cleared and refilled with fixed client fields, which appendParams turns into query
            // parameters.
            commonData.httpParams.clear();
            commonData.httpParams.put("client", "teacher");
            commonData.httpParams.put("v", "2.9.2");
            commonData.httpParams.put("is_http", "1");
            commonData.httpParams.put("driverCode", LanvifenTeacherApp.getInstance().getVersion());
            // Set only when commonData is built, so getOpenViewClass falls back to EkwWebBaseAct
            // until then.
            webActClassName = "com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct";
        }

        if (commonData.uid == null || commonData.uid.equals("") || commonData.uid.equals("-1")) {
            commonData.uid = LanvifenTeacherApp.getInstance().getUid();
            commonData.token = LanvifenTeacherApp.getInstance().getToken();
        }
    }

    /**
     * Compares urls with null handling and ignoring case. Two urls are also equal when they match
     * after UTF-8 URL decoding, and a decoding error counts as different.
     */
    private static boolean isSameUrl(String s1, String s2) {
        if (s1 == null && s2 != null || s1 != null && s2 == null)
            return false;

        if (s1 == null && s2 == null)
            return true;

        //现在两者都不能null了。
        if (s1.equalsIgnoreCase(s2)) {
            return true;
        }
        try {
            return equalsNullable(URLDecoder.decode(s1, "UTF-8"), URLDecoder.decode(s2, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both null counts as equal and exactly one null as different. Otherwise the strings are
     * compared ignoring case.
     */
    private static boolean equalsNullable(String s1, String s2) {
        if (s1 == null && s2 != null || s1 != null && s2 == null)
            return false;

        if (s1 == null && s2 == null)
            return true;

        //两者都不能null了
        return s1.equalsIgnoreCase(s2);
    }

    //////////////////// js代理 ////////////////
    @Override
    public void onProxyRequest(String apiKey) {

    }

    /**
     * Proxy callbacks from the bridge have empty bodies here, and subclasses may override them.
     */
    @Override
    public void onProxySuccess(String apiKey, String method, String content) {

    }

    @Override
    public void onProxyFailed(String apiKey, String method, int code, String error) {

    }

    @Override
    public void onProxyExpired(String apiKey, String method) {

    }

    // 加载超时：停止加载并显示重新加载界面
    private Runnable loadTimeoutTask = new Runnable() {
        // Runs on handler 30 seconds after a load start unless a finish or an error cancelled it.
        // It stops the page, loads an empty url and shows the retry view.
        @Override
        public void run() {
            webView.stopLoad();
            webView.loadURL("");
            timeoutPending = false;

            if (againLoadingView != null) {
                againLoadingView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Cancelling first keeps at most one timeout posted, so only the latest load start can time
     * out.
     */
    private void startLoadTimeout() {
        if (timeoutPending) {
            cancelLoadTimeout();
        }

        handler.postDelayed(loadTimeoutTask, 30 * 1000L);
        timeoutPending = true;
    }

    /**
     * removeCallbacks with this single task instance removes only the timeout, not other work
     * posted on handler.
     */
    private void cancelLoadTimeout() {
        if (timeoutPending) {
            handler.removeCallbacks(loadTimeoutTask);
            timeoutPending = false;
        }
    }

    //////////////自定义实现的方法，网页可以调用此方法//////////////
    @Override
    public boolean customizedLocalEvent(String eventKey, final String jsonData) {
        // Called by the bridge with the page's event key and raw JSON. It returns true for every
        // key in the switch and false for any other key.
        Logger.info(tag, "customizedLocalEvent===> type=" + eventKey + " json=" + jsonData);

        boolean ret = false;
        // goback, setLocalCache, statisticalEvent, sharePage and registerHelp run on the calling
        // thread. openView, getLocalCache and setNaviBar post their work to the UI thread, and
        // html_failure does so inside showNetFailure.
        switch (eventKey) {
            case "goback":
                // Finishes the whole host activity, not only this fragment.
                activity.finish();
                ret = true;
                break;
            case "openView":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        openView(jsonData);
                    }
                });
                ret = true;
                break;
            case "html_failure":
                showNetFailure(jsonData);
                ret = true;
                break;
            case "setLocalCache":
                if (localCacheManager != null) {
                    // Stores the value with the cover and persistent flags parsed from the JSON.
                    // No reply is sent to the page.
                    EkwH5CacheReqData reqData = JsonBuilder.toObject(jsonData, EkwH5CacheReqData.class);
                    localCacheManager.setData(reqData.key, reqData.value, reqData.cover, reqData.persistent);
                }

                ret = true;
                break;
            case "getLocalCache":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The cached value is sent to the JavaScript function named in callBack.
                        // Without a callBack nothing is read.
                        EkwH5CacheReqData.GetDataReq reqData = JsonBuilder.toObject(jsonData, EkwH5CacheReqData.GetDataReq.class);
                        if (reqData.callBack != null) {
                            if (localCacheManager != null) {
                                String cbData = localCacheManager.getData(reqData.key);
                                webView.send(reqData.callBack, cbData);
                            }
                        }
                    }
                });
                ret = true;
                break;
            case "setNaviBar": {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        EkwColorData colorData = JsonBuilder.toObject(jsonData, EkwColorData.class);
                        if (colorData != null) {
                            // The page's color components become the status bar color and are also
                            // kept as an array for the darkness test below.
                            int[] rgb = new int[]{colorData.getRed(), colorData.getGreen(), colorData.getBlue()};
                            StatusBarUtil.setStatusBarColorLightMode(activity, Color.rgb(colorData.getRed(), colorData.getGreen(), colorData.getBlue()));
                            if (StatusBarUtil.isDarkColor(rgb)) {
                                // 修改状态栏颜色，状态栏图标和文字颜色为白色
                                StatusBarUtil.StatusBarDarkMode(activity, StatusBarUtil.StatusBarLightMode(activity));
                            }
                        }
                    }
                });
                ret = true;
                break;
            }
            case "statisticalEvent":
                EventStat.onEvent(activity, jsonData);

                ret = true;
                break;
            case "sharePage":
                // The parsed entity replaces the field. share then picks the platform from its
                // type, and onShareResult replies to its callBack.
                shareEntity = JsonBuilder.toObject(jsonData, CommonShareEntity.class);
                share();

                ret = true;
                break;
            case "registerHelp":
                String brand = ChannelUtils.getBrand(activity);
                // Help opens for every brand except "normal".
                if (!"normal".equals(brand)) {
                    HelpUtils.openHelp(brand, activity);
                }
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Shows the given text on the retry view and makes the view visible. The work is posted to the
     * UI thread.
     */
    public void showNetFailure(String jsonData) {
        final String data = jsonData;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (netFailureText != null) {
                    netFailureText.setText(data);
                }
                if (againLoadingView != null) {
                    againLoadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 里面是openview的信息 需要解析为打开的包名和类名
    private void openView(final String jsonData) {
        // openViewData is parsed again here only to read callBack for the reply.
        Intent intent = buildOpenViewIntent(jsonData, activity);
        EkwH5OpenViewData openViewData = JsonBuilder.toObject(jsonData, EkwH5OpenViewData.class);
        if (intent != null) {
            intent.putExtra("newJsType", false);
            intent.putExtra("needRefresh", true);
            intent.putExtra("refreshCallback", "refresh");
            // Set before the new screen starts, so onStart sends refresh and gobackCB to this page
            // when the user returns.
            needRefreshOnStart = true;

            startActivity(intent);

            // This also cancels the page's load timeout. The callback reaches the page after 500
            // ms.
            sendDelayedCallback(openViewData.callBack);
        }
    }

    public static Intent buildOpenViewIntent(final String jsonData, Context context) {
        Intent intent = null;

        EkwH5OpenViewData openViewData = null;
        openViewData = JsonBuilder.toObject(jsonData, EkwH5OpenViewData.class);

        intent = new Intent();

        // With NEW_TASK the intent can be started from any Context, which this static method
        // accepts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<?> clazz = getOpenViewClass();

        // 如果有配置类名，自动转入配置的类名的activity
        if (openViewData.intentData != null && (openViewData.intentData.containsKey("className_android") || openViewData.intentData.containsKey("className"))) {
            String className = null;
            if (openViewData.intentData.containsKey("className_android")) {
                className = openViewData.intentData.get("className_android");
                className = className.trim();
            } else if (openViewData.intentData.containsKey("className")) {
                className = openViewData.intentData.get("className");
                className = className.trim();
            } else {
                className = "com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct";
            }
            try {
                intent.setClass(context, Class.forName(className));
            } catch (ClassNotFoundException e) {
                //拿不到类名的情况使用默认类
                intent.setClass(context, clazz);
            }

            // With only one entry, that entry is the class key, so there is nothing to copy.
            // Otherwise every entry except className keys and jump becomes an extra, with "true"
            // and "false" stored as booleans.
            if (openViewData.intentData.size() > 1) {
                Set<Map.Entry<String, String>> set = openViewData.intentData.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String key = entry.getKey().trim();
                    String value = entry.getValue().trim();
                    if (key.contains("className") || key.equals("jump")) {
                        //不需要的参数
                    } else if (value.equals("false") || value.equals("true")) {
                        intent.putExtra(key, Boolean.parseBoolean(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }

            // For http urls the whole JSON is passed on as well, and openViewFinish is set to the
            // opposite of retain.
            if (openViewData.url != null && openViewData.url.contains("http")) {
                intent.putExtra("openViewJson", jsonData);
                intent.putExtra("newJsType", true);
                intent.putExtra("newJsGobackKey", false);
                intent.putExtra("openViewFinish", !openViewData.retain);
            }
        } else if (openViewData.url != null) {
            if (openViewData.url.contains("http")) {
                intent.setClass(context, clazz);
                intent.putExtra("openViewJson", jsonData);
                intent.putExtra("newJsType", true);
                intent.putExtra("newJsGobackKey", false);
                intent.putExtra("openViewFinish", !openViewData.retain);
            } else {
                // A non-http url with no class key yields null, and openView then does nothing.
                intent = null;
            }
        } else {
            intent = null;
        }
        return intent;
    }

    /**
     * Posts the callback to the page 500 ms later on handler, and a null or empty name sends
     * nothing. webView is checked when the task runs, not when it is posted.
     */
    protected void sendDelayedCallback(final String callBack) {
        cancelLoadTimeout();

        if (!TextUtils.isEmpty(callBack) && callBack.length() > 0) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (webView != null) {
                        webView.send(callBack, "");
                    }
                }
            }, 500);
        }

    }

    /**
     * Resolves webActClassName by reflection on every call. It falls back to EkwWebBaseAct when
     * the name is unset or the class is not found.
     */
    private static Class<?> getOpenViewClass() {
        Class<?> clazz = EkwWebBaseAct.class;
        if (webActClassName != null) {
            try {
                clazz = Class.forName(webActClassName);
            } catch (ClassNotFoundException e) {
                clazz = EkwWebBaseAct.class;
            }
        }
        return clazz;
    }

    @Override
    public void onDestroy() {
        // Clears the shared data for all instances, so the next loadUrl in any fragment rebuilds
        // it from the app.
        if (commonData != null) {
            commonData = null;
        }

        super.onDestroy();

        if (handler != null) {
            // Drops the pending timeout and delayed callbacks so none of them run after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }

        // Exceptions are caught and printed, so a failing step skips the remaining cleanup here
        // without propagating.
        try {
            if (webView != null) {
                webView.clearData();
                webView.onDestroy();
                // Deletes the app_webview directory that sits beside the cache directory, in the
                // app's data directory.
                deleteRecursively(new File(activity.getCacheDir().getParent(), "app_webview"));
            }
            if (jsBridge != null) {
                jsBridge.release();
            }
            if (immersionBar != null) {
                immersionBar.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames each file with a timestamp suffix before deleting it. Directories are emptied
     * depth-first and then removed, and non-existent paths are left alone.
     */
    private static void deleteRecursively(File file) {
        if (file.isFile()) {
            // 重命名从而在删除之前使得其不可用
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(to);
            to.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File subfile : files) {
                    deleteRecursively(subfile);
                }
                file.delete();
            }
        }
    }

    /********************* 状态栏******************/
    protected View statusBarView;
    protected ImmersionBar immersionBar;

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    private void initStatusBar() {
        // Does nothing when the activity is null or finishing, which leaves immersionBar unset.
        if (activity != null && !activity.isFinishing()) {
            if (immersionBar == null) {
                immersionBar = ImmersionBar.with(activity, this);
            }
            if (statusBarView == null) {
                statusBarView = findView(R.id.view_status_bar);
            }
            if (statusBarView != null) {
                immersionBar.statusBarView(statusBarView).init();
            }
        }

    }

    /*****************分享*****************/
    private CommonShareEntity shareEntity = new CommonShareEntity();
    /**
     * Each outcome is passed to onShareResult as the word success, fail or cancel.
     */
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Logger.warn(tag, "onComplete-->" + i);
            onShareResult("success");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Logger.warn(tag, "onError-->" + i);
            onShareResult("fail");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Logger.warn(tag, "onCancel-->" + i);
            onShareResult("cancel");
        }
    };

    /**
     * Maps the type string to one of four platforms. An unknown type leaves typeId at -1 and
     * nothing is shared, and each platform shares only when ShareChecker allows it.
     */
    private void share() {
        String type = shareEntity.getType();
        int typeId = -1;
        switch (type) {
            case "share_qq":
                typeId = 0;
                break;
            case "share_qzone":
                typeId = 1;
                break;
            case "share_wechat":
                typeId = 2;
                break;
            case "share_wechatmoments":
                typeId = 3;
                break;
        }
        switch (typeId) {
            case 0: {
                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                if (ShareChecker.canShare(activity, platform)) {
                    platform.setPlatformActionListener(shareListener);
                    platform.share(shareEntity.createQQParams());
                }
                break;
            }
            case 1: {
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                if (ShareChecker.canShare(activity, qzone)) {
                    qzone.setPlatformActionListener(shareListener);
                    qzone.share(shareEntity.createQZoneParams());
                }
                break;
            }
            case 2: {
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (ShareChecker.canShare(activity, wechat)) {
                    wechat.setPlatformActionListener(shareListener);
                    wechat.share(shareEntity.createWechatParams());
                }
                break;
            }
            case 3: {
                Platform wxMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                if (ShareChecker.canShare(activity, wxMoments)) {
                    wxMoments.setPlatformActionListener(shareListener);
                    wxMoments.share(shareEntity.createWechatMomentsParams());
                }
                break;
            }
        }

    }

    /**
     * Replies to the page's callBack with a JSON object whose status field holds the result word.
     * Nothing is sent when there is no web view.
     */
    private void onShareResult(String resultCode) {
        if (shareEntity != null && webView != null) {
            String callBack = shareEntity.getCallBack();
            switch (resultCode) {
                case "success":
                    webView.send(callBack, "{\"status\":\"success\"}");
                    break;
                case "fail":
                    webView.send(callBack, "{\"status\":\"fail\"}");
                    break;
                case "cancel":
                    webView.send(callBack, "{\"status\":\"cancel\"}");
                    break;
            }
        }
    }
}
