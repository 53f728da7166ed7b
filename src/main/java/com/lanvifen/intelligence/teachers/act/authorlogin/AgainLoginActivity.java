/*
 * Signs a teacher in with a ticket and system code passed in the launching intent. If a session is
 * already logged in, it asks the user to confirm: confirming clears local user data, sends a
 * logout request and then the ticket login (request id 3001). If no session is logged in, it sends
 * the login at once behind a loading animation. onReqSuccess saves the returned login info,
 * permission flags and push alias, then opens the first-registration page, the main screen or the
 * OAuth confirm page and closes the login flow. onReqFailure shows a failed state with a retry
 * button, and the back key and close icon both go through handleBackPress.
 */
package com.lanvifen.intelligence.teachers.act.authorlogin;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.act.oauth.OAuthConfirmActivity;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.datamanager.TaskFlagManager;
import com.lanvifen.intelligence.teachers.datamanager.UserInfoManager;
import com.lanvifen.intelligence.teachers.entity.UserLoginInfoEntity;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.zhuge.GradeCodes;
import com.zhuge.ZhugeAnalytics;

/**
 * 重复登录
 */
public class AgainLoginActivity extends NetWorkAct implements NetWorkAct.ReqCallback {

    private LinearLayout llAgainLogin;
    private LinearLayout llAgainFailed;
    private TextView tvAgainCancel;
    private TextView tvAgainLogin;
    private ImageView ivLoading;
    private AnimationDrawable animationDrawable;
    // 登录成功回传
    private String ticket;
    /**
     * No login request is sent unless both ticket and sysCode are non-empty.
     */
    private String sysCode;
    private ImageView ivLeft;
    /**
     * Set only when the screen is opened from the scene-restore path; it changes where back and
     * cancel lead.
     */
    private boolean isH5;

    @Override
    protected void initImmersionBar() {
        statusBarColor = Color.WHITE;
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarEnable(false);
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.init();
    }

