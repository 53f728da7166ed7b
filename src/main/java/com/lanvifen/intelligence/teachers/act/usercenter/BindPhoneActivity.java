/*
 * Binds a new mobile number to the account once an SMS code has been verified. Two text watchers
 * enable the finish button only while both the phone and code fields hold text. The send button
 * checks the number format and posts a code request. When that request succeeds, a 60-second
 * resend countdown starts and its end time is stored in lastSendTime. That end time is saved in
 * onDestroy and read back in onCreate, so a countdown still running resumes with its remaining
 * seconds. Replies are routed by request tag in onReqSuccess, and a successful bind closes the
 * screen after a short timer.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.entity.EventPhoneMsg;
import com.lanvifen.intelligence.teachers.utils.ButtonStyleUtils;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定新的手机号界面
 */
public class BindPhoneActivity extends NetWorkAct implements View.OnClickListener, NetWorkAct.ReqCallback {

    private TextView finishButton;
    private ClearEditText phoneInput;
    private TextView sendCodeButton;
    private EditText codeInput;
    private TextView tipView;

    private CountDownTimer resendTimer;
    private CountDownTimer finishTimer;

    /**
     * Epoch milliseconds at which resending becomes possible. It is 0 once a countdown has run
     * out, and this is the value onDestroy persists for the next launch.
     */
    private long lastSendTime;//可重新获取验证码的时间戳
    /**
     * Set by the phone watcher; together with codeFilled it decides whether finish is enabled.
     */
    private boolean phoneFilled;
    private boolean codeFilled;

    /**
     * Comes from the "phone" extra. Empty or null selects the hint title and hides the tip, and a
     * successful bind replaces it with currentPhone.
     */
    private String boundPhone;//绑定的手机号
    /**
     * Re-read from the phone field on every click, so binding sends whatever number is in the
     * field at that moment.
     */
    private String currentPhone;//验证码的手机号

