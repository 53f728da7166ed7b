/*
 * Fast-login screen. It fills the account and a placeholder password from saved fast-login info
 * and posts credentials (request 1002). It also offers tourist login (1008), a conditional update
 * check (1013), and links to password recovery, real-name login, sign-up and scanning.
 * passwordCleared and savedAccountInfo together decide whether the stored password value or a
 * fresh MD5 of the typed text is sent. One TextWatcher shared by both fields counts empty fields
 * to enable the login button. GradeCodes.oauthLogin and isTourist control which buttons onResume
 * shows, what the back key closes and whether onStart jumps to MainActivity.
 */
package com.lanvifen.intelligence.teachers.act.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.authorlogin.ScanActivity;
import com.lanvifen.intelligence.teachers.act.login.pwd.RetrievePasswordAct;
import com.lanvifen.intelligence.teachers.base.BaseAndroidWebViewAct;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.Md5Utils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.update.UpdateChecker;
import com.lanvifen.intelligence.teachers.widget.ClearEditText;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.zhuge.GradeCodes;
import com.zhuge.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 快速登录
 */

public class LoginMainAct extends NetWorkAct implements View.OnClickListener, NetWorkAct.ReqCallback {
    private boolean isTourist = false;
    private View lineView;
    private View scanLineView;
    private ClearEditText accountInput;
    private ClearEditText passwordInput;
    private TextView loginButton;
    private TextView touristButton;
    private TextView signUpButton;
    private RelativeLayout rootLayout;
    /**
     * Built only after a 1002 success: account, password value, then length entry, in that order,
     * and passed to LoginHelper.loginFast.
     */
    private final List<String> loginParams = new ArrayList<>();//登录所需参数
    private CheckBox privacyCheckBox; //隐私
    /**
     * Indexes used here: 0 is the account, 1 is sent as the password value as-is, and 2 is reused
     * as the length entry. It is replaced in setupData by SpUtils.getFastLoginInfo, which may
     * return null or an empty list.
     */
    private List<String> savedAccountInfo = new ArrayList<>();//保存的账号信息 手机号、密码、长度
    /**
     * False means the password box still shows the placeholder and savedAccountInfo.get(1) is
     * sent. True means the typed text is hashed and sent instead.
     */
    private boolean passwordCleared = false;

    /**
     * Shown when a request fails with status 10017. Dismissal only happens through its two
     * buttons, because cancel-on-back and outside touches are turned off.
     */
    private void showAccountNotFoundDialog() {
        final TwoBtnDialog dialog = new TwoBtnDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("该账号不存在，如有疑问，可以联系客服咨询");
        // The confirm button dismisses the dialog and opens the dialer with the number prefilled.
        // It does not place the call.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelText("我知道了");
        dialog.setConfirmText("联系客服");
        dialog.show();
    }

    /**
     * 检查更新
     */
    private void checkAppUpdate() {
        // Runs only when the launching Intent sets needCheckUpdate. The response comes back as
        // request 1013 in onReqSuccess.
        if (getIntent().getBooleanExtra("needCheckUpdate", false)) {
            String deviceToken = DeviceUtils.getDeviceToken(activity);
            String[] tags = new String[]{"channel", "app_type", "v"};
            String[] values = new String[]{deviceToken, "teacher", "1.0"};
            reqPost("https://mapi.app.example/comm/index/checkupdate", tags, values, 1013, LoginMainAct.this, false);
        }
    }

