/*
 * Startup screen that decides which page the app opens first. onCreate handles any push link
 * first. Unless the page is already finishing or is not the task root, it then starts a 1.5 s
 * countdown and the privacy request (code 1063). The banner request (code 1015) waits until
 * privacy is agreed. Both replies land in onReqSuccess and fill shared fields (banner URL and
 * data, privacy version). jumpToNextPage reads those fields when the countdown ends, when a
 * privacy dialog is confirmed, or in onRestart, while privacyPending holds navigation back as long
 * as a privacy dialog is waiting for an answer.
 */
package com.lanvifen.intelligence.teachers.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.datamanager.DataManager;
import com.lanvifen.intelligence.teachers.entity.BannerEntity;
import com.lanvifen.intelligence.teachers.entity.PrivacyBean;
import com.lanvifen.intelligence.teachers.utils.AppInfoUtils;
import com.lanvifen.intelligence.teachers.utils.H5OpenUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.PrivacyDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.PrivacyUpdateDialog;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.zhuge.ZhugeAnalytics;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 欢迎页，作为一个app的入口，该页面主要负责以下几件事情：
 * 1.请求Banner数据
 * 2.展示隐私政策页面
 * 3.处理推送跳转
 * 4.根据一系列逻辑将用户带入引导页、广告页、首页、登录页等等
 */
public class WelAct extends NetWorkAct implements NetWorkAct.ReqCallback {
    /**
     * Key read from the push JSON and also used as the key of the request map built in
     * handlePushIntent.
     */
    private static final String PUSH_ID_KEY = "push_id";
    /**
     * 隐私政策弹窗;
     */
    private PrivacyDialog privacyDialog;

    /**
     * 广告页图片地址;
     */
    private String bannerImageUrl;

    /**
     * Data string of the first banner entry, passed to FlushActivity under the "data" extra
     * together with bannerImageUrl.
     */
    private String bannerData;
    /**
     * IS Logged in or not.
     */
    private boolean isLoggedIn;
    /**
     * 隐私政策版本号，与本地记录不一致时弹出隐私政策更新弹窗
     */
    private String privacyVersion = "0";
    /*
     * 是否执行欢迎页的常规流程，从推送进入且App不在前台时为false
     */
    private boolean needWelcome = true;
    /**
     * Created lazily at most once; the null check in showPrivacyUpdateDialog keeps a repeated
     * privacy reply from opening a second dialog.
     */
    private PrivacyUpdateDialog privacyUpdateDialog;
    /**
     * 是否处于隐私政策弹窗等阻塞逻辑
     */
    private boolean privacyPending = false;

    /**
     * 解析推送数据并打开对应页面；App已在前台时直接关闭本页，否则不再执行欢迎页的常规流程。
     */
    private void handlePushIntent() {
        // The push arrives as a URI whose "json" query parameter holds URL-encoded JSON. Its
        // "data" field describes the H5 page to open, and the app's current foreground state is
        // passed along with it.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String pushUrl = Uri.decode(uri.getQueryParameter("json"));
            if (pushUrl != null) {
                String pushData = com.lanvifen.intelligence.teachers.utils.JsonUtils.getJsonString(pushUrl, "data");
                LogUtils.logDebug("PUSH", "pushData = " + pushData);
                if (!TextUtils.isEmpty(pushData)) {
                    H5OpenUtils.openH5ViewFromJson(activity, 0, pushData, LanvifenTeacherApp.getInstance().isAppShowing());
                }
                String pushId = "";
                // contains is a plain substring test on the whole JSON text, so pushId stays empty
                // unless the key name appears somewhere in it.
                if (pushUrl.contains(PUSH_ID_KEY)) {
                    pushId = com.lanvifen.intelligence.teachers.utils.JsonUtils.getJsonString(pushUrl, PUSH_ID_KEY);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put(PUSH_ID_KEY, pushId);
                // Calling finish here makes isFinishing() true, which onCreate checks right after
                // this method returns.
                if (LanvifenTeacherApp.getInstance().isAppShowing()) {
                    finish();
                } else {
                    needWelcome = false;
                }
            }
        }
    }