    /**
     * Both timers are cancelled before finishing so their onFinish callbacks cannot restyle the
     * button or post the event after the screen closes.
     */
    private void onBack() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        if (finishTimer != null) {
            finishTimer.cancel();
        }
        finish();
    }

    private void readPhoneExtra() {
        if (getIntent().getExtras() != null) {
            boundPhone = getIntent().getExtras().getString("phone", "");
        }
    }

    private void setFinishEnabled(boolean isEnable) {
        finishButton.setEnabled(isEnable);
    }

    /**
     * With true, the button gets the active style and becomes clickable. With false, it is greyed,
     * made unclickable and given a countdown of delaySeconds, which ends by calling this method
     * again with true.
     */
    private void updateSendButton(boolean isSendText, final int delaySeconds) {
        if (isSendText) {
            ButtonStyleUtils.applyStateStyleWithStroke(activity, sendCodeButton, R.color.login_btn_bg, R.color.login_btn_bg, R.color.white, R.color.white, 39, 1, R.color.login_btn_bg, R.color.login_btn_bg);
            sendCodeButton.setText(R.string.bind_phone_send);
            sendCodeButton.setClickable(true);
        } else {
            ButtonStyleUtils.applyStateStyle(activity, sendCodeButton, R.color.text_gray_9, R.color.text_gray_9, R.color.disable_gray, R.color.disable_gray, 39);
            sendCodeButton.setClickable(false);
            sendCodeButton.setText(R.string.bind_phone_again_send);

            resendTimer = new CountDownTimer(delaySeconds * 1000, 1000) {
                @Override
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remainder; for example, 59400 ms left shows
                    // as 59s.
                    sendCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
                }

                @Override
                public void onFinish() {
                    sendCodeButton.setText(R.string.bind_phone_again_zero);
                    // Clearing the timestamp means onDestroy saves 0, so the next launch starts
                    // with an active button.
                    lastSendTime = 0;
                    updateSendButton(true, 0);
                }
            }.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        readPhoneExtra();

        initViews();
        setupData();

        // Finish stays disabled until both watchers have reported text.
        setFinishEnabled(false);
        lastSendTime = SpUtils.getBpCodeTime(activity);
        // If the saved end time is 30500 ms ahead, (30500)/1000 = 30, so the countdown resumes
        // from 30 seconds. Otherwise the button starts active.
        if (lastSendTime > System.currentTimeMillis()) {//上次的倒计时未结束，继续倒计时
            updateSendButton(false, (int) ((lastSendTime - System.currentTimeMillis()) / 1000));
        } else {
            updateSendButton(true, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // Saves either 0 or the future end time so that onCreate can resume the countdown.
        SpUtils.setBpCodeTime(activity, lastSendTime);
    }

    @SuppressLint("SetTextI18n")
    protected void setupData() {
        setTitleBarColor(0xFFFFFFFF);
        if (TextUtils.isEmpty(boundPhone)) {
            setTitleTextWithColor(true, getString(R.string.bind_phone_hint), 0xFF000000);
            tipView.setVisibility(View.GONE);
        } else {
            setTitleTextWithColor(true, getString(R.string.bind_phone), 0xFF000000);
            // The regex keeps the first 3 and last 4 digits of an 11-digit run, so 13812345678 is
            // shown as 138****5678. Text without such a run is shown unchanged.
            tipView.setText("小翼建议您绑定常用的手机号，以便更好的接收信息～ \n您当前绑定的手机号为："+boundPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
            tipView.setVisibility(View.VISIBLE);
        }
        // 设置左边按钮
        setTitleLeftIcon(true, R.drawable.back_selector);
    }

    protected void initViews() {
        // 引用控件初始化
        tipView = (TextView) findViewById(R.id.tv_phone_tip);
        phoneInput = (ClearEditText) findViewById(R.id.et_pwd_pn);
        codeInput = (EditText) findViewById(R.id.et_pwd_vc);
        sendCodeButton = (TextView) findViewById(R.id.btn_send_vc);
        finishButton = (TextView) findViewById(R.id.btn_finish);
        ((LinearLayout) findViewById(R.id.ll_content)).setOnClickListener(this);

        // 控件属性设置
        phoneInput.setPhoneNumberMode(true);
        // 监听器
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked here; the number format is validated only when a code
                // is requested.
                phoneFilled = s.length() > 0;
                setFinishEnabled(phoneFilled && codeFilled);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeFilled = s.length() > 0;
                setFinishEnabled(phoneFilled && codeFilled);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        finishButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListUtils.hideKeyboard(BindPhoneActivity.this);
                onBack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so even a tap on the background area refreshes currentPhone.
        currentPhone = phoneInput.getPhoneNumber().trim();
        switch (v.getId()) {
            case R.id.btn_finish:
                // Sends the number and the typed code under tag 1030, which onReqSuccess handles
                // as a completed bind.
                reqPostParams("https://api.teachers.example/teacher/user/bindphone", new String[]{"tel", "code"},
                        new String[]{currentPhone, codeInput.getText().toString()}, 1030, BindPhoneActivity.this, true);
                break;
            case R.id.btn_send_vc:
                // The number must be exactly 11 digits starting with 1. For example, 13812345678
                // passes and 23812345678 is rejected with a toast, and no request is sent.
                if (currentPhone.length() == 0 || !currentPhone.matches("^1[0-9]{10}$")) {
                    ToastUtils.showToast(activity, getString(R.string.login_write_right_phone));
                    return;
                }
                setProgressDialogMessage(getString(R.string.login_send));
                reqPost("https://api.teachers.example/teacher/login/getcode",
                        new String[]{"tel", "codeType"}, new String[]{currentPhone, "bindPhone"}, 1004, BindPhoneActivity.this, true);
                break;
            case R.id.ll_content:
                ListUtils.hideKeyboard(this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The timers are cancelled first, then the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReqSuccess(String result, int what) {
        switch (what) {
            // Code sent: starts the 60 s countdown and records an end time 60000 ms ahead for
            // onDestroy to persist.
            case 1004:
                ToastUtils.showToast(activity, getString(R.string.login_code_send));
                updateSendButton(false, 60);
                lastSendTime = System.currentTimeMillis() + 60000; //结束时间戳
                break;
            case 1030:
                boundPhone = currentPhone;
                ToastUtils.showToastWithIcon(activity, R.mipmap.toast_right_icon, getString(R.string.bind_phone_success));
                // Closes any ShowBindPhoneActivity still on the activity stack.
                ActivityStack.getInstance().finishActivity(ShowBindPhoneActivity.class);
                // Waits about 2.1 s with nothing done per tick, then posts EventPhoneMsg and
                // leaves through onBack.
                finishTimer = new CountDownTimer(2100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        EventBus.getDefault().post(new EventPhoneMsg());
                        onBack();
                    }
                }.start();
                break;
            default:
                break;
        }

    }

    /**
     * Failures only show the error text, so the buttons and timers keep their current state.
     */
    @Override
    public void onReqFailure(int errno, String error, int what) {
        ToastUtils.showToast(activity, error);
    }
}