    @Override
    protected void applyImmersionBar() {
        // Pads the root layout below the status bar before the base class applies the bar
        // settings.
        immersionBar.titleBarMarginTop(R.id.layout_root);
        super.applyImmersionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_again_login);
        // The extras must be read and the views bound before setupData, because setupData reads
        // ticket and sysCode and starts animationDrawable.
        readIntentExtras();
        initViews();
        setupData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the reference is dropped here; the animation itself is stopped in onStop.
        if (animationDrawable != null) {
            animationDrawable = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default finish, so handleBackPress alone decides which screen
        // comes next.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readIntentExtras() {
        // getExtras() is null when the intent carries no extras; the fields then stay null, and
        // TextUtils.isEmpty treats null as empty.
        if (getIntent().getExtras() != null) {
            try {
                ticket = getIntent().getExtras().getString("ticket", "");
                sysCode = getIntent().getExtras().getString("sysCode", "");
                isH5 = getIntent().getExtras().getBoolean("isH5", false);
                // The ticket value is masked in the log; only whether it is present is shown.
                LogUtils.logError("AgainLoginActivity", "登录页-->ticket：" + (TextUtils.isEmpty(ticket) ? "" : "***") + "-->sysCode：" + sysCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records whether setupData found a logged-in session when the screen opened.
     */
    private boolean isAgainLoggedIn;

    /**
     * 点击返回按钮处理事件
     */
    private void handleBackPress() {
        // While the oauth login flag is set, back only finishes and returns to whatever screen
        // started this one.
        if (!GradeCodes.oauthLogin) {
            // The H5 case is checked before isAgainLoggedIn: a logged-in user goes to the main
            // screen, anyone else to real-name login.
            if (isH5) {
                if (SpUtils.isLoggedIn(activity)) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {//这里做个H5准入登录页之前的登录方式
                    startRealNameLogin();
                }
                finish();
                return;
            }
            // True when the screen opened on a logged-in session that no longer reports as logged
            // in; every other case just finishes.
            if (isAgainLoggedIn && !SpUtils.isLoggedIn(activity)) {//按上次的登录方式跳到登录页，并且结束所有的登录流程
                // The open login screens and the main screen are closed first, so the chosen login
                // page starts on a fresh stack.
                ActivityStack.getInstance().finishLoginActivities();
                ActivityStack.getInstance().finishActivity(MainActivity.class);
                // The saved login flag picks the page: "fast" opens LoginMainAct and "real" opens
                // RealNameLoginAct. Any other value falls back to the tourist flag, where
                // "tourist_fast" opens LoginMainAct and anything else opens RealNameLoginAct.
                if ("fast".equals(SpUtils.getLoginFlag(activity))) {
                    startActivity(new Intent(activity, LoginMainAct.class));
                } else if ("real".equals(SpUtils.getLoginFlag(activity))) {
                    startActivity(new Intent(activity, RealNameLoginAct.class));
                } else {
                    if ("tourist_fast".equals(SpUtils.getTouristLoginFlag(activity))) {
                        startActivity(new Intent(activity, LoginMainAct.class));
                    } else {
                        startActivity(new Intent(activity, RealNameLoginAct.class));
                    }
                }
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        llAgainLogin = findViewById(R.id.ll_again_login);
        llAgainFailed = findViewById(R.id.ll_again_failed);
        tvAgainCancel = findViewById(R.id.tv_again_cancel);
        tvAgainLogin = findViewById(R.id.tv_again_login);
        ivLoading = findViewById(R.id.iv_loading);
        ivLoading.setVisibility(View.GONE);
        // The cast needs the layout's loading image to hold an AnimationDrawable; it is fetched
        // once here and started and stopped later.
        animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        ivLeft = findViewById(R.id.title_iv_left);
        setTitleBarColor(Color.WHITE);
        setTitleText(true, "");
        setTitleLeftIcon(true, R.drawable.close_new_selector);
        // The close icon uses the same routing as the hardware back key.
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        tvAgainLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every control, the close icon included, is hidden while the request runs, so
                // nothing can be tapped twice.
                tvAgainCancel.setVisibility(View.GONE);
                llAgainFailed.setVisibility(View.GONE);
                llAgainLogin.setVisibility(View.GONE);
                tvAgainLogin.setVisibility(View.GONE);
                ivLeft.setVisibility(View.GONE);
                ivLoading.setVisibility(View.VISIBLE);
                animationDrawable.start();
                // Local user state is cleared before the new login, so the info saved in
                // onReqSuccess replaces the old session.
                LanvifenTeacherApp.getInstance().resetUserInfo();
                new UserInfoManager(activity).clearUserInfo();
                // The logout is sent as request 1014 with no callback object.
                reqPostParams("https://api.school-app.example/teacher/login/logout", null, null, 1014, null, false);
                PushUtils.clearPushAlias();
                if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(sysCode)) {
                    // The result comes back through onReqSuccess or onReqFailure with id 3001, and
                    // the device model is sent as driverType.
                    reqPost("https://api.school-app.example/teacher/login/dlogin", new String[]{"ticket", "sysCode", "deviceToken", "driverType"}, new String[]{ticket, sysCode, DeviceUtils.getDeviceToken(getApplicationContext()), Build.MODEL}, 3001, AgainLoginActivity.this, false);
                }
            }
        });
        tvAgainCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside the H5 flow, cancel only finishes and leaves the current session
                // untouched.
                if (isH5) {//这里做个H5准入登录页之前的登录方式
                    if (SpUtils.isLoggedIn(activity)) {
                        startActivity(new Intent(AgainLoginActivity.this, MainActivity.class));
                    } else {
                        startRealNameLogin();
                    }
                }
                finish();
            }
        });
    }

    private void startRealNameLogin() {
        Intent intent = new Intent(this, RealNameLoginAct.class);
        // Asks the real-name login page to run its update check.
        intent.putExtra("needCheckUpdate", true);
        startActivity(intent);
    }

    /**
     * 初始化数据
     */
    private void setupData() {
        // A logged-in session gets the confirmation controls; otherwise the confirmation is
        // skipped and the login starts straight away.
        if (SpUtils.isLoggedIn(this)) {
            isAgainLoggedIn = true;
            llAgainLogin.setVisibility(View.VISIBLE);
            tvAgainCancel.setVisibility(View.VISIBLE);
            tvAgainLogin.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.GONE);
            llAgainFailed.setVisibility(View.GONE);
            ivLeft.setVisibility(View.VISIBLE);
        } else {
            isAgainLoggedIn = false;
            llAgainFailed.setVisibility(View.GONE);
            llAgainLogin.setVisibility(View.GONE);
            tvAgainCancel.setVisibility(View.GONE);
            tvAgainLogin.setVisibility(View.GONE);
            ivLeft.setVisibility(View.GONE);
            ivLoading.setVisibility(View.VISIBLE);
            // If the ticket or sysCode is empty, no request follows and the loading animation
            // keeps running.
            animationDrawable.start();
            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(sysCode)) {
                reqPost("https://api.school-app.example/teacher/login/dlogin", new String[]{"ticket", "sysCode", "deviceToken", "driverType"}, new String[]{ticket, sysCode, DeviceUtils.getDeviceToken(getApplicationContext()), Build.MODEL}, 3001, this, false);
            }
        }
    }

    private void startOAuthConfirm() {
        startActivity(new Intent(this, OAuthConfirmActivity.class));
    }

    @Override
    public void onReqFailure(int responseCode, String msg, int requestId) {
        // Only the ticket login is handled here; the failed panel is shown, along with the close
        // icon.
        if (requestId == 3001) {
            ivLoading.setVisibility(View.GONE);
            llAgainLogin.setVisibility(View.GONE);
            tvAgainCancel.setVisibility(View.GONE);
            tvAgainLogin.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.VISIBLE);
            llAgainFailed.setVisibility(View.VISIBLE);
            // The retry label reuses tvAgainLogin, so tapping it runs the whole logout-and-login
            // path again.
            tvAgainLogin.setText("重新登录");
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    @Override
    public void onReqSuccess(String result, int requestId) {
        if (requestId == 3001) {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            UserLoginInfoEntity userLoginInfoEntity = JsonUtils.parseObject(result, UserLoginInfoEntity.class);
            // The parsed info is saved first, so the steps below read the new session.
            SpUtils.saveLoginInfo(activity, userLoginInfoEntity);
            // Module flags are computed only when power is present and isCloud is 1. Otherwise
            // 0b00111111 (63) sets the six lowest task bits.
            if (userLoginInfoEntity.getPower() != null && userLoginInfoEntity.getPower().isCloud() == 1) {
                //用户有权限才计算各个阶段的任务标记
                TaskFlagManager.getInstance(activity).computeTaskFlags(activity, userLoginInfoEntity.getPower().getModule());
            } else {
                //默认权限全开
                TaskFlagManager.getInstance(activity).setTaskFlags(activity, 0b00111111);
            }
            if (userLoginInfoEntity.getWhiteListPower() != null && userLoginInfoEntity.getWhiteListPower().getIsVoiceInter() == 1) {
                SpUtils.setVoiceWhitelist(activity, true, userLoginInfoEntity.getUid());
            }
            if (userLoginInfoEntity.getUserType() != null) {
                SpUtils.setUserType(activity, userLoginInfoEntity.getUserType());
            }
            if (userLoginInfoEntity.getPower() != null && userLoginInfoEntity.getPower().getHideModuleList() != null) {
                // The hidden-module list is stored as JSON, keyed by the uid the application
                // object reports after saveLoginInfo.
                String hideJson = JsonUtils.toJson2(userLoginInfoEntity.getPower().getHideModuleList());
                SpUtils.setHideJson(activity, LanvifenTeacherApp.getInstance().getUid(), hideJson);
            }
            PushUtils.setPushAlias(userLoginInfoEntity.getUid());
            SpUtils.setTeacherLoggedIn(activity, true);
            //到这一步之后就是真正的登录了，这个时候再标记已登录
            SpUtils.setLoggedInFlag(activity, true);
            // Clearing the tourist flag keeps later back routing on the regular login flag.
            SpUtils.setTouristLoginFlag(activity, "");
            ZhugeAnalytics.identifyUser(activity);
            if (!GradeCodes.oauthLogin) {
                LogUtils.logError("AgainLoginActivity", "是不是第一次关联--》" + userLoginInfoEntity.isFirstRegister());
                Intent intent;
                // A first registration shows the issued account and password on AuthorInfoActivity
                // instead of opening the main screen.
                if (userLoginInfoEntity.isFirstRegister()) {
                    intent = new Intent(this, AuthorInfoActivity.class);
                    intent.putExtra("account", userLoginInfoEntity.getAccount());
                    intent.putExtra("passWord", userLoginInfoEntity.getPassWord());
                } else {
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("tab", 0);
                    // The main screen opens on tab 0 and is tagged with "centralLogin" as the
                    // entry source.
                    intent.putExtra("jumpTag", "centralLogin");
                    //关闭已存在的MainActivity
                    ActivityStack.getInstance().finishActivity(MainActivity.class);
                }
                startActivity(intent);
            } else {//oauth授权登录，跳转至确认页面
                startOAuthConfirm();
            }
            // Runs after the next screen has been started, so the whole login flow, this screen
            // included, is closed behind it.
            ActivityStack.getInstance().finishLoginActivities();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the loading animation whenever the screen is no longer visible.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }
}
