/*
 * Runs the forgotten-password flow, in which a phone number and an SMS code are checked before a
 * reset screen opens. The send-code button first checks the phone number's format. It then fetches
 * a captcha token (action 1067) and a captcha image, which is decoded to a Bitmap and shown in a
 * dialog. Submitting the dialog checks the answer (1069), and the returned captcha_key requests
 * the SMS (1004), which starts a 60-second cooldown. The Next button posts phone and code (1005)
 * and on success opens ResetPasswordAct. The cooldown's end time is saved through SpUtils in
 * onDestroy and read back in onCreate, so reopening the screen resumes the countdown.
 */
package com.lanvifen.intelligence.teachers.act.login.pwd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.entity.GraphicCheckEntity;
import com.lanvifen.intelligence.teachers.entity.GraphicTokenEntity;
import com.lanvifen.intelligence.teachers.utils.ButtonStyleUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.ClearEditText;
import com.lanvifen.intelligence.teachers.widget.GraphicVerificationDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.lzy.okgo.request.GetRequest;
import com.zhuge.BitmapConverter;
import com.zhuge.RxObservableBodyCallAdapterFactory;

import io.reactivex.Observable;

/**
 * @ClassName: RetrievePasswordAct
 * @Description: 教师找回密码
 */
public class RetrievePasswordAct extends NetWorkAct implements View.OnClickListener, NetWorkAct.ReqCallback {

