/*
 * Lets a user set a new password using the phone number and code passed in as intent extras. Two
 * text watchers record both field lengths and enable the commit button only when both are
 * non-empty and of equal length. On commit the password is checked step by step, then encrypted
 * and posted with phone and code under request code 1006. On success this screen and
 * RetrievePasswordAct are closed through ActivityStack; on failure the server message is shown and
 * the screen stays.
 */
package com.lanvifen.intelligence.teachers.act.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.manager.ActivityStack;
import com.lanvifen.intelligence.teachers.utils.ButtonStyler;
import com.lanvifen.intelligence.teachers.utils.EncryptUtil;
import com.lanvifen.intelligence.teachers.utils.ToastUtil;
import com.lanvifen.intelligence.teachers.widget.ClearEditText;

public class ResetPasswordAct extends BaseActivity implements BaseActivity.RequestCallback {

    ClearEditText etNewPassword;
    ClearEditText etRePassword;
    TextView btnCommit;

    private String phone;
    private String code;

    /**
     * Updated by the watchers and used only to enable the button; the field contents are compared
     * only on commit.
     */
    private int newPwdLength;
    private int rePwdLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
        // getIntentData also sets up the title bar. updateCommitButton must come after initView,
        // because it uses btnCommit.
        getIntentData();
        updateCommitButton(false);
    }

    protected void initView() {
        etNewPassword = (ClearEditText) findViewById(R.id.et_new_password);
        etRePassword = (ClearEditText) findViewById(R.id.et_re_new_password);
        btnCommit = (TextView) findViewById(R.id.btn_commit_new_pwd);

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPwdLength = s.length();
                // Only lengths are compared here: "abc123" and "xyz789" enable the button, while 8
                // and 7 characters disable it.
                updateCommitButton(newPwdLength > 0 && rePwdLength > 0 && newPwdLength == rePwdLength);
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
                updateCommitButton(newPwdLength > 0 && rePwdLength > 0 && newPwdLength == rePwdLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = etNewPassword.getText().toString();
                String rePassword = etRePassword.getText().toString();
                // Checks run in order and stop at the first failure, so a mismatched pair gets
                // only the mismatch toast.
                if (!newPassword.equals(rePassword)) {
                    ToastUtil.showToast(mContext, "两次输入的密码不一致哦");

                } else if (newPassword.length() < 6) {
                    ToastUtil.showToast(mContext, "密码不能少于6位");

                } else if (newPassword.contains(" ")) {
                    ToastUtil.showToast(mContext, "密码不能包含空格");

                } else if (!newPassword.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
                    // The pattern allows only ASCII letters and digits, 6 to 20 long, and rejects
                    // all-digit and all-letter strings. For example abc123 passes, while 123456,
                    // abcdef, abc!23 and anything over 20 characters get this toast.
                    ToastUtil.showToast(mContext, "密码需要同时包含字母和数字哦");

                } else {
                    // Only the password is encrypted. Phone and code are sent as read from the
                    // intent, null if an extra was absent.
                    String[] nKeys = new String[]{"tel", "password", "code"};
                    String[] nVals = new String[]{phone, EncryptUtil.encrypt(newPassword), code};
                    // Code 1006 is the value onReqSuccess matches on.
                    requestPost("https://mapi.edu-app.example/teacher/login/reset", nKeys, nVals, 1006,
                            ResetPasswordAct.this, true);
                }
            }
        });
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAct();
            }
        });
    }

    protected void getIntentData() {
        setTitleBarColor(Color.WHITE);
        setTitleText(true, "设置新密码", Color.BLACK);
        setLeftIcon(true, R.drawable.back_selector);

        phone = getIntent().getStringExtra("phoneNum");
        code = getIntent().getStringExtra("code");
    }

    /**
     * Besides the colours, setClickable(false) keeps the disabled button from taking taps.
     */
    private void updateCommitButton(Boolean enabled) {
        if (enabled) {
            ButtonStyler.setButtonStyle(mContext, btnCommit, R.color.white,
                    R.color.white, R.color.login_btn_bg,
                    R.color.login_btn_bg_pressed, 10f);
            btnCommit.setClickable(true);
        } else {
            ButtonStyler.setButtonStyle(mContext, btnCommit, R.color.login_text_disable,
                    R.color.login_text_disable, R.color.login_btn_disable,
                    R.color.login_btn_disable, 10f);
            btnCommit.setClickable(false);
        }
    }

    private void closeAct() {
        finish();
    }

    @Override
    public void onReqSuccess(String response, int select) {
        // Only request 1006 is handled. Closing both RetrievePasswordAct and this activity ends
        // the retrieve-and-reset flow together.
        if (select == 1006) {
            ToastUtil.showIconToast(mContext, R.mipmap.toast_right_icon, "修改成功");
            ActivityStack.getInstance().finishActivity(RetrievePasswordAct.class);
            ActivityStack.getInstance().finishActivity(ResetPasswordAct.class);
        }
    }

    @Override
    public void onReqFailure(int state, String failureResponse, int select) {
        // Every failure is toasted with the server message and the screen stays open, so the user
        // can try again.
        ToastUtil.showIconToast(mContext, R.mipmap.toast_icon_wrong, failureResponse);
    }
}
