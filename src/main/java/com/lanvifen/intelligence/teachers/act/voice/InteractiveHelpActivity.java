/*
 * Shows a static help page under a white title bar; the back arrow and the back key both finish
 * it. The immersion-bar overrides move the root layout below the status bar before the base class
 * applies its settings.
 */
package com.lanvifen.intelligence.teachers.act.voice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 帮助页面
 */
public class InteractiveHelpActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_help);
        initViews();
    }

    private void initViews() {
        backIcon = ((ImageView) findViewById(R.id.title_iv_left));
        setTitleBarColor(Color.WHITE);
        setTitleLeftIcon(true, R.drawable.back_selector);
        setTitleText(true, "帮助");
        // The activity itself handles the click and dispatches on the view id in onClick.
        backIcon.setOnClickListener(this);
    }

    @Override
    protected void initImmersionBar() {
        statusBarColor = Color.WHITE;
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarWithKitkatEnable(false).statusBarDarkFont(true, 0.5f).init();
    }

    @Override
    protected void applyImmersionBar() {
        immersionBar.titleBarMarginTop(R.id.layout_root);
        super.applyImmersionBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page here, and the key is then still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }
}
