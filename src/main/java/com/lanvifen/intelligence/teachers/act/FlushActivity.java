/*
 * Shows a splash image whose address comes from the launching intent's extras and, once it loads,
 * runs a roughly five-second countdown on a skip label before moving on. setupData reads the login
 * state and extras, builds the timer, wires both click listeners and starts the image load. The
 * timer is started only from the load-success callback, while a failed load moves on at once. The
 * timer finishing, the skip label, a failed load and a click on an image that carries data all
 * lead away; each cancels the timer and finishes the activity. goToNextScreen picks the main
 * screen or a login screen from the login state and a stored flag.
 */
package com.lanvifen.intelligence.teachers.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.utils.H5OpenUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;
import com.lanvifen.intelligence.teachers.utils.glide.ImageLoadCallback;

/**
 * 启动页
 */
public class FlushActivity extends NetWorkAct {
    //启动页图片
    private ImageView splashImage;
    //启动页跳过按钮
    private TextView skipButton;
    //计时器，计时器计时完成后开始进入首页操作
    private CountDownTimer countDownTimer;
    //启动页图片地址
    private String imageUrl;
    //图片对应的数据
    private String extraData;
    //是否已经登录
    private boolean loggedIn;

    protected void initViews() {
        splashImage = findViewById(R.id.iv_flush);
        skipButton = findViewById(R.id.tv_skip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flush);
        initViews();
        setupData();
    }

    @Override
    protected void onDestroy() {
        cancelCountDown();
        super.onDestroy();
    }

    //重写返回键响应方法使其无响应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash can only be left by the timer, the skip label, an image
        // click or a failed load.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void setupData() {
        //检查登录状态
        loggedIn = SpUtils.isLoggedIn(FlushActivity.this);
        //获取传入的图片地址及数据
        Bundle bundle = getIntent().getExtras();
        // Without extras, imageUrl and extraData stay null, and the image click then does nothing
        // because TextUtils.isEmpty treats null as empty.
        if (bundle != null) {
            imageUrl = bundle.getString("imageUrl", "");
            extraData = bundle.getString("data", "");
        }
        // The timer runs 5100 ms in 1000 ms steps, so the first tick shows 5100/1000 = 5 after
        // integer division and later ticks show about 4, 3, 2 and 1. It is only created here and
        // is started by the image-load success callback.
        countDownTimer = new CountDownTimer(5100, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                skipButton.setText("跳过" + (int) millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                skipButton.setText(R.string.flush_skip);
                cancelCountDown();
                goToNextScreen();
            }
        };
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only acts when the extras carried data; otherwise the countdown keeps
                // running.
                if (!TextUtils.isEmpty(extraData)) {
                    if (loggedIn) {
                        // MainActivity is started before the page built from extraData, so that
                        // page opens above it; logged-out users go to the real-name login screen
                        // instead and the data is not used.
                        startActivity(new Intent(FlushActivity.this, MainActivity.class));
                        //跳转相应页面
                        H5OpenUtils.openH5ViewFromJson(activity, 1, extraData, LanvifenTeacherApp.getInstance().isAppShowing());
                    } else {
                        startActivity(new Intent(FlushActivity.this, RealNameLoginAct.class));
                    }
                    cancelCountDown();
                    finish();
                }
            }
        });
        // The passed address is loaded with a placeholder drawable. Success reveals the skip label
        // and starts the countdown, so the seconds count from when the image appears.
        GlideImageLoader.with().load(splashImage, imageUrl, R.drawable.bg_fresco_img, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                skipButton.setVisibility(View.VISIBLE);
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
            }

            @Override
            public void onFailed() {
                goToNextScreen();
                cancelCountDown();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCountDown();
                goToNextScreen();
            }
        });
    }

    //跳转前取消计时器
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    //跳转下个界面，判断是否已登录~根据未登录的来源判断跳转
    private void goToNextScreen() {
        Intent intent = new Intent();
        if (loggedIn) {
            intent.setClass(activity, MainActivity.class);
        } else {
            // The stored flag picks the login screen: "fast" leads to LoginMainAct, while "real",
            // "tourist" and any other value lead to RealNameLoginAct.
            switch (SpUtils.getLoginFlag(activity)) {
                case "real":
                case "tourist":
                    intent.setClass(activity, RealNameLoginAct.class);
                    break;
                case "fast":
                    intent.setClass(activity, LoginMainAct.class);
                    break;
                default:
                    intent.setClass(activity, RealNameLoginAct.class);
                    break;
            }
        }
        // Every route through here passes needCheckUpdate=true to the next screen.
        intent.putExtra("needCheckUpdate", true);
        startActivity(intent);
        finish();
        //Activity切换动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


}
