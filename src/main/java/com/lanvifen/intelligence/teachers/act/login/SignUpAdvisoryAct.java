/*
 * Runs a sign-up consultation form with six fields: area, school, name, phone, period and SMS
 * code. Phone verification is a chain of requests: token, then graphic captcha image, then captcha
 * check, then SMS code, then a 60-second resend countdown. Each network request carries one of the
 * REQ_ codes, and onReqSuccess switches on that code to start the next step. The steps share
 * captchaToken, captchaTime, graphicDialog and countDownTimer. Area and school choices come back
 * from the base activity through onAreaSelected and onSchoolSelected, and submitSignUp posts the
 * collected values.
 */
package com.lanvifen.intelligence.teachers.act.login;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.base.SelectBaseActivity;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.entity.GraphicCheckEntity;
import com.lanvifen.intelligence.teachers.entity.GraphicTokenEntity;
import com.lanvifen.intelligence.teachers.entity.SignUpBean;
import com.lanvifen.intelligence.teachers.utils.ButtonStyleUtils;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.KeyboardMonitor;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.ClearEditText;
import com.lanvifen.intelligence.teachers.widget.GraphicVerificationDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.OneBtnDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.lzy.okgo.request.GetRequest;
import com.zhuge.BitmapConverter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.zhuge.RxObservableBodyCallAdapterFactory;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册咨询
 */
public class SignUpAdvisoryAct extends SelectBaseActivity implements NetWorkAct.ReqCallback {
    /**
     * Request codes are passed to reqGet/reqPost and come back as the code argument of
     * onReqSuccess to select the handler; REQ_CAPTCHA_IMAGE is only used to key the progress
     * dialog for the Rx image request.
     */
    private static final int REQ_SMS_CODE = 1004;
    private static final int REQ_SIGN_UP = 1016;
    private static final int REQ_CAPTCHA_TOKEN = 1067;
    private static final int REQ_CAPTCHA_IMAGE = 1068;
    private static final int REQ_CAPTCHA_CHECK = 1069;
    /**
     * Distance in dp that the root layout slides up while the soft keyboard is visible; it is
     * converted to pixels once in onCreate.
     */
    private static final int KEYBOARD_OFFSET_DP = 70;

    private EditText areaEt, periodEt, codeEt;
    private ClearEditText schoolEt, nameEt, phoneEt;
    /**
     * Both option lists are filled in setupData, and their index order defines the digits of
     * selectedPeriodCode, so reordering entries changes the submitted "time" values.
     */
    private final List<String> workDayOptions = new ArrayList<>(3);
    private final List<String> periodOptions = new ArrayList<>(4);
    private TextView btnSignUp, btnCode;
    private View callView, rootLayout;
    private GraphicVerificationDialog graphicDialog;
    private CountDownTimer countDownTimer;
    /**
     * Set only after a successful token request and reset to null when the captcha image fails,
     * which forces onGraphicRefresh to fetch a new token; captchaTime is the wall-clock
     * millisecond timestamp of that token.
     */
    private String captchaToken;
    private long captchaTime;
    private KeyboardMonitor keyboardHelper;

    /**
     * Stays 0 until the period picker reports a choice, and is sent as the "time" parameter on
     * submit.
     */
    private int selectedPeriodCode = 0;