    /**
     * 游客进入需要传参数
     */
    private void readTouristExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isTourist = bundle.getBoolean("isTourist", false);
        }
    }

    /**
     * Turns two character ranges of the login_privacy string into links that open the web-view
     * activity. The offsets 7–13 and 14–20 are fixed, so editing that string's text means moving
     * them too.
     */
    private void setupPrivacyText(TextView tvPrivacy) {
        // A transparent highlight stops the tapped link from being painted with a selection
        // colour.
        tvPrivacy.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // 创建一个 SpannableStringBuilder对象
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(getResources().getText(R.string.login_privacy));
        //设置点击（User Agreement）后的操作
        sp.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(@NonNull View widget) {
                           Intent intent = new Intent(LoginMainAct.this, BaseAndroidWebViewAct.class);
                           intent.putExtra("url", "https://mapi.app.example/teacher/login/article");
                           startActivity(intent);
                       }

                       @Override
                       public void updateDrawState(@NonNull TextPaint ds) {
                           //去除下划线
                           ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                           ds.setUnderlineText(false);
                       }
                   }, 7,
                13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置点击(Privacy Policy)后的操作
        sp.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(@NonNull View widget) {
                           Intent intent = new Intent(LoginMainAct.this, BaseAndroidWebViewAct.class);
                           intent.putExtra("url", "https://mapi.app.example/teacher/login/teaprivacy");
                           startActivity(intent);
                       }

                       @Override
                       public void updateDrawState(@NonNull TextPaint ds) {
                           //去除下划线
                           ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                           ds.setUnderlineText(false);
                       }
                   }, 14,
                20,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置点击
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(sp);
    }

    private void setLoginButtonEnabled(Boolean enable) {
        loginButton.setEnabled(enable);
        loginButton.setClickable(enable);
    }

    // 监听输入
    private final TextWatcher inputWatcher = new TextWatcher() {
        // Shared by both input fields. It counts transitions out of an empty field. Example: both
        // empty, typing in the account brings it to 1, typing in the password brings it to 2 and
        // enables the button; clearing either field brings it back to 1 and disables it.
        private int changeCount = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // s is the text before the change, so the counter rises only when a field goes from
            // empty to non-empty.
            if (TextUtils.isEmpty(s)) {
                changeCount++;
                if (changeCount == 2) {
                    // 启用登录按钮
                    setLoginButtonEnabled(true);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the text after the change, so an empty result means a field was just cleared.
            if (TextUtils.isEmpty(s)) {
                // 设置登录按钮灰色
                changeCount--;
                setLoginButtonEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 游客接口
     */
    private void loginAsTourist() {
        setProgressDialogMessage("登录中");
        // Tourist login posts fixed values for name, password hash, school id and school name
        // along with this device's id and model. The reply comes back as request 1008.
        String[] tags = new String[]{"realName", "password", "schoolId", "schoolName", "deviceToken", "driverType"};
        String[] values = new String[]{"游客", Md5Utils.md5("88888888"), "4638", "励志学校",
                DeviceUtils.getDeviceId(getApplicationContext()), Build.MODEL};
        reqPost("https://mapi.app.example/teacher/login/slogin", tags, values, 1008, LoginMainAct.this, true);
    }

    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.ll_login_main);
        accountInput = (ClearEditText) findViewById(R.id.et_fast_login_account);
        passwordInput = (ClearEditText) findViewById(R.id.et_fast_login_password);
        loginButton = (TextView) findViewById(R.id.btn_login);
        TextView retrievePwdButton = (TextView) findViewById(R.id.tv_forget_pwd);
        touristButton = (TextView) findViewById(R.id.tv_tourist);
        TextView fastToRealButton = (TextView) findViewById(R.id.tv_fast_to_real);
        signUpButton = findViewById(R.id.tv_sign_up);
        lineView = findViewById(R.id.view_line);
        TextView scanIcon = findViewById(R.id.tv_scan);
        scanLineView = findViewById(R.id.view_line_scan);
        loginButton.setOnClickListener(this);
        retrievePwdButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        fastToRealButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        touristButton.setOnClickListener(this);

        // 监听手机号输入框事件, 若改变手机号清空密码框
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any change to the account, including setText from saved info in setupData, empties
            // the password box and marks it cleared, so a typed password is never paired with a
            // different account.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //清空密码
                passwordInput.setText("");
                passwordCleared = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 隐私
        TextView privatePolicy = (TextView) findViewById(R.id.private_content);
        privacyCheckBox = (CheckBox) findViewById(R.id.checkbox_pri);
        setupPrivacyText(privatePolicy);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // 快速登录
                if (privacyCheckBox.isChecked()) {
                    setProgressDialogMessage("登录中");
                    String[] tags = new String[]{"username", "password", "deviceToken", "driverType"};
                    //判断有无清空输入框
                    String[] values;
                    // The placeholder in the box is not the real password, so while it has not
                    // been cleared the stored value at index 1 is sent in place of the box's text.
                    if (!passwordCleared) {
                        //未清空，原密码
                        values = new String[]{accountInput.getText().toString().trim(), savedAccountInfo.get(1)
                                , DeviceUtils.getDeviceId(getApplicationContext()), Build.MODEL};
                    } else {
                        //新密码
                        values = new String[]{accountInput.getText().toString().trim(), Md5Utils.md5(passwordInput
                                .getText().toString().trim()), DeviceUtils.getDeviceId(getApplicationContext()), Build.MODEL};
                    }
                    reqPost("https://mapi.app.example/teacher/login/login", tags, values, 1002, LoginMainAct.this, true);
                } else {
                    ToastUtils.showToast(activity, "请先阅读并勾选协议政策");
                }
                break;
            case R.id.tv_forget_pwd:
                // 忘记密码
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token is taken from touristButton, but any view attached to this
                // window would do to hide the keyboard.
                imm.hideSoftInputFromWindow(touristButton.getWindowToken(), 0);
                Intent intent = new Intent(LoginMainAct.this, RetrievePasswordAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_slide_in_bottom, android.R.anim.fade_out);
                break;
            case R.id.tv_tourist:
                // 游客后台接口登录
                if (privacyCheckBox.isChecked()) {
                    loginAsTourist();
                } else {
                    ToastUtils.showToast(activity, "请先阅读并勾选协议政策");
                }
                break;
            case R.id.ll_login_main:
                // 点击空白区域 隐藏键盘
                InputMethodManager imm1 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(touristButton.getWindowToken(), 0);
                break;
            case R.id.tv_fast_to_real:
                //密码登录
                Intent intent1 = new Intent(LoginMainAct.this, RealNameLoginAct.class);
                intent1.putExtra("isTourist", isTourist);
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                finish();
                break;
            case R.id.tv_sign_up:
                SignUpAdvisoryAct.startAct(activity  , true);
                overridePendingTransition(R.anim.activity_slide_in_bottom, android.R.anim.fade_out);
                break;
            case R.id.tv_scan:
                if (privacyCheckBox.isChecked()) {
                    Intent intent2 = new Intent(LoginMainAct.this, ScanActivity.class);
                    startActivity(intent2);
                } else {
                    ToastUtils.showToast(activity, "请先阅读并勾选协议政策");
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_main);
        readTouristExtra();
        initViews();
        setupData();
        checkAppUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back consumes the event. In oauth or tourist mode only this screen closes; otherwise
            // every activity in ActivityStack is finished, which leaves the app.
            if (GradeCodes.oauthLogin) {
                finish();
            } else {
                if (isTourist) {
                    finish();
                } else {
                    ActivityStack.getInstance().finishAll();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before readTouristExtra, or the old Intent's flag would be read.
        // onResume then applies the new flag to the buttons.
        setIntent(intent);
        readTouristExtra();
    }

    @Override
    public void onReqFailure(int status, String msg, int what) {
        //账号不存在
        if (status == 10017) {
            showAccountNotFoundDialog();
        } else if (what == 1009 || what == 1010) {
            return;
        } else {
            ToastUtils.showToast(activity, msg);
        }
    }

    @Override
    public void onReqSuccess(String result, int what) {
        switch (what) {
            case 1002:
                // 存储账号密码
                loginParams.add(accountInput.getText().toString().trim());
                //判断有无清空输入框
                if (!passwordCleared) {
                    loginParams.add(savedAccountInfo.get(1));
                    loginParams.add(savedAccountInfo.get(2));
                } else {
                    loginParams.add(Md5Utils.md5(passwordInput.getText().toString().trim()));
                    loginParams.add("" + passwordInput.getText().length());
                }
                // 登录
                LoginHelper.loginFast(activity, result, loginParams, isTourist);
                finish();
                break;
            case 1008:
                //游客清空快速登录
                SpUtils.saveFastLoginInfo(activity, null);
                ActivityStack.getInstance().finishActivity(MainActivity.class);
                LoginHelper.loginTourist(activity, result);
                finish();
                break;
            case 1013: {
                // The update checker only runs when the response is longer than 30 characters;
                // shorter replies are ignored.
                if (result.length() > 30) {
                    UpdateChecker mChecker = new UpdateChecker(LoginMainAct.this, result);
                    mChecker.checkUpdate();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //检查是否开启审核
        if (GradeCodes.oauthLogin) {
            touristButton.setVisibility(View.GONE);
            scanLineView.setVisibility(View.GONE);
        } else {
            touristButton.setVisibility(View.VISIBLE);
            scanLineView.setVisibility(View.VISIBLE);
            if (isTourist) {
                signUpButton.setVisibility(View.GONE);
                touristButton.setVisibility(View.GONE);
                scanLineView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                setTitleLeftIcon(true, R.drawable.close_new_black);
            } else {
                setTitleLeftIcon(false, R.drawable.close_new_black);
                signUpButton.setVisibility(View.VISIBLE);
                touristButton.setVisibility(View.VISIBLE);
                scanLineView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            }
        }
        immersionBar.navigationBarEnable(false);
        immersionBar.statusBarColorInt(Color.WHITE);
        immersionBar.titleBar(R.id.custom_title_bar);
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean isLogin = SpUtils.isLoggedIn(activity);
        if (GradeCodes.oauthLogin) {
            // closeOnStart is reset before finishing, so it closes this screen on a single start
            // only.
            if (GradeCodes.closeOnStart) {
                GradeCodes.closeOnStart = false;
                finish();
            }
        }
        if (!isTourist) {
            // The jump to MainActivity is skipped for tourists and in oauth mode, even when
            // SpUtils reports a logged-in session.
            if (isLogin && !GradeCodes.oauthLogin) {
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    protected void setupData() {
        //初始化按钮为灰色
        setLoginButtonEnabled(false);
        // 监听输入事件
        accountInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        // 读取是否存有账号密码
        savedAccountInfo = SpUtils.getFastLoginInfo(activity);
        //有存储账号
        if (savedAccountInfo != null && savedAccountInfo.size() != 0) {
            //设置手机号码
            if (!TextUtils.isEmpty(savedAccountInfo.get(0))) {
                accountInput.setText(savedAccountInfo.get(0));
            }
            //设置密码
            if (!TextUtils.isEmpty(savedAccountInfo.get(1))) {
                // "000000" only fills the box; the saved index-1 value is what gets sent while
                // passwordCleared stays false.
                passwordInput.setText("000000");
                passwordCleared = false;
            } else {
                passwordCleared = true;
            }
        }
        // 输入密码框焦点监听
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (isFocused) {
                    //有输入内容
                    if (!passwordInput.getText().toString().isEmpty()) {
                        passwordInput.setText("");
                        passwordCleared = true;
                    }
                }
            }
        });
        //返回事件
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