    /**
     * Wall-clock millis at which sending is allowed again; 0 or any past time means no cooldown is
     * running.
     */
    private long nextSendTime;
    TextView sendCodeBtn;
    EditText codeInput;
    TextView nextBtn;
    private ClearEditText phoneInput;
    TextView noBindBtn;
    private GraphicVerificationDialog graphicDialog;
    private CountDownTimer countDownTimer;
    /**
     * code and phoneNum are re-read on every click, so later callbacks use the values present when
     * the button was pressed.
     */
    private String code;
    private String phoneNum;
    /**
     * Set when a token arrives; onGraphicRefresh measures the token's age from it.
     */
    private long graphicTokenTime;
    /**
     * Null means a new token must be fetched; image failures reset it to null.
     */
    private String graphicToken;
    /**
     * Next is enabled only while both this flag and codeFilled are true.
     */
    private boolean phoneFilled;
    private boolean codeFilled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        initViews();
        setupData();
        // Both fields start empty and the watchers fire only on change, so Next starts disabled.
        setNextEnabled(false);
        nextSendTime = SpUtils.getIntervalTime(activity);
        // Remaining seconds use integer division, e.g. 45,900 ms left gives (45900)/1000 = 45 s on
        // the resumed timer.
        if (nextSendTime > System.currentTimeMillis()) {
            setSendCodeState(false, (int) ((nextSendTime - System.currentTimeMillis()) / 1000));
        } else {
            setSendCodeState(true, 0);
        }
    }

    /**
     * Clears both enabled and clickable, so a disabled Next ignores taps.
     */
    private void setNextEnabled(boolean enabled) {
        nextBtn.setEnabled(enabled);
        nextBtn.setClickable(enabled);
    }

    @SuppressLint("SetTextI18n")
    private void setSendCodeState(boolean state, int seconds) {
        // true restores the clickable send style; false greys the button out, blocks taps and
        // starts a countdown of seconds.
        if (state) {
            ButtonStyleUtils.applyStateStyleWithStroke(activity, sendCodeBtn, R.color.login_btn_bg, R.color.login_btn_bg,
                    R.color.white, R.color.white, 39, 1, R.color.login_btn_bg, R.color.login_btn_bg);
            sendCodeBtn.setText(R.string.login_send_code);
            sendCodeBtn.setClickable(true);
        } else {
            ButtonStyleUtils.applyStateStyle(activity, sendCodeBtn, R.color.text_gray_9, R.color.text_gray_9,
                    R.color.disable_gray, R.color.disable_gray, 39);
            sendCodeBtn.setClickable(false);
            sendCodeBtn.setText(R.string.login_again_send);
            // Ticks once per second and shows whole seconds left; the reference is kept so onBack
            // and onDestroy can cancel it.
            countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeBtn.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
                }

                @Override
                public void onFinish() {
                    sendCodeBtn.setText(R.string.login_again_send_zero);
                    // Zeroing nextSendTime makes onDestroy persist "no cooldown"; the call with
                    // true re-enables the button without starting a new timer.
                    nextSendTime = 0;
                    setSendCodeState(true, 0);
                }
            }.start();
        }
    }

    private void onBack() {
        // The timer is cancelled before finishing so it stops touching the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finish();
        this.overridePendingTransition(android.R.anim.fade_in, R.anim.activity_slide_out_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // After a successful send this holds now + 60000, which onCreate turns back into a
        // countdown.
        SpUtils.setIntervalTime(activity, nextSendTime);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs onBack and still passes the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideSoftWindow(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only for a non-null view while the input method is active.
        if (view != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    protected void initViews() {
        phoneInput = findViewById(R.id.et_forget_pwd_pn);
        codeInput = findViewById(R.id.et_forget_pwd_vc);

        sendCodeBtn = findViewById(R.id.btn_send_vc);
        nextBtn = findViewById(R.id.btn_forget_pwd_next);
        noBindBtn = findViewById(R.id.tv_no_bind);

        phoneInput.setPhoneNumberMode(true);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character counts as filled; the format is checked only when a code is
                // requested.
                phoneFilled = s.length() > 0;
                setNextEnabled(phoneFilled && codeFilled);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
                setNextEnabled(phoneFilled && codeFilled);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nextBtn.setOnClickListener(this);
        sendCodeBtn.setOnClickListener(this);
        noBindBtn.setOnClickListener(this);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftWindow(phoneInput);
                onBack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read before the switch so every branch and the later request callbacks share the current
        // inputs.
        phoneNum = phoneInput.getPhoneNumber();
        code = codeInput.getText().toString();
        switch (v.getId()) {
            case R.id.btn_forget_pwd_next://下一步
                // Only non-empty fields are enforced here, through the button state; the server
                // checks the pair under action 1005.
                reqPost("https://api.teacher.example/teacher/login/checkcode", new String[]{"tel", "code"}, new String[]{phoneNum, codeInput.getText().toString()}, 1005, this, false);
                break;
            case R.id.btn_send_vc://发送验证码
                // An empty number gets its own prompt before the format check.
                if (phoneNum.length() == 0) {
                    ToastUtils.showToast(activity, getString(R.string.login_write_phone));
                    return;
                }
                // Requires exactly 11 digits starting with 1: "12345678901" passes, and
                // "1234567890" (10 digits) fails.
                if (phoneNum.length() == 0 || !phoneNum.matches("^1[0-9]{10}$"))
                {
                    ToastUtils.showToast(activity, "请输入正确的手机号");
                    return;
                }
                // Each send starts with a fresh token and a loading dialog rather than reusing the
                // stored token.
                requestCaptchaToken(true);
                break;
            case R.id.tv_no_bind:
                TwoBtnDialog dialog = new TwoBtnDialog(activity);
                dialog.setTitleText(getString(R.string.login_find_pw));
                dialog.setContent(getString(R.string.service_phone));
                dialog.setCancelText(getString(R.string.dialog_cancel));
                dialog.setConfirmText(getString(R.string.service_dialog_call));
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The confirm button opens the dialer with the number filled in rather
                        // than placing the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onReqSuccess(String result, int action) {
        // Action codes match those given to reqGet/reqPost in this class.
        switch (action) {
            case 1004://发送验证码
                // The captcha dialog closes only here, on a successful send; the 60 s timer and
                // nextSendTime + 60000 cover the same span.
                dismissGraphicDialog();
                ToastUtils.showToast(activity, getString(R.string.login_code_send));
                setSendCodeState(false, 60);
                nextSendTime = System.currentTimeMillis() + 60000;
                break;
            case 1005://验证码是否正确
                Intent intent = new Intent(activity, ResetPasswordAct.class);
                // These are the values captured in onClick when Next was pressed.
                intent.putExtra("phoneNum", phoneNum);
                intent.putExtra("code", code);
                startActivity(intent);
                break;
            case 1067:
                GraphicTokenEntity tokenGps = JsonUtils.parseObject(result, GraphicTokenEntity.class);
                // Without a token the chain stops here, and the next send tap starts it again.
                if (tokenGps == null || TextUtils.isEmpty(tokenGps.getToken())) {
                    ToastUtils.showToastAtPosition(activity, "获取图形码Token失败", true);
                    return;
                }
                // The time is stored for the 300-second freshness check, then the image is fetched
                // with loading shown.
                graphicTokenTime = System.currentTimeMillis();
                graphicToken = tokenGps.getToken();
                requestGraphicCaptcha(true);
                break;
            case 1069:
                GraphicCheckEntity checkGps = JsonUtils.parseObject(result, GraphicCheckEntity.class);
                // An empty captcha_key means a wrong answer; the dialog stays open so the user can
                // retry or refresh.
                if (checkGps == null || TextUtils.isEmpty(checkGps.getCaptcha_key())) {
                    ToastUtils.showToastAtPosition(activity, "图形验证码错误", true);
                    return;
                }
                sendSmsCode(checkGps.getCaptcha_key());
                break;
        }
    }

    @Override
    public void onReqFailure(int status, String message, int action) {
        // Failures only show the server message, so the token, dialog and countdown are left as
        // they were.
        ToastUtils.showToast(activity, message);
    }

    protected void setupData() {
        this.setTitleBarColor(Color.WHITE);
        this.setTitleTextWithColor(true, getString(R.string.login_validate_phone), Color.BLACK);
        this.setTitleLeftIcon(true, R.drawable.back_selector);
    }

    private void requestCaptchaToken(boolean isShowLoading) {
        String path = "https://api.teacher.example/teacher/user/getcaptchatoken";
        // No parameters; the reply comes back as action 1067.
        reqGet(path, new String[0], new String[0],
                1067, this, isShowLoading);
    }

    // A token older than 300 seconds is fetched again before a new image is requested
    private void onGraphicRefresh(View v) {
        // Age in whole seconds: a token fetched 301 s ago gives 301 > 300 and a new token, while
        // 300 s reuses the old one.
        long used = (System.currentTimeMillis() - graphicTokenTime) / 1000;
        Log.i(tag, "showGraphicDialog: ====>" + used);
        if (graphicToken == null || used > 300L) {
            // Refreshes run without the loading dialog, since the captcha dialog is already shown.
            requestCaptchaToken(false);
        } else {
            requestGraphicCaptcha(false);
        }
    }

    /**
     * Sends the token as a query parameter, decodes the body with BitmapConverter instead of JSON,
     * and subscribes through the Rx adapter.
     */
    private void requestGraphicCaptcha(boolean isShowLoading) {
        String path = "https://api.teacher.example/teacher/user/createcaptcha";
        ((Observable) ((GetRequest) ((GetRequest) RxHttps.getInstance().get(path)
                .params("token", graphicToken))
                //默认转换是json，需要转图形转bitmap
                .converter(new BitmapConverter() {
                }))
                .adapt(new RxObservableBodyCallAdapterFactory()))
                .compose(RxUtils.apply())
                .subscribe(new RxObserver<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        super.onNext(bitmap);
                        // The dialog is created on the first valid image and then reused; a null
                        // image drops the token so the next refresh gets a new one.
                        if (bitmap != null) {
                            showGraphicDialog();
                            graphicDialog.setGraphicImage(bitmap);
                        } else {
                            graphicToken = null;
                            ToastUtils.showToastAtPosition(activity, "获取图形码无效", true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Clearing the token makes the next refresh fetch a new token first.
                        graphicToken = null;
                        ToastUtils.showToastAtPosition(activity, "获取图形码失败", true);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Loading id 1068 is shown only on request, but onComplete dismisses it in
                        // every case.
                        if (isShowLoading) {
                            showProgressDialog(1068);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissProgressDialog(1068);
                    }
                });
    }

    private void showGraphicDialog() {
        // One dialog instance is kept, so its listeners are bound only once.
        if (graphicDialog == null) {
            graphicDialog = new GraphicVerificationDialog(activity);
            graphicDialog.setRefreshListener((v) -> onGraphicRefresh(v));
            graphicDialog.setConfirmListener((v) -> onGraphicSubmit(v));
        }
        graphicDialog.show();
    }

    private void onGraphicSubmit(View v) {
        // The text is sent as typed, without trimming.
        String input = graphicDialog.getInputText();
        checkGraphicCaptcha(input);
    }

    private void checkGraphicCaptcha(String input) {
        String path = "https://api.teacher.example/teacher/user/checkcaptcha";
        // The phone number goes with the token and answer; the reply comes back as action 1069.
        reqGet(path, new String[]{"token", "phone", "captcha"},
                new String[]{graphicToken, phoneNum, input},
                1069, this, true);
    }

    private void sendSmsCode(String captchaKey) {
        // The loading text is set before posting; codeType "findPassword" marks the SMS purpose,
        // and the reply comes back as 1004.
        setProgressDialogMessage(getString(R.string.login_send));
        reqPost("https://api.teacher.example/teacher/login/getcode", new String[]{"tel", "codeType", "captcha_key"}, new String[]{phoneNum, "findPassword", captchaKey}, 1004, this, true);
    }

    private void dismissGraphicDialog() {
        // The dialog exists only after a first valid image, so it may still be null here.
        if (graphicDialog != null) {
            graphicDialog.dismiss();
        }
    }
}