    // 统计为空的输入框数量，全部填写后才启用提交按钮
    private final TextWatcher fieldWatcher = new TextWatcher() {
        // A single counter shared by all six fields, because the same watcher instance is
        // registered on each of them in bindListeners.
        private int emptyCount = 0;

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            // beforeTextChanged sees the text as it was before the edit, so the counter rises when
            // a field that was empty is about to change, and the button is enabled only at the
            // moment the counter reaches exactly 6.
            if (TextUtils.isEmpty(sequence)) {
                ++emptyCount;
                if (emptyCount == 6) {
                    setSubmitEnabled(true);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged sees the new text, so clearing a field lowers the counter and disables
            // the submit button at once.
            if (TextUtils.isEmpty(s)) {
                --emptyCount;
                setSubmitEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Sends the current token, the phone digits and the typed captcha; on success the
     * REQ_CAPTCHA_CHECK branch takes the returned captcha_key and calls requestSmsCode with it.
     */
    private void verifyGraphicCaptcha(String captchaInput) {
        reqGet("https://mapi.learning.example/teacher/user/checkcaptcha", new String[]{"token", "phone", "captcha"},
                new String[]{captchaToken, phoneEt.getPhoneNumber(), captchaInput},
                REQ_CAPTCHA_CHECK, this, true);
    }

    /**
     * The progress message is set before validation, and the request is only sent if every check
     * passes.
     */
    private void submitSignUp() {
        setProgressDialogMessage("发送中");
        String schoolName = schoolEt.getText().toString().trim();
        String realName = nameEt.getText().toString();
        String phoneNumber = phoneEt.getPhoneNumber();
        String code = codeEt.getText().toString().trim();

        // Checks run in this order: name and school not blank, then the phone pattern, then a
        // non-empty code. The school is trimmed in the payload, but the name is sent as typed.
        if (!TextUtils.isEmpty(realName.trim()) && !TextUtils.isEmpty(schoolName.trim())) {
            // The pattern needs exactly 11 digits starting with 1: "13800138000" passes, while
            // "23800138000" or a 10-digit number gets the wrong-phone toast.
            if (phoneNumber.length() != 0 && phoneNumber.matches("^1[0-9]{10}$")) {
                if (code.isEmpty()) {
                    ToastUtils.showCustomToast(activity, "请输入验证码");
                    return;
                }
                // provinceId, cityId, districtId and schoolId are inherited fields filled by the
                // area and school pickers, or schoolId is set to "0" in free-text mode by
                // initView.
                reqPost("https://mapi.learning.example/teacher/crm/commitRegisterInfo", new String[]{
                                "provinceId", "cityId", "countyId", "schoolName",
                                "schoolId", "realName", "phone", "time", "vertifyCode"},
                        new String[]{provinceId, cityId, districtId, schoolName, schoolId,
                                realName, phoneNumber, String.valueOf(selectedPeriodCode), code},
                        REQ_SIGN_UP, this, true);
            } else {
                ToastUtils.showCustomToast(activity, "请输入正确的手机号");
            }
        } else {
            ToastUtils.showCustomToast(activity, "输入内容不得为空");
        }
    }

    private void dismissGraphicDialog() {
        if (graphicDialog != null) {
            graphicDialog.dismiss();
        }
    }

    /**
     * The captcha_key proves the graphic check passed. The success branch for REQ_SMS_CODE closes
     * the captcha dialog and starts the resend countdown.
     */
    private void requestSmsCode(String captchaKey) {
        setProgressDialogMessage("发送中");
        reqPost("https://mapi.learning.example/teacher/login/getcode", new String[]{"tel", "codeType", "captcha_key"},
                new String[]{phoneEt.getPhoneNumber(), "register_help", captchaKey},
                REQ_SMS_CODE, this, true);
    }

    /**
     * Fetches the captcha image for captchaToken through RxHttps and converts the body to a
     * Bitmap. onStart shows the progress dialog only when showLoading is true, and onComplete
     * dismisses it. A null bitmap or an error clears the token, so the next refresh starts again
     * from a new token.
     */
    private void loadGraphicCaptcha(final boolean showLoading) {
        ((Observable<Bitmap>) ((GetRequest) ((GetRequest) RxHttps.getInstance()
                .get("https://mapi.learning.example/teacher/user/createcaptcha")
                .params("token", captchaToken, new boolean[0]))
                .converter(new BitmapConverter() {
                }))
                .adapt(new RxObservableBodyCallAdapterFactory<Bitmap>()))
                .compose(RxUtils.apply())
                .subscribe(new RxObserver<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {
                super.onNext(bitmap);
                if (bitmap != null) {
                    // The dialog is created on first use, so it must be shown before the image is
                    // set on it.
                    showGraphicDialog();
                    graphicDialog.setGraphicImage(bitmap);
                } else {
                    captchaToken = null;
                    ToastUtils.showToastAtPosition(activity, "获取图形码无效", true);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissProgressDialog(REQ_CAPTCHA_IMAGE);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                captchaToken = null;
                ToastUtils.showToastAtPosition(activity, "获取图形码失败", true);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (showLoading) {
                    showProgressDialog(REQ_CAPTCHA_IMAGE);
                }
            }
        });
    }

    /**
     * Takes no parameters; showLoading is false when called from the dialog's refresh, so no
     * second progress dialog appears over the captcha dialog.
     */
    private void requestCaptchaToken(boolean showLoading) {
        reqGet("https://mapi.learning.example/teacher/user/getcaptchatoken", new String[0], new String[0],
                REQ_CAPTCHA_TOKEN, this, showLoading);
    }

    private void bindListeners() {
        // The same watcher goes on all six inputs so that its shared counter can track the whole
        // form.
        areaEt.addTextChangedListener(fieldWatcher);
        schoolEt.addTextChangedListener(fieldWatcher);
        phoneEt.addTextChangedListener(fieldWatcher);
        periodEt.addTextChangedListener(fieldWatcher);
        nameEt.addTextChangedListener(fieldWatcher);
        codeEt.addTextChangedListener(fieldWatcher);

        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        areaEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Area loading is done by the base activity, which reports the chosen text back
                // through onAreaSelected.
                loadAreas(true);
            }
        });

        periodEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListUtils.hideKeyboard(activity);
                showPeriodPicker();
            }
        });

        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty, valid phone starts the chain at the token request; each failed
                // check just shows a toast.
                if (phoneEt.getPhoneNumber().isEmpty()) {
                    ToastUtils.showToast(SignUpAdvisoryAct.this, "请先输入您的手机号码");
                } else if (!DeviceUtils.isPhoneValid(phoneEt.getPhoneNumber())) {
                    ToastUtils.showToast(SignUpAdvisoryAct.this, "请输入正确的手机号");
                } else {
                    requestCaptchaToken(true);
                }
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes focus away from the edit fields before their text is read for submission.
                btnSignUp.requestFocus();
                submitSignUp();
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListUtils.hideKeyboard(activity);
            }
        });

        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListUtils.hideKeyboard(activity);
                onBack();
            }
        });
    }

    /**
     * Elapsed age is in whole seconds. A token fetched 301 s ago gives 301 > 300, so a new token
     * is requested; at 300 s or less the existing token is reused for a new image.
     */
    private void onGraphicRefresh(View v) {
        long elapsed = (System.currentTimeMillis() - captchaTime) / 1000;
        Log.i(tag, "showGraphicDialog: ====>" + elapsed);
        // token 超过 300 秒或不存在时重新获取
        if (captchaToken == null || elapsed > 300) {
            requestCaptchaToken(false);
        } else {
            loadGraphicCaptcha(false);
        }
    }

    private void onGraphicConfirm(View v) {
        // graphicDialog is non-null here because this listener is only attached from
        // showGraphicDialog.
        verifyGraphicCaptcha(graphicDialog.getInputText());
    }

    private void setSubmitEnabled(boolean enabled) {
        btnSignUp.setClickable(enabled);
        btnSignUp.setEnabled(enabled);
    }

    @SuppressLint("SetTextI18n")
    private void setCodeButtonState(boolean initial) {
        if (initial) {
            ButtonStyleUtils.applyStateStyleWithStroke(activity, btnCode,
                    R.color.login_btn_bg, R.color.login_btn_bg,
                    R.color.white, R.color.white, 39f, 1,
                    R.color.login_btn_bg, R.color.login_btn_bg);
            btnCode.setText("获取验证码");
            btnCode.setClickable(true);
        } else {
            ButtonStyleUtils.applyStateStyle(activity, btnCode,
                    R.color.text_gray_9, R.color.text_gray_9,
                    R.color.disable_gray, R.color.disable_gray, 39f);
            btnCode.setClickable(false);
            btnCode.setText("重新发送(60s)");
            // Ticks every 1000 ms for 60000 ms in total; onTick uses integer division, so 45500 ms
            // left shows "重新发送(45s)".
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onFinish() {
                    btnCode.setText("重新发送(0s)");
                    ButtonStyleUtils.applyStateStyleWithStroke(activity, btnCode,
                            R.color.login_btn_bg, R.color.login_btn_bg,
                            R.color.white, R.color.white, 39f, 1,
                            R.color.login_btn_bg, R.color.login_btn_bg);
                    btnCode.setText("获取验证码");
                    btnCode.setClickable(true);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    btnCode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
                }
            }.start();
        }
    }

    /**
     * Built once and reused on later calls, so the refresh and confirm listeners are attached only
     * once.
     */
    private void showGraphicDialog() {
        if (graphicDialog == null) {
            graphicDialog = new GraphicVerificationDialog(activity);
            graphicDialog.setRefreshListener(v -> onGraphicRefresh(v));
            graphicDialog.setConfirmListener(v -> onGraphicConfirm(v));
        }
        graphicDialog.show();
    }

    private void showPeriodPicker() {
        // Example: choosing 周末 (index 2) and 上午 (index 1) gives (2+1)*10 + (1+1) = 32, and the
        // field shows "周末 - 上午".
        OptionsPickerBuilder builder = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // 十位为日期类型序号，个位为时段序号（均从 1 开始）
                selectedPeriodCode = (options1 + 1) * 10 + (options2 + 1);
                periodEt.setText(workDayOptions.get(options1) + " - " + periodOptions.get(options2));
            }
        });
        builder.setSubmitText("完成");
        builder.setSubmitColor(Color.rgb(0, 193, 138));
        builder.setCancelColor(Color.rgb(0, 193, 138));
        com.bigkoo.pickerview.view.OptionsPickerView picker = builder.build();
        // Passing null as the third list makes a two-column picker; both lists must already be
        // filled by setupData, which onCreate runs before any click can happen.
        picker.setNPicker(workDayOptions, periodOptions, null);
        picker.show();
    }

    /**
     * Must run before bindListeners, because the listeners are attached to the views found here.
     */
    private void initView() {
        areaEt = findViewById(R.id.et_sign_up_area);
        schoolEt = findViewById(R.id.et_sign_up_school);
        nameEt = findViewById(R.id.et_sign_up_name);
        phoneEt = findViewById(R.id.et_sign_up_phone);
        periodEt = findViewById(R.id.et_sign_up_period);
        btnSignUp = findViewById(R.id.btn_sign_up);
        callView = findViewById(R.id.sign_up_call);
        rootLayout = findViewById(R.id.ll_sign_up_root);

        phoneEt.setPhoneNumberMode(true);
        TextView tipView = findViewById(R.id.tv_tip);
        tipView.setFocusable(true);
        tipView.setFocusableInTouchMode(true);
        // The tip text takes the initial focus, so no edit field holds focus when the screen
        // opens.
        tipView.requestFocus();

        codeEt = findViewById(R.id.et_sign_up_code);
        btnCode = findViewById(R.id.btn_sign_up_code);
        setCodeButtonState(true);

        setTitleBarColor(Color.WHITE);

        // showNoSchoolTip is set from the intent in onCreate. When true, the school must be picked
        // from a list, so typing is disabled. When false, the school is typed freely with schoolId
        // fixed to "0" and the picker arrow hidden.
        if (showNoSchoolTip) {
            tipView.setText("请仔细核对自己的真实信息并进行填写，信息确认后则无法修改～");
            callView.setVisibility(View.GONE);
            schoolEt.setHint("请选择");
            schoolEt.setFocusable(false);
            setTitleTextWithColor(true, "立即注册", Color.BLACK);
            setTitleLeftIcon(true, R.drawable.close_new_selector);
            schoolEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSchools();
                }
            });
        } else {
            schoolId = "0";
            schoolEt.setFocusable(true);
            schoolEt.setHint("请输入");
            ImageView arrow = findViewById(R.id.iv_school_arrow);
            arrow.setVisibility(View.GONE);
            setTitleTextWithColor(true, "注册帮助", Color.BLACK);
            setTitleLeftIcon(true, R.drawable.close_new_selector);
        }
    }

    /**
     * Cancels the countdown first so that it stops updating the button after the screen is
     * finished, then plays the slide-down exit animation.
     */
    private void onBack() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_slide_out_bottom);
    }

    /**
     * The string order here is the index order behind selectedPeriodCode; submit starts disabled
     * until the field watcher enables it.
     */
    private void setupData() {
        workDayOptions.add("工作日／周末");
        workDayOptions.add("工作日");
        workDayOptions.add("周末");
        periodOptions.add("全天");
        periodOptions.add("上午");
        periodOptions.add("下午");
        periodOptions.add("晚上");
        setSubmitEnabled(false);
    }

    /**
     * The extra key "isHaveSchool" must match the key that onCreate reads back.
     */
    public static void startAct(Activity activity, boolean showNoSchoolTip) {
        Intent intent = new Intent(activity, SignUpAdvisoryAct.class);
        intent.putExtra("isHaveSchool", showNoSchoolTip);
        activity.startActivity(intent);
    }

    /**
     * Base-class hook when school picking is cancelled: it opens a new instance of this screen in
     * free-text school mode, while this instance stays open.
     */
    @Override
    protected void onSchoolPickerCancel() {
        startAct(activity, false);
    }

    @Override
    protected void onAreaSelected(String area) {
        // The school depends on the area, so it is cleared only when a non-empty area is replaced
        // by a different one; for example, changing from one area to another clears the school,
        // while a first selection or picking the same area keeps it.
        if (!areaEt.getText().toString().equals("") && !area.equals(areaEt.getText().toString())) {
            schoolEt.setText("");
        }
        areaEt.setText(area);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_advisory_new);
        // Must be read before initView, because initView branches on this flag.
        showNoSchoolTip = getIntent().getBooleanExtra("isHaveSchool", false);

        overridePendingTransition(R.anim.activity_slide_in_bottom, android.R.anim.fade_out);
        initView();
        bindListeners();
        setupData();

        keyboardHelper = new KeyboardMonitor(this);
        final int keyboardOffset = DensityUtils.dp2px(activity, KEYBOARD_OFFSET_DP);
        keyboardHelper.setOnKeyboardChangeListener(new KeyboardMonitor.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean visible, int height) {
                if (visible) {
                    // The offset is fixed and does not use the reported keyboard height.
                    rootLayout.animate().translationY(-keyboardOffset);
                } else {
                    rootLayout.animate().translationY(0);
                }
            }
        });
    }

    /**
     * Cancels the countdown and removes the keyboard monitor's layout listener so that neither
     * outlives this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (keyboardHelper != null) {
            keyboardHelper.unregisterLayoutListener();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs onBack, but the event is still passed on to the base handler
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReqFailure(int code, String reason, int receive) {
        // Every failure, whatever the request code, only shows the reason text, so the captcha
        // dialog and countdown keep their current state.
        ToastUtils.showCustomToast(activity, reason);
    }

    @Override
    public void onReqSuccess(String data, int code) {
        switch (code) {
            case REQ_CAPTCHA_TOKEN:
                GraphicTokenEntity tokenEntity = JsonUtils.parseObject(data, GraphicTokenEntity.class);
                if (tokenEntity != null && !TextUtils.isEmpty(tokenEntity.getToken())) {
                    // The timestamp is taken together with the token so that onGraphicRefresh can
                    // judge its 300-second age.
                    captchaTime = System.currentTimeMillis();
                    captchaToken = tokenEntity.getToken();
                    loadGraphicCaptcha(true);
                } else {
                    ToastUtils.showToastAtPosition(activity, "获取图形码Token失败", true);
                }
                break;
            case REQ_CAPTCHA_CHECK:
                GraphicCheckEntity checkEntity = JsonUtils.parseObject(data, GraphicCheckEntity.class);
                // A missing key means the typed captcha was rejected; the dialog stays open so the
                // user can retry or refresh.
                if (checkEntity == null || TextUtils.isEmpty(checkEntity.getCaptcha_key())) {
                    ToastUtils.showToastAtPosition(activity, "图形验证码错误", true);
                } else {
                    requestSmsCode(checkEntity.getCaptcha_key());
                }
                break;
            case REQ_SMS_CODE:
                dismissGraphicDialog();
                setCodeButtonState(false);
                break;
            case REQ_SIGN_UP:
                SignUpBean signUpBean = JsonUtils.parseObject(data, SignUpBean.class);
                // The result dialog appears only when the response has a non-empty title;
                // otherwise a successful submit shows nothing.
                if (signUpBean != null && signUpBean.getTitle() != null
                        && !TextUtils.isEmpty(signUpBean.getTitle())) {
                    final OneBtnDialog dialog = new OneBtnDialog(activity);
                    dialog.setTitleText(signUpBean.getTitle());
                    dialog.setContentText(signUpBean.getMsg());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setConfirmText("知道了");
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            onBack();
                            // Also finishes any other instance of this screen on the stack, such
                            // as one opened by onSchoolPickerCancel or showNoSchoolDialog.
                            ActivityStack.getInstance().finishActivity(SignUpAdvisoryAct.class);
                        }
                    });
                    dialog.show();
                }
                break;
        }
        // The base handler runs after every code, including those not handled by the switch.
        super.onReqSuccess(data, code);
    }

    @Override
    protected void onSchoolSelected(String schoolName) {
        schoolEt.setText(schoolName);
    }

    @Override
    protected void showNoSchoolDialog() {
        final TwoBtnDialog dialog = new TwoBtnDialog(activity);
        dialog.setTitleText("该地区暂无签约学校");
        dialog.setContent("欢迎咨询 400-000-0000");
        dialog.setConfirmText("去反馈");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startAct(activity, false);
            }
        });
        dialog.show();
    }
}
