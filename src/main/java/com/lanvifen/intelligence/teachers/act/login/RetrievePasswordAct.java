/*
 * Runs the first step of password recovery. The user enters a phone number and asks for a
 * verification code, then types the code, and the server checks it before ResetPasswordAct opens
 * with the number and code. Two text watchers keep the next button clickable only while both
 * fields hold text. The send-code cooldown is kept as an absolute deadline in sendDeadline. It is
 * read from AccountPrefs in onCreate and written back in onDestroy, so reopening the screen
 * resumes the remaining countdown. Server replies arrive in onReqSuccess and onReqFailure and are
 * told apart by the request tags 1004 and 1005.
 */
package com.lanvifen.intelligence.teachers.act.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.utils.AccountPrefs;
import com.lanvifen.intelligence.teachers.utils.ButtonStyler;
import com.lanvifen.intelligence.teachers.utils.PermissionUtil;
import com.lanvifen.intelligence.teachers.utils.RegexUtil;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.ClearEditText;
import com.lanvifen.intelligence.teachers.widget.dialog.MessageDialog;

/**
 * 功能描述：重置密码获取验证码界面
 */
public class RetrievePasswordAct extends BaseActivity implements View.OnClickListener, BaseActivity.RequestCallback {

    private ClearEditText phoneEdit;
    EditText codeEdit;
    TextView sendCodeButton, nextButton;
    TextView noBindText;
    private String phoneNumber;
    private String verifyCode;
    /**
     * Set by the two watchers; the next button is enabled only while both are true.
     */
    private boolean phoneFilled, codeFilled;
    /**
     * Holds only the most recently started timer, which is the one finishPage and onDestroy
     * cancel.
     */
    private CountDownTimer countDownTimer;
    /**
     * Wall-clock time in milliseconds before which no new code may be requested; 0 or a past time
     * means no cooldown is running.
     */
    private long sendDeadline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);

        initViews();
        initTitleBar();
        // Starts disabled because both fields begin empty and the watchers only run when the text
        // changes.
        setNextEnabled(false);
        sendDeadline = AccountPrefs.getRetrieveCodeTime(context);
        if (sendDeadline > System.currentTimeMillis()) {
            // Converts the remaining milliseconds to whole seconds by integer division; e.g.
            // 42,700 ms left gives 42, so a restored countdown can end up to a second early.
            setSendCodeState(false, (int) ((sendDeadline - System.currentTimeMillis()) / 1000));
        } else {
            setSendCodeState(true, 0);
        }
    }

    protected void initViews() {
        phoneEdit = (ClearEditText) findViewById(R.id.et_forget_pwd_pn);
        codeEdit = (EditText) findViewById(R.id.et_forget_pwd_vc);
        sendCodeButton = (TextView) findViewById(R.id.btn_send_vc);
        nextButton = (TextView) findViewById(R.id.btn_forget_pwd_next);
        noBindText = (TextView) findViewById(R.id.tv_no_bind);

        phoneEdit.setPhoneNumberMode(true);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text counts as filled; the number's format is only checked when a
                // code is requested.
                if (charSequence.length() > 0) {
                    phoneFilled = true;
                } else {
                    phoneFilled = false;
                }
                setNextEnabled(phoneFilled && codeFilled);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    codeFilled = true;
                } else {
                    codeFilled = false;
                }
                setNextEnabled(phoneFilled && codeFilled);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        noBindText.setOnClickListener(this);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard attached to the phone field before leaving the page.
                hideSoftWindow(phoneEdit);
                finishPage();
            }
        });
    }

    protected void initTitleBar() {
        setTitleBgColor(Color.WHITE);
        setCenterText(true, getString(R.string.login_validate_phone), Color.BLACK);
        setLeftIcon(true, R.drawable.back_selector);
    }

    /**
     * Both branches use the same corner radius of 10, so only the colours change. Disabling uses
     * setClickable rather than setEnabled, so onClick simply stops firing.
     */
    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            ButtonStyler.setButtonStyle(context, nextButton, R.color.white, R.color.white, R.color.login_btn_bg, R.color.login_btn_bg_pressed, 10);
            nextButton.setClickable(true);
        } else {
            ButtonStyler.setButtonStyle(context, nextButton, R.color.login_text_disable, R.color.login_text_disable, R.color.login_btn_disable, R.color.login_btn_disable, 10);
            nextButton.setClickable(false);
        }
    }

    /**
     * When enabled, shows the outlined "send code" style. Otherwise it greys the button and starts
     * a countdown of time seconds that re-enables the button itself in onFinish.
     */
    private void setSendCodeState(boolean enabled, int time) {
        if (enabled) {
            ButtonStyler.setButtonStrokeStyle(context, sendCodeButton, R.color.login_btn_bg, R.color.login_btn_bg, R.color.white, R.color.white, 39, 1, R.color.login_btn_bg, R.color.login_btn_bg);
            sendCodeButton.setText(R.string.login_send_code);
            sendCodeButton.setClickable(true);
        } else {
            ButtonStyler.setButtonStyle(context, sendCodeButton, R.color.text_gray_9, R.color.text_gray_9, R.color.disable_gray, R.color.disable_gray, 39);
            sendCodeButton.setClickable(false);
            sendCodeButton.setText(R.string.login_again_send);
            // With time 60 this is a 60,000 ms timer ticking every second, so the label counts
            // down from about 60s.
            countDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
                }

                @Override
                public void onFinish() {
                    sendCodeButton.setText(R.string.login_again_send_zero);
                    // Clearing the deadline here makes onDestroy save 0, so no cooldown is
                    // restored the next time the screen opens.
                    sendDeadline = 0;
                    setSendCodeState(true, 0);
                }
            }.start();
        }
    }

    @Override
    public void onClick(View view) {
        // Both fields are read on every click, so the 1005 success branch passes on the values
        // from the latest click.
        phoneNumber = phoneEdit.getPhoneNumber();
        verifyCode = codeEdit.getText().toString();

        switch (view.getId()) {
            //下一步
            case R.id.btn_forget_pwd_next:
                // Tag 1005 routes the reply to the branch in onReqSuccess that opens the reset
                // screen.
                postRequest("https://mapi.edu-app.example/teacher/login/checkcode", new String[]{"tel", "code"}, new String[]{phoneNumber, codeEdit.getText().toString()}, 1005, this, false);
                break;


            //发送验证码
            case R.id.btn_send_vc:
                // Checks run in order: empty number, then a match against RegexUtil.MOBILE. Only a
                // number that passes both shows the progress dialog and sends the code request
                // tagged 1004.
                if (phoneNumber.length() == 0) {
                    ToastUtils.showToast(context, getString(R.string.login_write_phone));
                } else {
                    if (!RegexUtil.matches(RegexUtil.MOBILE, phoneNumber)) {
                        ToastUtils.showToast(context, "请输入正确的手机号");
                    } else {
                        showProgressDialog(getString(R.string.login_send));
                        postRequest("https://mapi.edu-app.example/teacher/login/getcode", new String[]{"tel", "codeType"}, new String[]{phoneNumber, "findPassword"}, 1004, this, true);
                    }
                }
                break;

            case R.id.tv_no_bind:
                // Declared final so the positive-button listener below can dismiss it.
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setTitle(getString(R.string.login_find_pw))
                        .setMessage(getString(R.string.service_phone))
                        .setNegativeText(getString(R.string.dialog_cancel))
                        .setPositiveText(getString(R.string.service_dialog_call))
                        .setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                callServicePhone();
                            }
                        }).show();
                break;
        }
    }

    private void finishPage() {
        // Cancels the countdown so no further ticks update the button after the page closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finish();
        //自定义退出Activity的动画
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_slide_out_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; the back key runs the same cleanup and exit animation as the
        // title-bar back icon.
        if (keyCode == 4) {
            finishPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        // Stores either the deadline set after a successful send or 0 after the countdown expired,
        // so the next onCreate can resume the countdown.
        AccountPrefs.saveRetrieveCodeTime(context, sendDeadline);
    }

    @Override
    public void onReqSuccess(String response, int tag) {
        switch (tag) {
            //获取验证码接口
            case 1004:
                ToastUtils.showToast(context, getString(R.string.login_code_send));
                // The cooldown is set on screen and as a stored deadline at the same time, so it
                // outlives leaving the screen; a failed send never starts one.
                setSendCodeState(false, 60);
                sendDeadline = System.currentTimeMillis() + 60 * 1000;
                break;
            //检查验证码接口
            case 1005:
                //跳转到密码重置界面
                Intent intent = new Intent(context, ResetPasswordAct.class);
                intent.putExtra("phoneNum", phoneNumber);
                // The reset screen receives the number and code under the extras "phoneNum" and
                // "code".
                intent.putExtra("code", verifyCode);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onReqFailure(int errorType, String failureMsg, int tag) {
        // Every failure, whatever its tag, only shows the server message; the button state is left
        // as it was.
        ToastUtils.showToast(context, failureMsg);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftWindow(View paramView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips hiding when there is no view to take a window token from or the input method is
        // not active.
        if (paramView != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
        }
    }

    //联系客服
    protected void callServicePhone() {
        // Dials only after the CALL_PHONE permission is granted; a denial does nothing.
        PermissionUtil.requestPermission(this, Manifest.permission.CALL_PHONE, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
            }

            @Override
            public void onDenied(int requestCode) {

            }
        }, 1, true);

    }
}