    /**
     * First-run consent dialog. Cancel calls DataManager's exitApp. Confirm clears privacyPending
     * before jumpToNextPage, because that method returns early while the flag is set. It also
     * stores the consent flag with whatever privacyVersion holds at that moment, which is "0"
     * until the 1063 reply has arrived. onPrivacyAgreed then runs the setup that was held back.
     */
    private void showPrivacyDialog() {
        privacyDialog = new PrivacyDialog(this);
        privacyDialog.setCallback(new PrivacyDialog.PrivacyCallback() {
            @Override
            public void cancel() {
                privacyDialog.dismiss();
                DataManager.getInstance().exitApp();
            }

            @Override
            public void confirm() {
                privacyDialog.dismiss();
                privacyPending = false;
                SpUtils.setShowSecrecy(activity, true);
                SpUtils.setPrivacyVersion(activity, privacyVersion);
                onPrivacyAgreed();
                jumpToNextPage();
            }
        });
        privacyDialog.show();
    }

    /**
     * Shown to a user who agreed before when the server reports a different version. Unlike
     * showPrivacyDialog, confirm does not call onPrivacyAgreed, because onCreate already ran it
     * for an agreed user.
     */
    private void showPrivacyUpdateDialog() {
        if (privacyUpdateDialog == null && !isFinishing()) {
            privacyUpdateDialog = new PrivacyUpdateDialog(activity);
            privacyUpdateDialog.setListener(new PrivacyUpdateDialog.ActionListener() {
                @Override
                public void cancel() {
                    privacyUpdateDialog.dismiss();
                    DataManager.getInstance().exitApp();
                }

                @Override
                public void confirm() {
                    privacyUpdateDialog.dismiss();
                    privacyPending = false;
                    SpUtils.setShowSecrecy(activity, true);
                    SpUtils.setPrivacyVersion(activity, privacyVersion);
                    jumpToNextPage();
                }
            });
            privacyUpdateDialog.show();
        }
    }

    private void requestPrivacy() {
        // Request code 1063 sends the reply to the non-banner branch of onReqSuccess.
        reqPostParams("https://api.learning.example/teacher/login/getprivacy", null, null, 1063, this, false);
    }

