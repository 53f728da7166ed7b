/*
 * Base for the app's activities. onCreate hides the window title, registers the activity with
 * ActivityStack, sets the window animation, measures the screen into DeviceUtils and prepares an
 * ImmersionBar. onResume applies that bar using the current statusBarColor. When the activity is
 * recreated from saved state, it relaunches WelAct in a fresh task. The setTitle helpers fill the
 * title bar views of the subclass layout, and setTitleBarColor also sets the status bar color used
 * on the next resume.
 */
package com.lanvifen.intelligence.teachers.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.WelAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.gyf.immersionbar.ImmersionBar;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class BaseActivity extends SupportActivity {
    /**
     * getClass() returns the runtime subclass, so every lifecycle log line names the concrete
     * activity.
     */
    protected final String tag = getClass().getSimpleName();

    protected Activity activity;
    protected int statusBarColor = Color.WHITE;

    protected Handler handler;

    public ImmersionBar immersionBar;

    /**
     * This only configures the bar; nothing reaches the window until applyImmersionBar calls
     * init() during onResume.
     */
    protected void initImmersionBar() {
        //在BaseActivity里初始化
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColorInt(Color.WHITE);
    }

    protected void jumpToWelcome() {
        Intent intent = new Intent(activity, WelAct.class);
        // NEW_TASK combined with CLEAR_TASK clears the existing task, so WelAct starts as its only
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Only a color exactly equal to WHITE takes the true branch. statusBarColor stays WHITE until
     * setTitleBarColor runs, so the default is the true branch.
     */
    protected void applyImmersionBar() {
        if (statusBarColor == Color.WHITE) {
            immersionBar.statusBarDarkFont(true, 0.5f);
        } else {
            immersionBar.statusBarDarkFont(false, 0.5f);
        }
        immersionBar.statusBarColorInt(statusBarColor);
        immersionBar.init();
    }

    /**
     * The title helpers require their view ids in the subclass layout, because the result of
     * findViewById is cast and used without a null check.
     */
    protected void setTitleLeftIcon(boolean isShow, int resId) {
        ImageView iv = (ImageView) findViewById(R.id.title_iv_left);
        if (isShow) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(resId);

        } else {
            iv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    protected void setTitleLeftText(boolean isShow, String text) {
        TextView tv = (TextView) findViewById(R.id.title_tv_left);
        if (isShow) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    protected void setTitleRightText(boolean isShow, String text) {
        TextView tv = (TextView) findViewById(R.id.title_tv_rigth);
        if (isShow) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    protected void setTitleText(boolean isShow, String text) {
        TextView tv = (TextView) findViewById(R.id.title_tv_title);
        if (isShow) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * The text color is applied even when the title is being hidden.
     */
    protected void setTitleTextWithColor(boolean isShow, String text, int textColor) {
        TextView tv = (TextView) findViewById(R.id.title_tv_title);
        tv.setTextColor(textColor);
        if (isShow) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * The background changes only if title_bg exists, but statusBarColor always updates and takes
     * effect on the next onResume; for example, Color.BLACK gives light status bar icons on a
     * black bar.
     */
    protected void setTitleBarColor(int color) {
        RelativeLayout background = (RelativeLayout) findViewById(R.id.title_bg);
        if (null != background) {
            background.setBackgroundColor(color);
        }
        statusBarColor = color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, which subclasses call after super.onCreate returns.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityStack.getInstance().addActivity(this);
        LogUtils.logError(tag, "$$==>onCreate");
        this.activity = this;
        getWindow().setWindowAnimations(R.style.ActivityAnimation);
        DeviceUtils.initScreenSize(this);
        initImmersionBar();
        // Non-null state means the activity is being recreated, so the app restarts at WelAct
        // instead; the rest of this onCreate still completes.
        if (savedInstanceState != null) {
            jumpToWelcome();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.logError(tag, "$$==>onDestroy");
        // Removing the activity here pairs with addActivity in onCreate.
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtils.logError(tag, "$$==>onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtils.logError(tag, "$$==>onResume");
        super.onResume();
        // The bar is reapplied on every resume, so a color set through setTitleBarColor while the
        // activity was paused takes effect.
        if (null != immersionBar) {
            applyImmersionBar();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logError(tag, "$$==>onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logError(tag, "$$==>onStop");
    }
}
