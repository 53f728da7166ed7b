/*
 * Shows the login confirmation for a scanned code, using the token, client and version that
 * ScanActivity passes in as extras. An eight-minute timer on the main looper marks the code as
 * expired. The button's text decides what a tap does: "登录" posts the token with type "login", and
 * anything else reopens ScanActivity. A successful post clears the shared login URL and closes the
 * page. A failure other than code 10 shows the same expired state.
 */
package com.lanvifen.intelligence.teachers.act.authorlogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.http.NetWorkUtil;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.zhuge.Constants;

/**
 * 智慧课堂扫码登录页
 */
public class WisdomLoginActivity extends NetWorkAct implements View.OnClickListener, NetWorkAct.ReqCallback {
    private TextView loginButton;
    private TextView invalidTextView;
    private ImageView invalidIcon;
    private TextView statusTextView;
    private TextView cancelTextView;
    //扫码登录所用到的字段
    private String loginClient = "";
    private String serverVersion = "";
    private String qrToken;
    /**
     * Held so onDestroy can remove the pending expiry task.
     */
    private Handler timeoutHandler;

    @Override
    protected void initImmersionBar() {
        // Sets the status bar color and the ImmersionBar instance for the base class to use.
        statusBarColor = Color.WHITE;
        immersionBar = ImmersionBar.with(this);
    }

    /**
     * 绑定点击事件监听器
     */
    private void bindClickListeners() {
        findViewById(R.id.title_iv_left).setOnClickListener(this);//关闭
        loginButton.setOnClickListener(this);//登录或重新扫描
        cancelTextView.setOnClickListener(this);//取消登录
    }

    /**
     * 开始计时，计时结束显示二维码失效
     */
    private void startCountdown() {
        LogUtils.logError(tag, "<--开始计时======-->");
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCountdownExpired();
            }
        }, 480 * 1000);
    }

    /**
     * 倒计时结束触发该函数
     */
    @SuppressLint("SetTextI18n")
    private void onCountdownExpired() {
        LogUtils.logError(tag, "<--结束计时======二维码失效-->");
        // This text switches the login button into rescan mode, because onClick only posts while
        // the text is exactly "登录".
        loginButton.setText("重新扫描");
        if (loginClient.equals("lanvifen_qr_login_teacher")) {
            statusTextView.setText("翼课网网页版登录确认");
        } else {
            statusTextView.setText("翼课堂电脑端登录确认");
        }
        invalidIcon.setImageResource(R.drawable.wisdom_login_invalid);
        invalidTextView.setVisibility(View.VISIBLE);
        cancelTextView.setVisibility(View.GONE);
    }

    /**
     * 监听点击事件分发
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (loginButton.getText().toString().equals("登录")) {
                    // Checks connectivity before posting, and shows the same toast that
                    // onReqFailure gives for code 10.
                    if (!NetWorkUtil.isNetworkConnected(activity)) {
                        ToastUtils.showCustomToast(activity, "无法连接到服务器，请重试");
                    } else {
                        // Same URL and tag as the "scan" request in ScanActivity. This time type
                        // is "login", and the token and version come from the extras.
                        reqPostParams(Constants.qrLoginUrl, new String[]{"qrtoken", "type", "v", "deviceToken", "driverType"},
                                new String[]{qrToken, "login", serverVersion, DeviceUtils.getDeviceToken(getApplicationContext()), Build.MODEL}, 1050, this, true);
                    }
                } else {
                    startActivity(new Intent(activity, ScanActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
                break;
            case R.id.title_iv_left:
            case R.id.tv_login_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wisdom_login);
        qrToken = getIntent().getStringExtra("qr_token");
        loginClient = getIntent().getStringExtra("login_client");
        serverVersion = getIntent().getStringExtra("server_v");
        setTitleText(true, "登录确认");
        setTitleLeftIcon(true, R.drawable.close_new_black);
        loginButton = findViewById(R.id.btn_login);
        invalidTextView = findViewById(R.id.tv_code_invalid);
        invalidIcon = findViewById(R.id.iv_is_invalid);
        cancelTextView = findViewById(R.id.tv_login_cancel);
        statusTextView = findViewById(R.id.tv_login_status);
        // The same client value later picks the expired-state text in onCountdownExpired.
        if (loginClient.equals("lanvifen_qr_login_teacher")) {
            statusTextView.setText("即将登录翼课网网页版");
        } else {
            statusTextView.setText("即将登录翼课堂电脑端");
        }
        bindClickListeners();
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeoutHandler != null) {
            // Removes the pending expiry task, so it cannot change this page's views after it is
            // destroyed.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    @Override
    public void onReqFailure(int code, String ret, int tag) {
        // Code 10 only shows a connection toast and leaves the page usable. Any other failure
        // switches to the expired state with the rescan button.
        if (code == 10) {
            ToastUtils.showCustomToast(activity, "无法连接到服务器，请重试");
        } else {
            onCountdownExpired();
        }
    }

    @Override
    public void onReqSuccess(String ret, int tag) {
        // Clears the shared URL used by both scan-login requests, then closes the page without
        // checking the tag.
        Constants.qrLoginUrl = "";
        finish();
    }
}
