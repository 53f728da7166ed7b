/*
 * Hosts an H5 page inside a JS-bridge web view and serves as the shared base for the app's web
 * screens, building on the parent web activity's hooks for layout, views, data, events and content
 * loading. The page's local events come in through customizedLocalEvent and are routed to native
 * actions: permission requests, sharing, pickers, navigation, dialogs and a Flutter detail page.
 * Replies go back to the page through mWebView.send under the callback names the page supplied.
 * Some state set by one event is read later by a callback: shareEntity by shareListener, and
 * pendingImageEntity by onActivityResult. The loading overlay, a timeout runnable and mPageStatus
 * together decide whether the spinner or the retry view is shown. Each instance registers itself
 * in ActivityStack in onCreate and removes itself in onDestroy.
 */
package com.lanvifen.intelligence.teachers.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.data.EkwColorData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.ekwplugins.data.EkwSysInfoData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewListener;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.WelAct;
import com.lanvifen.intelligence.teachers.act.camera.PhotoRecognitionActivity;
import com.lanvifen.intelligence.teachers.act.camera.ScanSheetActivity;
import com.lanvifen.intelligence.teachers.act.expand.ExpandTrainActivity;
import com.lanvifen.intelligence.teachers.act.webpage.ZoomableImageAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.entity.CommonShareEntity;
import com.lanvifen.intelligence.teachers.entity.OpenImageEntity;
import com.lanvifen.intelligence.teachers.entity.ZoomableEntity;
import com.lanvifen.intelligence.teachers.flutter.FlutterEngineActivity;
import com.lanvifen.intelligence.teachers.http.NetWorkUtil;
import com.lanvifen.intelligence.teachers.utils.AppInfoUtils;
import com.lanvifen.intelligence.teachers.utils.DateUtils;
import com.lanvifen.intelligence.teachers.utils.GlobalData;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PermissionUtils;
import com.lanvifen.intelligence.teachers.utils.PickerHelper;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.ShareUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.UrlParamUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.BannerTwoDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.sdk.WebSettings;
import com.zhuge.Constants;
import com.zhuge.LoginHelper;
import com.zhuge.RegisterHelpUtils;
import com.zhuge.ZhugeAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    基础H5页面的通用Activity
 */
public class BaseLanvifenWebViewAct extends EkwWebBaseAct implements View.OnClickListener {

    /**
     * Uses the runtime subclass's simple name, so log lines name the concrete page rather than
     * this base class.
     */
    protected final String logTag = this.getClass().getSimpleName();
    public static final String KEY_TITLE = "title";
    /**
     * Assigned in setContentXML and used as the Context by most dialogs, intents and pickers
     * below, so it is null before that hook runs.
     */
    protected Activity activity;
    /**
     * Filled by the sharePage event; shareListener reads its callback name when it reports the
     * share outcome to the page.
     */
    protected CommonShareEntity shareEntity;
    /**
     * Intent extra that jsOpenView sets for the bottomIn animation; it changes both the close
     * animation in finishWithAnimation and the left icon chosen in applyTitleStyle.
     */
    public static final String KEY_JS_BOTTOM_IN = "bottomIn";
    /**
     * Extra holding a callback name; loadContent sends an empty payload to it before the page
     * loads.
     */
    public static final String OPENVIEW_CALLBACK = "openview_callback";
    public static final String KEY_HAS_NEW_ACTIVITY = "key_has_new_activity";
    public static final String KEY_SHOW_SHADOW = "showShadow";
    /**
     * Stays null when the intent has no extras; loadContent checks it with isNotNullOrEmpty before
     * sending.
     */
    protected String openViewCallback;

    /**
     * Defaults to true and only matters for light title bars on pages that are not all-H5; the
     * KEY_SHOW_SHADOW extra can turn it off.
     */
    private boolean shadowVisible = true;
    /**
     * Wall-clock milliseconds of the most recent onLoadStart; protected, so subclasses can read
     * it.
     */
    protected long lastLoadStartTime;
    /**
     * Cleared to null in onDestroy, after which setLoadingVisible does nothing.
     */
    private LottieAnimationView loadingAnimView;
    /**
     * Payload of the last openCamera or openPhotoAlbum event, kept until the photo screen returns
     * a result.
     */
    private OpenImageEntity pendingImageEntity;
    /**
     * Stays null in full-screen mode because initImmersionBar is then skipped, which makes
     * setStatusBarColor a no-op.
     */
    public ImmersionBar immersionBar = null;

