/*
 * Drives the real-name teacher login screen. The user picks a region and school through other
 * screens, enters a name and password, and must tick the agreement box before any login request is
 * sent. Saved account data from SpUtils prefill the form as a seven-entry list (region, school
 * text, name, school id, county id, school name, password hash), and fillLoginParams rebuilds that
 * same layout for ChooseAccountAct or LoginHelper. The passwordEdited flag decides whether the
 * saved hash or an MD5 of the typed password is sent; editing the school or name clears the
 * password and sets the flag. Replies arrive in onReqSuccess keyed by request code: 1003 for
 * real-name login, 1008 for tourist login and 1013 for the update check.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.authorlogin.ScanActivity;
import com.lanvifen.intelligence.teachers.act.login.pwd.RetrievePasswordAct;
import com.lanvifen.intelligence.teachers.base.BaseAndroidWebViewAct;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.base.SelectBaseActivity;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.entity.DittoTeacherEntity;
import com.lanvifen.intelligence.teachers.entity.LoginSchoolEntity;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.Md5Utils;
import com.lanvifen.intelligence.teachers.utils.PermissionUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.KeyboardMonitor;
import com.lanvifen.intelligence.teachers.utils.update.UpdateChecker;
import com.lanvifen.intelligence.teachers.widget.ClearEditText;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.zhuge.GradeCodes;
import com.zhuge.LoginHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录的Activity
 */

public class RealNameLoginAct extends SelectBaseActivity implements View.OnClickListener, NetWorkAct.ReqCallback, PermissionUtils.PermissionCallback {
    private RelativeLayout rootLayout;
    private EditText schoolEdit;
    private ClearEditText nameEdit;
    private ClearEditText passwordEdit;
    private TextView loginButton;
    private View scanLineView;
    private TextView signUpView;
    private View touristLine;
    private TextView touristView;
    private CheckBox agreementCheckBox;
    /**
     * Raw update-check reply, kept once it is longer than 30 characters; while it is non-null,
     * checkForUpdate sends no new request.
     */
    private String updateInfo;
    /**
     * Read from the isTourist extra in onCreate. It changes back-key behaviour, which entry points
     * are visible, whether onStart redirects to MainActivity, and whether MainActivity is finished
     * after a real login.
     */
    private boolean isTourist;
    private KeyboardMonitor keyboardHelper;
    /**
     * Replaced in setupData by the saved list; index 6 holds the password hash, which is read
     * whenever passwordEdited is false.
     */
    private List<String> accountInfo = new ArrayList<>();

