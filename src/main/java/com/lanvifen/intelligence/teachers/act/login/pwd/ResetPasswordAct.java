/*
 * Lets the user set a new password, using the phone number and code passed in as the "phoneNum"
 * and "code" extras. Two text watchers keep each field's length and enable the commit button only
 * when both fields are non-empty and the same length. The click handler then runs the full checks
 * and posts the reset request with request code 1006. On success ActivityStack is asked to finish
 * RetrievePasswordAct and this screen; on failure only the error toast appears. onCreate must call
 * initViews before setCommitEnabled, because it styles btnCommit.
 */
package com.lanvifen.intelligence.teachers.act.login.pwd;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.utils.ButtonStyleUtils;
import com.lanvifen.intelligence.teachers.utils.Md5Utils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.ClearEditText;

public class ResetPasswordAct extends NetWorkAct implements NetWorkAct.ReqCallback {

    ClearEditText etNewPassword;
    ClearEditText etRePassword;
    TextView btnCommit;
    private String phone;
    /**
     * Read from the intent in setupData and sent unchanged with the reset request.
     */
    private String code;
    /**
     * 临时变量：监测两个密码框是否都填写
     */
    private int newPwdLength;
    /**
     * Kept in step by the second field's watcher so that either watcher can compare both lengths.
     */
    private int rePwdLength;

    private void onBack() {
        finish();
    }

    protected void initViews() {
        etNewPassword = (ClearEditText) findViewById(R.id.et_new_password);
        etRePassword = (ClearEditText) findViewById(R.id.et_re_new_password);
        btnCommit = (TextView) findViewById(R.id.btn_commit_new_pwd);

        //输入栏监听
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPwdLength = s.length();
                // Equal length is only a cheap pre-check: "abc123" and "abc124" both have 6
                // characters and enable the button, and the click handler then catches the
                // mismatch.
                if (newPwdLength > 0 && rePwdLength > 0 && newPwdLength == rePwdLength) {
                    setCommitEnabled(true);
                } else {
                    setCommitEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etRePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rePwdLength = s.length();
                // Mirrors the first watcher so that editing either field updates the button.
                if (newPwdLength > 0 && rePwdLength > 0 && newPwdLength == rePwdLength) {
                    setCommitEnabled(true);
                } else {
                    setCommitEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPwd = etNewPassword.getText().toString();
                // Checks run in order: match, minimum length, spaces, then the pattern; the first
                // one that fails shows its toast and nothing is sent.
                if (!newPwd.equals(etRePassword.getText().toString())) {
                    ToastUtils.showCustomToast(activity, "两次输入的密码不一致哦");
                } else if (newPwd.length() < 6) {
                    ToastUtils.showCustomToast(activity, "密码不能少于6位");
                } else if (newPwd.contains(" ")) {
                    ToastUtils.showCustomToast(activity, "密码不能包含空格");
                } else if (!newPwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
                    ToastUtils.showCustomToast(activity, "密码需要同时包含字母和数字哦");
                } else {
                    // The password is sent after passing through Md5Utils.md5, together with the
                    // phone number and verification code taken from the intent.
                    reqPost("https://api.teacherapp.example/teacher/login/reset", new String[]{"tel", "password", "code"}, new String[]{phone, Md5Utils.md5(newPwd), code}, 1006, ResetPasswordAct.this, true);
                }
            }
        });
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initViews();
        setupData();
        // Both lengths start at 0, so the button starts in the disabled style and cannot be
        // clicked.
        setCommitEnabled(false);
    }

    @Override
    public void onReqFailure(int errorCode, String errorMsg, int reqCode) {
        ToastUtils.showToastWithIcon(activity, R.mipmap.toast_icon_wrong, errorMsg);
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        // Only the reset request's code 1006 leads to the success toast and the closing of both
        // screens.
        if (reqCode == 1006) {
            ToastUtils.showToastWithIcon(activity, R.mipmap.toast_right_icon, "修改成功");
            ActivityStack.getInstance().finishActivity(RetrievePasswordAct.class);
            ActivityStack.getInstance().finishActivity(ResetPasswordAct.class);
        }
    }

    /**
     * 控制提交按钮是否可点击
     */
    private void setCommitEnabled(Boolean enabled) {
        if (enabled) {
            //将按钮样式均改为Enabled样式
            ButtonStyleUtils.applyStateStyle(activity, btnCommit, R.color.white, R.color.white,
                    R.color.login_btn_bg, R.color.login_btn_bg_pressed, 10.0F);
            btnCommit.setClickable(true);
        } else {
            //将按钮样式均改为Disabled样式
            ButtonStyleUtils.applyStateStyle(activity, btnCommit, R.color.login_text_disable, R.color.login_text_disable,
                    R.color.login_btn_disable, R.color.login_btn_disable, 10.0F);
            // Clicks are turned off along with the disabled style, so the commit handler cannot
            // run while the lengths differ or a field is empty.
            btnCommit.setClickable(false);
        }
    }

    protected void setupData() {
        setTitleBarColor(Color.WHITE);
        // Title bar setup is kept with the intent reads; phone and code are null if the extras are
        // missing.
        setTitleTextWithColor(true, "设置新密码", Color.BLACK);
        setTitleLeftIcon(true, R.drawable.back_selector);
        phone = getIntent().getStringExtra("phoneNum");
        code = getIntent().getStringExtra("code");
    }
}