    /**
     * Makes content fit the system windows and starts with a white status bar; with that white
     * color the check in setStatusBarColor picks dark status-bar icons.
     */
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        setStatusBarColor(0xffFFFFFF);
    }

    /**
     * The outcome arrives through shareListener rather than as a return value.
     */
    protected void startShare(Context context, CommonShareEntity shareEntity) {
        ShareUtils.shareToPlatform(context, shareEntity, shareListener);
    }

    /**
     * Each share outcome is reported as a small JSON status object ("success", "fail" or "cancel")
     * to the callback named in the current shareEntity.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            mWebView.send(shareEntity.getCallBack(), "{\"status\":\"success\"}");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            mWebView.send(shareEntity.getCallBack(), "{\"status\":\"fail\"}");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            mWebView.send(shareEntity.getCallBack(), "{\"status\":\"cancel\"}");
        }
    };

    /**
     * Missing keys fall back to defaults: no new activity opened, shadow shown, empty callback.
     * With no extras at all the fields keep their initial values.
     */
    protected void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mHasOpenNewActivity = bundle.getBoolean(KEY_HAS_NEW_ACTIVITY, false);
            shadowVisible = bundle.getBoolean(KEY_SHOW_SHADOW, true);
            openViewCallback = bundle.getString(OPENVIEW_CALLBACK, "");
        }
    }

    /**
     * Keeps the status bar and the native title bar the same color; both setNaviBar and
     * applyTitleStyle go through here.
     */
    @Override
    protected void setTitleBgColor(int color) {
        setStatusBarColor(color);
        mTitleBarView.setBackgroundColor(color);
    }

    /**
     * 类似camera之类的功能，需要有动态权限的，可以调用该方法
     */
    protected void requestPermission(String permission, int type) {
        // The type passed in comes back as i in onGranted, which selects the action. Camera and
        // album both open PhotoRecognitionActivity with request code 1233, which onActivityResult
        // matches.
        PermissionUtils.requestPermission(this, permission, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int i) {
                Intent intent;
                // 2：分享，3002：拍照，3003：相册
                switch (i) {
                    case 2:
                        startShare(activity, shareEntity);
                        break;
                    // The "ca" tag opens the photo screen in camera mode; the album case below
                    // uses "pic" with the same request code.
                    case 3002:
                        intent = new Intent(activity, PhotoRecognitionActivity.class);
                        intent.putExtra("open_tag", "ca");
                        startActivityForResult(intent, 1233);
                        break;
                    case 3003:
                        intent = new Intent(activity, PhotoRecognitionActivity.class);
                        intent.putExtra("open_tag", "pic");
                        startActivityForResult(intent, 1233);
                        break;
                }
            }

            // A denial does nothing, so the page receives no reply for that request.
            @Override
            public void onDenied(int i) {

            }
        }, type, true);
    }


    // 默认不需要处理，子类自己重写！
    @Override
    public void onNetProxySuccess(String tag, String url, String httpResult, long processTime) {
    }

    // 默认不需要处理，子类自己重写！
    @Override
    public void onNetProxyFailed(String tag, String url, int errorCode, String errStr, long processTime) {
    }

    /**
     * 设置红点显示或隐藏
     */
    protected void setRedPointVisible(boolean isShow) {
        // 通用头部里面的右边小红点
        ImageView redIv = (ImageView) findViewById(R.id.title_right_red_point);
        // GONE rather than INVISIBLE, so a hidden dot takes up no layout space.
        if (isShow) {
            redIv.setVisibility(View.VISIBLE);
        } else {
            redIv.setVisibility(View.GONE);
        }
    }

    /**
     * 更新状态栏的颜色
     */
    protected void setStatusBarColor(int color) {
        // Any exception from the status-bar library is printed and ignored, so a styling failure
        // never stops the caller.
        try {
            if (immersionBar != null) {
                // Compares the packed ARGB int. White 0xFFFFFFFF is -1, which is above the
                // threshold, so icons turn dark. Opaque black 0xFF000000 is -16777216, below it,
                // so icons turn light.
                if (color > -700000) {
                    immersionBar.statusBarDarkFont(true, 0.5f);
                } else {
                    immersionBar.statusBarDarkFont(false, 0.5f);
                }
                immersionBar.statusBarColorInt(color);
                // The color and icon choice take effect only when init() runs.
                immersionBar.init();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 设置(或隐藏)文字
     *
     * @param isShow 是否显示
     * @param s      文字内容
     */
    protected void setTitleText(boolean isShow, String s) {
        // Hiding uses GONE, so any text left in the view is simply not shown.
        TextView titleTv = (TextView) findViewById(R.id.title_tv_title);
        if (isShow) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(s);
        } else {
            titleTv.setVisibility(View.GONE);
        }
    }

    /**
     * The new-task plus clear-task flags remove every activity in the task, leaving WelAct as the
     * only screen; onCreate calls this when an activity is recreated from saved state.
     */
    protected void restartToWelcome() {
        Intent intent = new Intent(activity, WelAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 处理H5发来的本地事件，未处理的事件交给父类
     */
    @Override
    public boolean customizedLocalEvent(String event, String jsonData) {
        // Every bridge event is logged with its payload before it is handled.
        LogUtils.logInfo(logTag, "toLocalEvent===>" + event + " json=" + jsonData);

        // Each case handled here returns true after the switch; an unknown event goes to the
        // parent, whose result is returned.
        switch (event) {
            // Album needs the storage permission with code 3003, camera needs the camera
            // permission with code 3002; the payload is kept for the reply once the photo returns.
            case "openPhotoAlbum":
                pendingImageEntity = JsonUtils.parseObject(jsonData, OpenImageEntity.class);
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3003);
                break;
            case "openCamera":
                pendingImageEntity = JsonUtils.parseObject(jsonData, OpenImageEntity.class);
                requestPermission(Manifest.permission.CAMERA, 3002);
                break;
            // 跳转系统浏览器
            case "invokingBrowser":
                // Only http and https URLs are handed to an external browser; any other scheme is
                // dropped without feedback.
                Uri uri = Uri.parse(com.lanvifen.intelligence.teachers.utils.JsonUtils.getJsonString(jsonData, "url"));
                String scheme = uri.getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                }
                break;
            // 点击放大图片
            case "postMsg":
                // postMsg carries the data for the zoomable image screen.
                openZoomableImage(jsonData);
                break;
            case "zhugeStatisticalEvent":
                // The JSON payload goes as-is to the analytics helper.
                ZhugeAnalytics.trackFromJson(this, jsonData);
                break;
            case "sharePage":
            case "dtPicker":
            case "areaPickerView":
            case "setNaviBar":
            case "getSysInfo":
                // These five events are grouped because dispatchNativeEvent runs them on the UI
                // thread.
                dispatchNativeEvent(event, jsonData);
                break;
            case "openNotify":
                showNotifyBanner(jsonData);
                break;
            case "removeHistory":
                // The payload is read as a count, with 1 as the fallback, and that many recent
                // activities are finished.
                ActivityStack.getInstance().finishRecent(PushUtils.parseIntOrDefault(jsonData, 1), false);
                break;
            case "jumpToCheckDetailPage":
                // The Flutter detail page is opened from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpToCheckDetail(jsonData);
                    }
                });
                break;
            case "goback":
                finishWithAnimation();
                break;
            case "registerHelp":
                // The register-help view is shown for every user type except "normal".
                String type = SpUtils.getUserType(this);
                if (!TextUtils.equals("normal", type)) {
                    RegisterHelpUtils.showRegisterHelp(type, activity);
                }
                break;
            case "jumpToTab":
                // Up to 100 recent activities are finished before MainActivity opens. Mapping:
                // teacherMain 0, check 1 (plus a checkUrl extra), classList 2, personalCenter 3.
                // An unknown jump value or bad JSON leaves the tab at -1, and this page finishes
                // in every case.
                int tab = -1;
                ActivityStack.getInstance().finishRecent(100, false);
                Intent tabIntent = new Intent(this, MainActivity.class);
                try {
                    JSONObject object = new JSONObject(jsonData);
                    String jump = object.optString("jump");
                    if ("teacherMain".equals(jump)) {
                        tab = 0;
                    } else if ("check".equals(jump)) {
                        tab = 1;
                        tabIntent.putExtra("checkUrl", object.optString("url"));
                    } else if ("classList".equals(jump)) {
                        tab = 2;
                    } else if ("personalCenter".equals(jump)) {
                        tab = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tabIntent.putExtra("tab", tab);
                startActivity(tabIntent);
                finish();
                break;
            case "ek_privacy_back":
                // The dialog can't be dismissed by back or by an outside touch, so the user must
                // choose confirm or cancel.
                TwoBtnDialog mRevokeAgreePrivateDialog = new TwoBtnDialog(activity);
                mRevokeAgreePrivateDialog.setCancelable(false);
                mRevokeAgreePrivateDialog.setCanceledOnTouchOutside(false);
                mRevokeAgreePrivateDialog.setTitleText("撤回提醒");
                mRevokeAgreePrivateDialog.setContent("如选择撤回对《隐私政策》的同意，将自动退出悦学教师APP，是否确认撤回同意？");
                mRevokeAgreePrivateDialog.setConfirmListener(view -> onRevokePrivacyConfirm(mRevokeAgreePrivateDialog, view));
                mRevokeAgreePrivateDialog.setCancelListener(view -> {
                    mRevokeAgreePrivateDialog.dismiss();
                });
                mRevokeAgreePrivateDialog.setConfirmText("确定");
                mRevokeAgreePrivateDialog.setCancelText("取消");
                mRevokeAgreePrivateDialog.show();
                break;
            // The hidden-module JSON stored for the current uid is wrapped as {"hide_module_list":
            // [...]} and sent to the page's callBack. If the stored text is not a JSON array, the
            // exception is printed and no reply is sent.
            case "getHideModuleList":
                try {
                    JSONObject object = new JSONObject(jsonData);
                    String callBack = object.optString("callBack");
                    String hideJson = SpUtils.getHideJson(activity, LanvifenTeacherApp.getInstance().getUid());
                    JSONObject json = new JSONObject();
                    json.put("hide_module_list", new JSONArray(hideJson));
                    final String result = json.toString();
                    if (mWebView != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(result))
                                    mWebView.send(callBack, result);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ek_login_failed":
                // A login failure reported by the page logs the user out.
                PushUtils.logout(this);
                break;
            case "toScanSheet":
                ScanSheetActivity.startActivity(this, jsonData);
                // The fade transition is applied right after the scan screen is started, so it
                // animates that launch.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                // Events not handled here go to the parent's handler.
                return super.customizedLocalEvent(event, jsonData);
        }
        return true;
    }

    /**
     * Order: dismiss, clear the stored privacy-consent flag, log out, then finish every activity
     * in ActivityStack, including this one, which closes the app's screens.
     */
    private void onRevokePrivacyConfirm(TwoBtnDialog mRevokeAgreePrivateDialog, View view) {
        mRevokeAgreePrivateDialog.dismiss();
        SpUtils.setShowSecrecy(activity, false);
        LoginHelper.logout(activity, false);
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Example: {"jump":{"data":{"item_id":"7","status":{"status":2}}}} gives id "7", term 1, sys
     * "hw", status 2, isPaperExam false, pubTimes 0, routed to /check_hw_details. A missing jump
     * or data object returns silently; malformed JSON is rethrown as a RuntimeException.
     */
    private void jumpToCheckDetail(String jsonData) {
        try {
            JSONObject object = new JSONObject(jsonData);
            JSONObject jumpObj = object.optJSONObject("jump");
            if (null == jumpObj) {
                return;
            }
            JSONObject dataObj = jumpObj.optJSONObject("data");
            if (null == dataObj) {
                return;
            }
            // The status value is nested inside its own "status" object and is 0 when that object
            // is absent.
            int status = 0;
            JSONObject statusObj = dataObj.optJSONObject("status");
            if (null != statusObj) {
                status = statusObj.optInt("status", 0);
            }
            Map<String, Object> param = new HashMap<>();
            param.put("id", dataObj.optString("item_id"));
            param.put("term", dataObj.optInt("term", 1));
            param.put("sys", dataObj.optString("sys", "hw"));
            param.put("status", status);
            param.put("isPaperExam", dataObj.optBoolean("isPaperExam", false));
            param.put("pubTimes", dataObj.optInt("pubTimes", 0));

            HashMap<String, Object> arguments = new HashMap<>();
            arguments.put("name", "/check_hw_details");
            arguments.put("arguments", param);
            Intent intent = FlutterEngineActivity.Companion.createIntent(activity, arguments);
            startActivity(intent);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The transition is overridden after finish() so it applies to this close: a page opened
     * bottomIn slides out downward, and any other page keeps the window's default animation.
     */
    private void finishWithAnimation() {
        finish();
        if (getIntent().getBooleanExtra(KEY_JS_BOTTOM_IN, false)) {
            overridePendingTransition(android.R.anim.fade_in, R.anim.activity_slide_out_bottom);
        }
    }

    /**
     * The page handles back itself only when it is an all-H5 layout, has loaded, and the native
     * title bar is hidden; otherwise the activity closes.
     */
    private void handleBackPress() {
        // 全H5布局且标题栏隐藏时由H5处理返回，否则关闭页面
        if (mAllH5Layout && mPageStatus && mWebView != null && mTitleBarView != null && mTitleBarView.getVisibility() == View.GONE) {
            mWebView.send("goback");
        } else {
            finishWithAnimation();
        }
    }

    /**
     * Shows the banner only when notifications are disabled for the app and more than 10 days have
     * passed since it was last shown. For example, a banner shown 3 days ago blocks a new one.
     * Confirm opens the general system settings screen.
     */
    private void showNotifyBanner(String jsonData) {
        boolean areNotifyEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!areNotifyEnabled) {
            long notifyTime = SpUtils.getOpenNotifyTime(BaseLanvifenWebViewAct.this);
            Date date = new Date();
            long day = DateUtils.daysBetween(notifyTime, date.getTime());
            if (day > 10) {
                BannerTwoDialog dialog = new BannerTwoDialog(BaseLanvifenWebViewAct.this);
                dialog.setContentText(com.lanvifen.intelligence.teachers.utils.JsonUtils.getJsonString(jsonData, "message"));
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("android.settings.SETTINGS");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // The time is saved when the banner is shown, not when the user acts on it, so
                // cancelling still starts a new 10-day wait.
                SpUtils.setOpenNotifyTime(activity, date.getTime());
            }
        }
    }

    /**
     * Every branch runs inside runOnUiThread because it touches views, dialogs or the web view.
     */
    private void dispatchNativeEvent(final String event, final String jsonData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case "sharePage":
                        // JS通知分享数据
                        shareEntity = JsonUtils.parseObject(jsonData, CommonShareEntity.class);
                        if (shareEntity != null) {
                            // With an empty image list, sharing waits for the storage permission
                            // (code 2 in requestPermission); otherwise it starts at once.
                            if (ListUtils.isEmpty(shareEntity.getImageURL())) {
                                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                            } else {
                                startShare(activity, shareEntity);
                            }
                        }
                        break;
                    // 获取H5显示数据的参数
                    case "getSysInfo":
                        // 透传当前请求的信息
                        EkwSysInfoData.Request request = JsonUtils.parseObject(jsonData, EkwSysInfoData.Request.class);
                        String type = request.request;
                        EkwSysInfoData data = EkwSysInfoData.generateSysInfoData(type, activity, mJsCommonData);
                        data.agent = mWebView.getUserAgent();
                        if (mWebView != null) {
                            mWebView.send(request.callBack, JsonUtils.toJson2(data));
                        }
                        break;
                    // 设置NavigationBar的颜色
                    case "setNaviBar":
                        // 更新Header的颜色
                        EkwColorData colorData = JsonUtils.parseObject(jsonData, EkwColorData.class);
                        if (colorData != null) {
                            // Color.rgb always produces a fully opaque color, so the page cannot
                            // set transparency this way.
                            int color = Color.rgb(colorData.getRed(), colorData.getGreen(), colorData.getBlue());
                            setTitleBgColor(color);
                        }
                        break;
                    case "dtPicker":
                        openDatePicker(jsonData);
                        break;
                    case "areaPickerView":
                        openAreaPicker(jsonData);
                        break;
                }
            }
        });
    }

    /**
     * Picks the title text color from the perceived brightness of the background. White gives a
     * grey of 255, which is above 192, so the text is dark (51,51,51). rgb(0,122,255) gives about
     * 100.7, so the text is white and the under-title line is hidden.
     */
    private void applyTitleStyle(String title) {
        // title 的背景颜色
        int color = getIntent().getIntExtra("titleColor", 0xFFFFFFFF);
        setTitleBgColor(color);
        // title 的字体颜色
        double grey = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        View customLineView = findViewById(R.id.custom_line_under_title);
        // Pages opened bottomIn always show the close icon; other pages get a dark or white back
        // arrow to suit the background.
        if (getIntent().getBooleanExtra(KEY_JS_BOTTOM_IN, false)) {
            if (grey > 192) {
                setTitleTextAndColor(title, Color.rgb(51, 51, 51));
                setLeftIC(R.drawable.close_new_selector);
                if (null != customLineView && !mAllH5Layout && shadowVisible) {
                    customLineView.setVisibility(View.VISIBLE);
                }
            } else {
                setTitleTextAndColor(title, Color.WHITE);
                setLeftIC(R.drawable.close_new_selector);
                if (null != customLineView) {
                    customLineView.setVisibility(View.GONE);
                }
            }
        } else {
            if (grey > 192) {
                setTitleTextAndColor(title, Color.rgb(51, 51, 51));
                setLeftIC(R.drawable.back_selector);
                if (null != customLineView && !mAllH5Layout && shadowVisible) {
                    customLineView.setVisibility(View.VISIBLE);
                }
            } else {
                setTitleTextAndColor(title, Color.WHITE);
                setLeftIC(R.drawable.back_white_selector);
                if (null != customLineView) {
                    customLineView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Privacy-dependent app setup runs before super.onCreate, for every subclass except
     * BaseAndroidWebViewAct. The activity is added to both ActivityStack lists, and onDestroy
     * removes it from both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!(this instanceof BaseAndroidWebViewAct)) {
            LanvifenTeacherApp.getInstance().afterAgreePrivacy();
        }
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(logTag, "$$==>onCreate");
        // 设置全局的Activity样式
        getWindow().setWindowAnimations(R.style.ActivityAnimation);
        // 将窗口加入到堆栈中
        ActivityStack.getInstance().addActivity(this);
        ActivityStack.getInstance().pushActivity(this);
        // 页面被系统回收后重建时，重启APP
        if (savedInstanceState != null) {
            // A non-null saved state means the system recreated this page, so the whole app is
            // restarted from WelAct instead of restoring it.
            restartToWelcome();
        }
    }

    /**
     * readIntentExtras runs first, so the later steps see the flags from the intent.
     */
    @Override
    protected void initViews() {
        // 读取配置的参数
        readIntentExtras();
        // 初始化WebView
        mWebView = (EkwWebViewBase) findViewById(R.id.common_wv);
        // Only the X5 web view gets these settings: text zoom 100 stops system font scaling from
        // resizing page text, and wide viewport with overview mode fits the page to the screen
        // width.
        if (mWebView instanceof EkwX5WebView) {
            WebSettings webSettings = ((EkwX5WebView) mWebView).getWebSettings();
            webSettings.setTextZoom(100);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }
        // 设置Loading相关的视图
        mLoadingView = findViewById(R.id.loading_view);
        mAgainLoadingView = findViewById(R.id.again_loading_view);
        mAgainLoadingView.setEnabled(false);
        loadingAnimView = (LottieAnimationView) findViewById(R.id.lav_load_ing);
        mAgainLoadTv = (TextView) findViewById(R.id.tv_net_failure);
        // 设置头部相关数据
        mTitleBarView = findViewById(R.id.title_bg);
        mTitleTv = (TextView) findViewById(R.id.title_tv_title);
        mBackIv = (ImageView) findViewById(R.id.title_iv_left);
        mRightTv = (TextView) findViewById(R.id.title_tv_rigth);
        // 对重新加载按钮加上事件，点击后重新加载url
        TextView reLoadTv = (TextView) findViewById(R.id.btn_net_failure);

        // 设置通知栏颜色相关界面
        // 如果设置全屏，那么不用设置通知栏颜色
        if (mInputData != null && mInputData.fullScreen) {
            // In full-screen mode the immersion bar is never created, so later status-bar color
            // calls have no effect.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            initImmersionBar();
        }

        // 加载超时处理
        if (mLoadingHandler == null) {
            // The handler is created only once, while the timeout runnable is rebuilt on each
            // call.
            mLoadingHandler = new Handler();
        }
        // On timeout the page is marked not loaded, which brings up the retry view; loading is
        // stopped and a weak-network toast is shown. onLoadStart starts this timer, and page
        // finish, load error and the back key cancel it.
        mLoadingTimer = new Runnable() {
            @Override
            public void run() {
                resetPageStatus();
                if (mWebView != null) {
                    mWebView.stopLoad();
                    mLoadingTimerStart = false;
                }
                ToastUtils.showCustomToast(activity, "网络信号不好");
            }
        };

        // 按钮对应的点击事件
        mBackIv.setOnClickListener(this);
        reLoadTv.setOnClickListener(this);
        initJsCommonData(this);
    }

    /**
     * 初始化 JS 交互
     */
    private void initJsCommonData(Context context) {
        // 配置JS回调参数
        if (mJsCommonData == null) {
            mJsCommonData = new EkwJsBridge.CommonData();
            mJsCommonData.uid = LanvifenTeacherApp.getInstance().getUid();
            mJsCommonData.token = LanvifenTeacherApp.getInstance().getToken();
            mJsCommonData.downloadPath = Constants.DOWNLOAD_PATH;
            mJsCommonData.crtPath = "";
            // 测试环境处理 正式包才是正式环境
            mJsCommonData.onlineMode = AppInfoUtils.getAppMetaDataInt(context, "RELEASE") == 1;
            mJsCommonData.useHttps = false;
            if (mJsCommonData.httpParams == null) {
                mJsCommonData.httpParams = new HashMap<>();
            }
            // Cleared before filling, so the fixed client parameters are the only HTTP params the
            // bridge gets.
            mJsCommonData.httpParams.clear();
            mJsCommonData.httpParams.put("client", "teacher");
            mJsCommonData.httpParams.put("v", "3.2.1");
            mJsCommonData.httpParams.put("is_http", "1");
            mJsCommonData.httpParams.put("driverCode", LanvifenTeacherApp.getInstance().getVersion());
            mBaseClassName = "com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct";
        }

        if (mJsCommonData.uid == null || mJsCommonData.uid.equals("") || mJsCommonData.uid.equals("-1")) {
            mJsCommonData.uid = LanvifenTeacherApp.getInstance().getUid();
            mJsCommonData.token = LanvifenTeacherApp.getInstance().getToken();
        }
    }

    /**
     * 设置Activity的配置文件控制显示的元素，子类可重载此方法对内容布局进行定制
     */
    @Override
    protected void setContentXML() {
        // activity is set before the layout is inflated, so the hooks that follow can use it.
        activity = this;
        setContentView(R.layout.act_base_webview);
    }

    /**
     * 设置Activity的显示数据，子类可重载此方法修改显示数据
     */
    @Override
    protected void setupData() {
        // 配置页面的头部显示
        if (mInputData != null) {
            applyTitleStyle(mInputData.title);
        } else {
            int color = getIntent().getIntExtra("titleColor", 0xFFFFFFFF);
            setStatusBarColor(color);
        }

        if (getIntent().getStringExtra(KEY_TITLE) != null) {
            applyTitleStyle(getIntent().getStringExtra(KEY_TITLE));
        }
    }

    // 绑定WebView的加载回调
    @Override
    protected void initEvents() {
        // The listener keeps the loading overlay, the timeout timer and mPageStatus in step with
        // the web view's load events.
        if (mWebView != null) {
            mWebView.setWebViewListener(new EkwWebViewListener() {
                @Override
                public void onReceiveTitle(ViewGroup v, String title) {
                    BaseLanvifenWebViewAct.this.onReceiveTitle(title);
                }

                @Override
                public void onProgressChanged(ViewGroup v, int progress) {
                    onProgressBar(progress);
                }

                @Override
                public void onPageStarted(ViewGroup v, String url) {
                    // mPageStatus turns true when a page starts and false on an error;
                    // setLoadingVisible uses it to decide whether to show the retry view.
                    mPageStatus = true;
                    onPageLoadStarted(url);
                }

                @Override
                public void onPageFinished(ViewGroup v, String url) {
                    // All-H5 pages hide the native title bar once loading finishes.
                    if (mAllH5Layout && mTitleBarView != null) {
                        mTitleBarView.setVisibility(View.GONE);
                    }
                    setLoadingVisible(View.GONE);
                    cancelLoadTimer();
                    onPageLoadStopped(url);
                }

                @Override
                public void onReceivedError(ViewGroup v, int errorCode, String description, String failingUrl) {
                    mPageStatus = false;
                    setLoadingVisible(View.GONE);
                    cancelLoadTimer();
                }

                @Override
                public void onLoadStart(ViewGroup v, String url) {
                    lastLoadStartTime = System.currentTimeMillis();
                    // The title bar is shown again only when the main URL itself starts loading on
                    // a page that is not all-H5, so navigations inside the page leave it alone.
                    if (url != null && url.equalsIgnoreCase(mMainUrl) && !mAllH5Layout) {
                        if (mTitleBarView != null)
                            mTitleBarView.setVisibility(View.VISIBLE);
                    }
                    setLoadingVisible(View.VISIBLE);
                    startLoadTimer();
                }
            });
        }
    }

    /**
     * 如果需要加载content，则重写加载方法
     */
    @Override
    protected void loadContent() {
        // mMainUrl is reset and rebuilt on each call; when no usable URL is found nothing is
        // loaded. The open-view callback is signalled first with an empty payload.
        if (mWebView == null)
            return;
        mMainUrl = null;
        if (ListUtils.isNotNullOrEmpty(openViewCallback)) {
            mWebView.send(openViewCallback, "");
        }
        if (mJsCommonData != null) {
            mWebView.setHttps(mJsCommonData.useHttps);
            mWebView.setLocalData(mJsCommonData.localDomain, mJsCommonData.localResourcePath);
        }
        // 如果没有输入信息，则从extra里获取url值
        if (mInputData == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String url = bundle.getString("url");

                // This fixed training-assignment address opens the native ExpandTrainActivity
                // instead and closes the web page.
                if ("https://mapi.teacher.example/teacher/train/assigntrain".equals(url)) {
                    startActivity(new Intent(BaseLanvifenWebViewAct.this, ExpandTrainActivity.class));
                    finish();
                    return;
                }

                if ("https://mapi.teacher.example/teacher/hw/manage".equals(url)) {
                    // This management address gets common parameters added here, then again by the
                    // general call below.
                    url = UrlParamUtils.buildCommonUrl(this, url, new String[]{}, new String[]{});
                }

                // URLs of 4 characters or fewer are treated as missing.
                if (url != null && url.length() > 4) // 长度大于4
                    mMainUrl = UrlParamUtils.buildCommonUrl(this, url, null, null);
            }
        } else {
            String url = mInputData.url;
            if (url != null && url.length() > 4) { // 长度大于4
                url = UrlParamUtils.buildCommonUrl(this, url, null, null);

                // 拼接自定义的参数
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                // 拼接传递的参数
                Map<String, String> params = mInputData.data;
                if (params != null && params.size() > 0) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String value = entry.getValue() == null ? "" : entry.getValue();
                        try {
                            sb.append(String.format("&%s=%s", entry.getKey(), URLEncoder.encode(value, "UTF-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                mMainUrl = sb.toString();
            }
        }

        // 加载URL
        if (mMainUrl != null) {
            // The "jscomm" JS interface is registered before the URL loads.
            setJsInterface("jscomm");
            mWebView.loadURL(mMainUrl);
            // Returning true consumes the long press and so blocks the web view's default menu.
            // Only the question-editing page lets it through.
            findViewById(R.id.common_wv).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // 除编辑题目页面外，拦截长按
                    if (mMainUrl.contains("https://mapi.teacher.example/teacher/hw/editownquestion")) {
                        return false;
                    } else {
                        return true;
                    }
                }
            });
        }
    }

    /**
     * The reset is posted to the UI thread; the toast then shows the failure message.
     */
    @Override
    public void onLoadFailed(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetPageStatus();
            }
        });
        ToastUtils.showCustomToast(this, s);
    }

    /**
     * openView from the parent builds the intent, and a null intent means nothing opens. bottomIn
     * marks the new page so it closes downward and shows a close icon. none or an unknown anim
     * uses the default transition. The page's callBack is notified after the start.
     */
    @Override
    public void jsOpenView(String jsonString) {
        Intent intent = openView(jsonString, this, false);
        EkwH5OpenViewData data = JsonUtils.parseObject(jsonString, EkwH5OpenViewData.class);
        if (intent != null) {
            mHasOpenNewActivity = true;

            // 带有动画类型
            switch (data.anim) {
                case "leftIn":
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case "rightIn":
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                case "bottomIn":
                    intent.putExtra(KEY_JS_BOTTOM_IN, true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.anim_alpha_hide_activity);
                    break;
                case "none":
                    startActivity(intent);
                    break;
                default:
                    startActivity(intent);
            }
            // 回调一下
            afterOpenView(data.callBack);
        }
    }

    /**
     * Marking the page as not loaded before hiding the overlay makes setLoadingVisible show the
     * retry view.
     */
    private void resetPageStatus() {
        mPageStatus = false;
        setLoadingVisible(View.GONE);
    }

    /**
     * VISIBLE shows the overlay and plays the animation. Any other value hides the animation and
     * shows the retry view only when the page has not loaded.
     */
    private void setLoadingVisible(int visible) {
        if (mLoadingView != null && loadingAnimView != null) {
            mLoadingView.setVisibility(visible);
            if (visible == View.VISIBLE) {
                loadingAnimView.setVisibility(View.VISIBLE);
                loadingAnimView.playAnimation();
            } else {
                loadingAnimView.setVisibility(View.GONE);
                loadingAnimView.cancelAnimation();
                if (mPageStatus) {
                    mAgainLoadingView.setVisibility(View.GONE);
                } else {
                    mAgainLoadingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Undoes the ActivityStack registration from onCreate, and clears the animation view so later
     * overlay calls do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimView != null) {
            loadingAnimView.clearAnimation();
            loadingAnimView = null;
        }
        ActivityStack.getInstance().removeFromStack(this);
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * The title-bar back icon hides the keyboard and finishes directly. Unlike the back key, it
     * never passes the back action to the page and never uses the bottom slide-out.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left: {
                // 关闭键盘
                ListUtils.hideKeyboard(this);
                finish();
            }
            break;

            case R.id.btn_net_failure: {
                // Retry only runs with a network connection; the current load is stopped before
                // the parent's reload.
                if (!NetWorkUtil.isNetworkConnected(this)) {
                    ToastUtils.showCustomToast(this, "请检查网络连接");
                } else {
                    mWebView.stopLoad();
                    // 加载Content
                    againLoadView();
                }
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. The timer is cancelled first, so no timeout toast can
        // fire after the page closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLoadTimer();
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The image screen opens only when the payload parses and its url list is not empty; anything
     * else shows a parse-error toast.
     */
    private void openZoomableImage(String jsonData) {
        ZoomableEntity zoomableEntity = JsonUtils.parseObject(jsonData, ZoomableEntity.class);
        if (zoomableEntity != null && ListUtils.isNotEmpty(zoomableEntity.getUrl())) {
            ZoomableImageAct.startActivity(activity, zoomableEntity);
        } else {
            ToastUtils.showToast(this, "数据解析异常~");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back without an Intent sends nothing to the page.
        if (data != null) {
            // The result is read from GlobalData.photoBase64 and then cleared, so it is sent
            // once. The callback name comes from the last openCamera/openPhotoAlbum payload. Any
            // exception is only logged.
            if (requestCode == 1233) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mWebView.send(pendingImageEntity.getCallBack(), GlobalData.photoBase64);
                            GlobalData.photoBase64 = "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * The picker returns the page's callback name together with the chosen area data, and both are
     * forwarded as they are while the web view exists.
     */
    private void openAreaPicker(String jsonData) {
        PickerHelper.showAreaPicker(activity, jsonData, new PickerHelper.ResultCallback() {
            @Override
            public void onResult(String callback, String data) {
                if (mWebView != null) {
                    mWebView.send(callback, data);
                }
            }
        });
    }

    /**
     * Same flow as openAreaPicker, but for a date or time choice.
     */
    private void openDatePicker(String jsonData) {
        PickerHelper.showTimePicker(activity, jsonData, new PickerHelper.ResultCallback() {
            @Override
            public void onResult(String callback, String data) {
                if (mWebView != null) {
                    mWebView.send(callback, data);
                }
            }
        });
    }
}
