/*
 * Shows the account and password passed in by AgainLoginActivity after a first registration, with
 * a single button that leads to the main screen. The extras are read before initViews puts them
 * into the text views. Because the back key is swallowed, the button is the only way to leave this
 * page.
 */
package com.lanvifen.intelligence.teachers.act.authorlogin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 授权后的用户展示页
 */
public class AuthorInfoActivity extends BaseActivity {
    private String account;
    private String passWord;
    private TextView tvAuthorAccount, tvAuthorPw, tvOpenTeacher;

    @Override
    protected void initImmersionBar() {
        statusBarColor = Color.WHITE;
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarEnable(false);
        immersionBar.fitsSystemWindows(false);
        immersionBar.transparentStatusBar();
        immersionBar.init();
    }

    @Override
    protected void applyImmersionBar() {
        // Re-applies the transparent status bar only once initImmersionBar has created the bar.
        if (immersionBar != null) {//恢复状态栏
            immersionBar.navigationBarEnable(false);
            immersionBar.fitsSystemWindows(false);
            immersionBar.transparentStatusBar();
            immersionBar.init();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_info);
        readIntentExtras();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and does nothing, so the user must tap the open button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化
     */
    private void initViews() {
        tvAuthorAccount = findViewById(R.id.tv_author_account);
        tvAuthorPw = findViewById(R.id.tv_author_pw);
        tvOpenTeacher = findViewById(R.id.tv_open_teacher);
        tvOpenTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any existing main screen is closed first, so the one started next is the only
                // instance.
                ActivityStack.getInstance().finishActivity(MainActivity.class);
                startActivity(new Intent(activity, MainActivity.class));
                finish();
            }
        });
        tvAuthorAccount.setText(account);
        tvAuthorPw.setText(passWord);
    }


    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            // A missing key falls back to an empty string; when there are no extras at all, both
            // fields stay null.
            account = getIntent().getExtras().getString("account", "");
            passWord = getIntent().getExtras().getString("passWord", "");
        }
    }
}