    /**
     * Handles login replies whose status is 1. The nested data object's intend code picks the
     * branch: 10001 opens the account chooser, 10017 shows the missing-account dialog, and any
     * other code only toasts error_msg.
     */
    private void handleAccountResponse(String response, List<String> accountMsg) {
        try {
            JSONObject object = new JSONObject(response).getJSONObject("data");
            if (object.getInt("intend") == 10001) {
                ToastUtils.showToast(activity, object.getString("error_msg"));
                JSONArray nameList = object.getJSONArray("overname");
                List<DittoTeacherEntity> teacherList = JsonUtils.parseJsonArray(nameList.toString(), DittoTeacherEntity.class);
                // accountMsg must be filled before it is put into the intent, because the chooser
                // receives it as the seven-entry account list.
                fillLoginParams(accountMsg);
                Intent intent = new Intent(activity, ChooseAccountAct.class);
                intent.putExtra("teacherList", (Serializable) teacherList);
                // Same rule as fillLoginParams, so this extra always equals entry 6 of accountMsg.
                if (!passwordEdited) {
                    intent.putExtra("password", accountInfo.get(6));
                } else {
                    intent.putExtra("password", Md5Utils.md5(passwordEdit.getText().toString()));
                }
                intent.putExtra("accountMsg", (Serializable) accountMsg);
                intent.putExtra("isTourist", isTourist);
                startActivity(intent);
            } else if (object.getInt("intend") == 10017) {
                showAccountMissingDialog();
            } else {
                ToastUtils.showToast(activity, object.getString("error_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, "数据解析失败");
        }
    }

    /**
     * Called for status 0 with the data object serialized back to a string. accountMsg is filled
     * first so LoginHelper.loginReal gets the full seven-entry account list.
     */
    private void onLoginSuccess(String data, List<String> accountMsg) {
        fillLoginParams(accountMsg);
        if (isTourist) {
            // A tourist reaches this screen on top of MainActivity, so that instance is closed
            // before the real login opens a new session.
            ActivityStack.getInstance().finishActivity(MainActivity.class);
        }
        LoginHelper.loginReal(activity, data, accountMsg, isTourist);
        finish();
    }

    private void hideKeyboard() {
        // Uses the root layout's window token, so the keyboard hides whichever field has focus.
        InputMethodManager am = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        am.hideSoftInputFromWindow(rootLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void readTouristFlag() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isTourist = bundle.getBoolean("isTourist", false);
        }
    }

    /**
     * Turns two character ranges of the login_privacy string into links, [7,13) and [14,20), each
     * opening BaseAndroidWebViewAct with its own URL. The offsets are fixed, so a change to that
     * string's text must move them too.
     */
    private void setupPrivacyLinks(TextView privacyTextView) {
        // A transparent highlight stops the tapped link from getting a coloured background.
        privacyTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(getResources().getText(R.string.login_privacy));
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RealNameLoginAct.this, BaseAndroidWebViewAct.class);
                intent.putExtra("url", "https://mapi.example/teacher/login/article");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                // The links are drawn in colorPrimary with no underline instead of the default
                // link style.
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RealNameLoginAct.this, BaseAndroidWebViewAct.class);
                intent.putExtra("url", "https://mapi.example/teacher/login/teaprivacy");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setText(spannable);
    }

    /**
     * Appends the seven entries in the order setupData reads them from SpUtils. It expects an
     * empty list, because entries added to a filled list would not sit at indices 0–6. Every
     * caller passes the new ArrayList made in onReqSuccess.
     */
    private void fillLoginParams(List<String> accountMsg) {
        accountMsg.add(regionText);
        accountMsg.add(schoolEdit.getText().toString());
        accountMsg.add(nameEdit.getText().toString());
        accountMsg.add(schoolId);
        accountMsg.add(countyId);
        accountMsg.add(schoolName);
        // When the password is untouched, the saved hash is reused as is; typed text is hashed
        // with Md5Utils.
        if (!passwordEdited) {
            accountMsg.add(accountInfo.get(6));
        } else {
            accountMsg.add(Md5Utils.md5(passwordEdit.getText().toString()));
        }
    }

    /**
     * Both enabled and clickable are set so the button neither looks active nor reacts while the
     * form is incomplete.
     */
    private void setLoginEnabled(Boolean aBoolean) {
        loginButton.setEnabled(aBoolean);
        loginButton.setClickable(aBoolean);
    }

    /**
     * False means the password field holds fixed filler text and the saved hash at accountInfo
     * index 6 is sent. True means the field's real text is hashed. Focusing a non-empty password
     * field, changing the school or name, or having no saved hash sets it to true.
     */
    private boolean passwordEdited = false;

    /**
     * One watcher and one counter are shared by the school, name and password fields. The counter
     * goes up when a field's text was empty before a change and down when it is empty after one;
     * reaching 3 enables login. Example: typing the first character into each of the three empty
     * fields counts 1, 2, 3 and enables the button. Deleting the password back to empty drops it
     * to 2 and disables it.
     */
    private final TextWatcher buttonStateWatcher = new TextWatcher() {
        private int emptyCount = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (TextUtils.isEmpty(s)) {
                emptyCount++;
                if (emptyCount == 3) {
                    setLoginEnabled(true);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                emptyCount--;
                // Any field becoming empty disables login at once, whatever the counter says.
                setLoginEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Attached to the school and name fields. Any change there wipes the password and marks it
     * edited, so the saved hash is not reused for a different school or name.
     */
    class PasswordResetWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This setText also fires buttonStateWatcher on the password field, which disables the
            // login button until a password is typed.
            passwordEdit.setText("");
            passwordEdited = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void initView() {
        rootLayout = findViewById(R.id.rl_login_main);
        schoolEdit = findViewById(R.id.et_real_login_school);
        nameEdit = findViewById(R.id.et_real_login_name);
        passwordEdit = findViewById(R.id.et_real_login_password);
        loginButton = findViewById(R.id.btn_login_real);
        TextView forgetView = findViewById(R.id.tv_forget_pwd_real);
        TextView loginFastView = findViewById(R.id.tv_login_fast);
        signUpView = findViewById(R.id.tv_sign_up);
        touristLine = findViewById(R.id.view_line);
        touristView = findViewById(R.id.tv_tourist);
        TextView scanView = findViewById(R.id.tv_scan);
        scanLineView = findViewById(R.id.view_line_scan);
        rootLayout.setOnClickListener(this);
        schoolEdit.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        loginFastView.setOnClickListener(this);
        signUpView.setOnClickListener(this);
        touristView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        schoolEdit.addTextChangedListener(buttonStateWatcher);
        nameEdit.addTextChangedListener(buttonStateWatcher);
        passwordEdit.addTextChangedListener(buttonStateWatcher);
        // Each field gets its own PasswordResetWatcher instance; the instances have no state, so
        // sharing one would behave the same.
        schoolEdit.addTextChangedListener(new PasswordResetWatcher());
        nameEdit.addTextChangedListener(new PasswordResetWatcher());
        keyboardHelper = new KeyboardMonitor(this);
        keyboardHelper.setOnKeyboardChangeListener(new KeyboardMonitor.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isShowing, int keyboardHeight) {
                if (isShowing) {
                    // Slides the whole layout up by the name field's Y position less 140 px, which
                    // puts that field about 140 px from the top. Example: a name field at y = 600
                    // gives translationY = -460.
                    rootLayout.animate().translationY(-nameEdit.getY() + 140);
                } else {
                    rootLayout.animate().translationY(0);
                }
            }
        });
        // The first focus on a prefilled password field clears the filler text and switches to
        // hashing what the user types. An empty field is left as it is.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!passwordEdit.getText().toString().isEmpty()) {
                        passwordEdit.setText("");
                        passwordEdited = true;
                    }
                }
            }
        });
        // Password recovery is hidden when GradeCodes.oauthLogin is set.
        if (GradeCodes.oauthLogin) {
            forgetView.setVisibility(View.GONE);
        }
        TextView addressView = findViewById(R.id.private_content);
        agreementCheckBox = findViewById(R.id.checkbox_pri);
        setupPrivacyLinks(addressView);
    }

    /**
     * Called after initView, because it writes into the views and fields that initView binds.
     */
    private void setupData() {
        setTitleBarColor(Color.WHITE);
        // The button starts disabled; buttonStateWatcher enables it once all three fields have
        // received text.
        setLoginEnabled(false);
        accountInfo = SpUtils.getRealAccount(activity);
        // Prefills only when a saved account exists and its region entry is non-empty.
        if (accountInfo.size() != 0 && !TextUtils.isEmpty(accountInfo.get(0))) {
            regionText = accountInfo.get(0);
            // Setting the school and name text fires PasswordResetWatcher, which clears the
            // password and sets passwordEdited. The password branch below runs afterwards, so it
            // decides the final state.
            schoolEdit.setText(accountInfo.get(1));
            nameEdit.setText(accountInfo.get(2));
            schoolId = accountInfo.get(3);
            countyId = accountInfo.get(4);
            schoolName = accountInfo.get(5);
            if (TextUtils.isEmpty(accountInfo.get(6))) {
                passwordEdit.setText("");
                passwordEdited = true;
            } else {
                // With a saved hash, six characters of filler keep the field non-empty and
                // passwordEdited stays false, so login sends accountInfo index 6 instead of
                // hashing this text.
                passwordEdit.setText("000000");
                passwordEdited = false;
            }
        }
        if (isTourist) {
            signUpView.setVisibility(View.GONE);
        }
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shown when the server returns intend 10017. Back and outside taps do nothing, so one of the
     * two buttons must be pressed.
     */
    private void showAccountMissingDialog() {
        final TwoBtnDialog dialog = new TwoBtnDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("该账号不存在，如有疑问，可以联系客服咨询");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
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
    private void checkForUpdate() {
        // Runs only when the caller asked for it, GradeCodes.updateDialogShowing is false, and no
        // update response has been stored yet.
        if (getIntent().getBooleanExtra("needCheckUpdate", false) && !GradeCodes.updateDialogShowing && updateInfo == null) {
            String device = DeviceUtils.getChannel(activity);
            reqPost("https://mapi.example/comm/index/checkupdate",
                    new String[]{"channel", "app_type", "v"},
                    new String[]{device, "teacher", "1.0"}, 1013, this, false);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Tourist login sends fixed credentials under request code 1008, whose reply goes
            // straight to LoginHelper.loginTourist.
            case R.id.tv_tourist:
                if (agreementCheckBox.isChecked()) {
                    setProgressDialogMessage("登录中");
                    isTourist = false;
                    reqPost("https://mapi.example/teacher/login/slogin",
                            new String[]{"realName", "password", "schoolId", "schoolName", "deviceToken", "driverType"},
                            new String[]{"游客", Md5Utils.md5("88888888"), "4638", "励志学校", DeviceUtils.getDeviceToken(getApplicationContext()), Build.MODEL}, 1008, this, true);
                } else {
                    ToastUtils.showToast(activity, "请先阅读并勾选协议政策");
                }
                break;
            case R.id.et_real_login_school:
                // When a county and region are already known, school selection opens directly;
                // otherwise the user picks a county first.
                if (ListUtils.isNotEmpty(countyId) && ListUtils.isNotEmpty(regionText)) {
                    SelectSchoolActivity.newIntent(activity, countyId, regionText);
                } else {
                    intent = new Intent(activity, SelectCountyActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_login_main:
                hideKeyboard();
                break;
            case R.id.btn_login_real:
                hideKeyboard();
                if (agreementCheckBox.isChecked()) {
                    setProgressDialogMessage("登录中");
                    String[] str;
                    // The password sent follows passwordEdited: the saved hash, or an MD5 of the
                    // typed text.
                    if (!passwordEdited) {
                        str = new String[]{nameEdit.getText().toString().trim(), accountInfo.get(6), schoolId, schoolName, DeviceUtils.getDeviceToken(getApplicationContext()), Build.MODEL};
                    } else {
                        str = new String[]{nameEdit.getText().toString(), Md5Utils.md5(passwordEdit.getText().toString()), schoolId, schoolName, DeviceUtils.getDeviceToken(getApplicationContext()), Build.MODEL};
                    }
                    // The 1003 reply is parsed in onReqSuccess, which branches on its status
                    // field.
                    reqPostUnTreatedResult("https://mapi.example/teacher/login/slogin",
                            new String[]{"realName", "password", "schoolId", "schoolName", "deviceToken", "driverType"},
                            str, 1003, this, true);
                } else {
                    ToastUtils.showToast(activity, "请先阅读并勾选协议政策");
                }
                break;
            case R.id.tv_forget_pwd_real:
                hideKeyboard();
                startActivity(new Intent(this, RetrievePasswordAct.class));
                overridePendingTransition(R.anim.activity_slide_in_bottom, android.R.anim.fade_out);
                break;
            case R.id.tv_login_fast:
                // Switches to LoginMainAct, carrying the tourist flag, and closes this screen.
                intent = new Intent(this, LoginMainAct.class);
                intent.putExtra("isTourist", isTourist);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_sign_up:
                // Opens SignUpAdvisoryAct with the boolean argument set to true.
                SignUpAdvisoryAct.startAct(activity, true);
                overridePendingTransition(R.anim.activity_slide_in_bottom, android.R.anim.fade_out);
                break;
            case R.id.tv_scan:
                if (agreementCheckBox.isChecked()) {
                    Intent intent2 = new Intent(this, ScanActivity.class);
                    startActivity(intent2);
                } else {
                    ToastUtils.showToast(activity, "请先阅读并勾选协议政策");
                }
                break;
        }
    }

    /**
     * readTouristFlag runs first, because setupData and the lifecycle callbacks after onCreate
     * read isTourist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_login);
        readTouristFlag();
        initView();
        setupData();
        checkForUpdate();
        // Registration pairs with the unregister in onDestroy; onMessageEvent receives school
        // choices only while the activity is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener so it no longer holds the destroyed activity's views.
        if (keyboardHelper != null) {
            keyboardHelper.unregisterLayoutListener();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes just this screen for GradeCodes.oauthLogin or tourists. Otherwise every
            // activity in ActivityStack is closed.
            if (GradeCodes.oauthLogin) {
                finish();
            } else if (isTourist) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.activity_slide_out_bottom);
            } else {
                ActivityStack.getInstance().finishAll();
            }
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread because it writes to schoolEdit. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSchoolEntity event) {
        if (event == null) {
            return;
        }
        regionText = event.getAreaName();
        countyId = event.getAreaId();
        schoolName = event.getName();
        schoolId = event.getId();
        // Setting the school text fires PasswordResetWatcher, so the password is cleared and must
        // be typed again for the new school.
        schoolEdit.setText(schoolName);
    }

    @Override
    public void onReqFailure(int code, String json, int reqCode) {
        // The failure text in json is shown to the user unchanged, for every request code.
        ToastUtils.showToast(activity, json);
    }

    @Override
    public void onReqSuccess(String json, int reqCode) {
        switch (reqCode) {
            case 1003:
                try {
                    JSONObject object = new JSONObject(json);
                    int status = object.getInt("status");
                    List<String> accountMsg = new ArrayList<>();
                    // Status 0 is success and status 1 needs further handling; other status values
                    // do nothing here.
                    if (status == 0) {
                        onLoginSuccess(object.getJSONObject("data").toString(), accountMsg);
                    } else if (status == 1) {
                        handleAccountResponse(json, accountMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, "数据解析失败");
                }
                break;
            case 1008:
                // Tourist login clears the saved real-name fields before handing the response to
                // LoginHelper.loginTourist.
                SpUtils.saveRealAccount(activity, null);
                LoginHelper.loginTourist(activity, json);
                finish();
                break;
            case 1013: {
                // Replies of 30 characters or fewer are taken to hold no update and are dropped.
                if (json.length() > 30) {
                    updateInfo = json;
                    new UpdateChecker(this, json).checkUpdate();
                }
                break;
            }
        }
        // The base class also receives every reply, after this method's own handling.
        super.onReqSuccess(json, reqCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is reapplied on every resume because isTourist and GradeCodes.oauthLogin decide
        // which entry points show.
        if (GradeCodes.oauthLogin) {
            scanLineView.setVisibility(View.GONE);
            touristView.setVisibility(View.GONE);
        } else if (isTourist) {
            signUpView.setVisibility(View.GONE);
            touristView.setVisibility(View.GONE);
            scanLineView.setVisibility(View.GONE);
            touristLine.setVisibility(View.GONE);
            setTitleLeftIcon(true, R.drawable.close_new_black);
        } else {
            setTitleLeftIcon(false, R.drawable.close_new_black);
            signUpView.setVisibility(View.VISIBLE);
            touristView.setVisibility(View.VISIBLE);
            scanLineView.setVisibility(View.VISIBLE);
            touristLine.setVisibility(View.VISIBLE);
        }
        // statusBarColorInt(-1) is 0xFFFFFFFF, opaque white, which matches the white title bar set
        // in setupData.
        immersionBar.navigationBarEnable(false)
                .statusBarColorInt(-1)
                .titleBar(R.id.custom_title_bar)
                .statusBarDarkFont(true, 0.5f).init();
    }

    /**
     * A user who is already logged in and not a tourist is sent straight to MainActivity, and this
     * screen closes. Tourists stay so they can switch to a real account.
     */
    @Override
    protected void onStart() {
        super.onStart();
        boolean loggedIn = SpUtils.isLoggedIn(activity);
        if (!isTourist && loggedIn) {
            startActivity(new Intent(activity, MainActivity.class));
            finish();
        }
    }

    /**
     * The permission callbacks take no action here.
     */
    @Override
    public void onGranted(int request) {

    }

    @Override
    public void onDenied(int request) {

    }
}