    /**
     * Copies the field to a local, cancels it and nulls it, so later calls from onStop, onCreate
     * or onReqSuccess do nothing. A timer that was never created, because setupData did not run,
     * is skipped.
     */
    private void cancelCountDown() {
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
            countDownTimer = null;
        }
    }

    private void requestBanner() {
        LogUtils.logDebug(tag, "===> setupData001");
        // A stored tourist-login flag clears the logged-in flag first, so a tourist session counts
        // as not logged in and never reaches MainActivity from here.
        String touristLoginFlag = SpUtils.getTouristLoginFlag(activity);
        if (!TextUtils.isEmpty(touristLoginFlag)) {
            SpUtils.setLoggedInFlag(this, false);
        }
        isLoggedIn = SpUtils.isLoggedIn(this);
        // Parallel key and value arrays form the pairs v=1.0, biz=TEA2_ANDROID_FLUSH and
        // picType=1. Code 1015 sends the reply to the banner branch of onReqSuccess.
        String[] k = {"v", "biz", "picType"};
        String[] v = {"1.0", "TEA2_ANDROID_FLUSH", "1"};
        reqPostParams("https://api.learning.example/comm/index/getbanner", k, v, 1015, this, false);
    }

    /**
     * Picks one next screen from the state gathered so far, then finishes this page with a fade.
     */
    private void jumpToNextPage() {
        if (privacyPending) {
            return;
        }
        /*
         * 本地记录的版本号低于当前版本号时展示引导页
         */
        if (SpUtils.getTheFirst(activity) < AppInfoUtils.getAppVersionCode(activity)) {
            // For example, a stored value of 4 with an installed version code of 5 opens
            // GuideActivity; equal values fall through to the banner and login checks.
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            // A banner URL from the 1015 reply takes priority over login state.
            if (!TextUtils.isEmpty(bannerImageUrl)) {
                Intent intent = new Intent(this, FlushActivity.class);
                intent.putExtra("imageUrl", bannerImageUrl);
                intent.putExtra("data", bannerData);
                startActivity(intent);
            } else if (isLoggedIn) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("needCheckUpdate", true);
                startActivity(intent);
            } else if ("fast".equals(SpUtils.getLoginFlag(this))) {
                //上次登录方式为快速登录
                Intent intent = new Intent(this, LoginMainAct.class);
                intent.putExtra("needCheckUpdate", true);
                startActivity(intent);
            } else if ("real".equals(SpUtils.getLoginFlag(this)) || TextUtils.isEmpty(SpUtils.getLoginFlag(this))) {
                //上次登录方式为实名登录
                Intent intent = new Intent(this, RealNameLoginAct.class);
                intent.putExtra("needCheckUpdate", true);
                startActivity(intent);
            } else if ("tourist".equals(SpUtils.getLoginFlag(this))) {
                //上次登录方式为游客登录
                Intent intent = new Intent(this, RealNameLoginAct.class);
                intent.putExtra("needCheckUpdate", true);
                startActivity(intent);
            }
        }
        // A login flag that matches none of the branches starts no activity, but the page still
        // finishes.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Runs the work that must wait for consent: app-level setup, analytics init, the banner
     * request, and reporting the grant to MobSDK. The grant's success callback sets the push alias
     * for the current user, and a failure is ignored.
     */
    private void onPrivacyAgreed() {
        LanvifenTeacherApp.getInstance().afterAgreePrivacy();
        ZhugeAnalytics.initZhuge();
        requestBanner();
        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void void1) {
                PushUtils.setAliasForCurrentUser();
            }
            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    private CountDownTimer countDownTimer;
    private void initCountDown(){
        // Calls onFinish once after 1500 ms; the 1000 ms tick does nothing. A banner is shown only
        // if the 1015 reply lands inside that window, because onFinish reads bannerImageUrl and
        // then cancels this page's pending requests.
        countDownTimer = new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                jumpToNextPage();
                HttpProxy.getInstance().cancelTag(WelAct.this);
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置推送跳转信息
        handlePushIntent();
        //推送已在前台打开页面并关闭本页，或不是任务栈的根页面时，不再执行欢迎页流程
        if (isFinishing() || !isTaskRoot()) {
            // Returning here skips the bar setup, the countdown and every privacy check.
            finish();
            return;
        }
        // Sets the status bar colour to -1 (0xFFFFFFFF, opaque white) and the navigation bar
        // colour to 0 (transparent), then hides the navigation bar.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorInt(-1);
        immersionBar.navigationBarColorInt(0);
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        immersionBar.init();
        // When the app was in the background as a push arrived, needWelcome is false, so no
        // countdown is created and no privacy version is fetched.
        if (needWelcome) {
            setupData();
            requestPrivacy();
        }
        //未同意过隐私政策时弹出隐私政策，否则直接继续
        if (!SpUtils.isShowSecrecy(this)) {
            // Setting privacyPending and cancelling the timer started above keeps the countdown
            // from navigating before the dialog is answered.
            privacyPending = true;
            cancelCountDown();
            showPrivacyDialog();
        } else {
            // Already agreed: setup and the banner request start at once and race the 1.5 s
            // countdown.
            onPrivacyAgreed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops requests still in flight for this activity so no reply reaches it after it is
        // destroyed, and dismisses any dialog still showing.
        HttpProxy.getInstance().cancelTag(this);
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
        if (privacyUpdateDialog != null && privacyUpdateDialog.isShowing()) {
            privacyUpdateDialog.dismiss();
            privacyUpdateDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReqFailure(int errCode, String failMsg, int reqCode) {
        // Only a failed banner request shows its message. A failed privacy request leaves
        // privacyVersion unchanged, and no update dialog appears.
        switch (reqCode) {
            case 1015:
                ToastUtils.showToast(this, failMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        // Any request code other than 1015 is parsed as the privacy reply.
        if (reqCode == 1015) {
            List<BannerEntity> mList = JsonUtils.parseJsonArray(result, BannerEntity.class);
            // Only the first banner is used. A null or empty list leaves bannerImageUrl empty, so
            // jumpToNextPage falls through to the login routing.
            if (mList != null && mList.size() != 0) {
                bannerImageUrl = mList.get(0).getImageUrl();
                bannerData = mList.get(0).getData();
            }
        } else {
            PrivacyBean privacyBean = JsonUtils.parseObject(result, PrivacyBean.class);
            privacyVersion = privacyBean.getVersion();
            //已同意过隐私政策且隐私政策有更新
            if (SpUtils.isShowSecrecy(activity)) {
                // For example, a stored "1" and a server "2" cancel the countdown, set
                // privacyPending and show the update dialog. A first-run user is skipped here
                // because showPrivacyDialog already covers them.
                if (!privacyVersion.equals(SpUtils.getPrivacyVersion(this))) {
                    cancelCountDown();
                    privacyPending = true;
                    showPrivacyUpdateDialog();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop cancels the countdown, so when the user comes back to this page it navigates here
        // instead of waiting for a timer that no longer exists.
        jumpToNextPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps the timer from firing and navigating while this page is not visible.
        cancelCountDown();
    }

    /**
     * 初始化数据
     */
    protected void setupData() {
        // Always creates the timer but starts it only when needWelcome is true; otherwise the page
        // finishes. onCreate calls this method only when needWelcome is true.
        initCountDown();
        if(needWelcome){
            countDownTimer.start();
        }else{
            finish();
        }
    }
}
