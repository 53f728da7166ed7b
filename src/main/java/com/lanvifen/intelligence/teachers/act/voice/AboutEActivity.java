/*
 * Shows an about screen with a blue title bar, a back arrow that closes it and a play image that
 * opens VideoActivity. onCreate sets the layout and then initViews wires these views, and the two
 * immersion-bar overrides style the status bar, the second one using the status bar view that
 * initViews looks up.
 */
package com.lanvifen.intelligence.teachers.act.voice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 关于小翼
 */
public class AboutEActivity extends BaseActivity {

    private ImageView playVideoView;
    private View statusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_e);
        initViews();
    }

    private void initViews() {
        setTitleBarColor(Color.BLUE);
        setTitleText(true, "关于小翼");
        setTitleLeftIcon(true, R.drawable.back_white_selector);
        // The title text is switched to white so it stays readable on the blue bar set just above.
        TextView title = ((TextView) findViewById(R.id.title_tv_title));
        title.setTextColor(Color.WHITE);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutEActivity.this.finish();
            }
        });
        playVideoView = (ImageView) findViewById(R.id.iv_play_video);
        playVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so VideoActivity sees no "act" value and, when it stops
                // while the app is showing, brings the floating window back.
                startActivity(new Intent(AboutEActivity.this, VideoActivity.class));
            }
        });
        statusBarView = findViewById(R.id.view_status_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initImmersionBar() {
        statusBarColor = Color.parseColor("#5273ff");
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarWithKitkatEnable(false).statusBarDarkFont(true, 0.5f).init();
    }

    @Override
    protected void applyImmersionBar() {
        // Binds the bar to the status bar placeholder view, so this depends on initViews having
        // already found statusBarView.
        immersionBar.statusBarView(statusBarView).init();
    }
}
