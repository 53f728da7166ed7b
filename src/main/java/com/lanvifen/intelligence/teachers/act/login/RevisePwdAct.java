/*
 * Lets a logged-in user change their password by entering the old password, a new one and a
 * repeat. Watchers track the three field lengths and enable the commit button only when all three
 * are non-empty and the new and repeat lengths are equal. On commit, the old password is encrypted
 * and compared with the stored value for the current login type, "fast" or "real". The new
 * password is then validated locally, and both encrypted values are posted with tag 1006. On
 * success, the stored passwords are cleared from AccountPrefs as the tokens dictate, and the user
 * is logged out.
 */
package com.lanvifen.intelligence.teachers.act.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.utils.AccountPrefs;
import com.lanvifen.intelligence.teachers.utils.EncryptUtil;
import com.lanvifen.intelligence.teachers.utils.LoginUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtil;
import com.lanvifen.intelligence.teachers.widget.ClearEditText;

import java.util.List;

public class RevisePwdAct extends BaseActivity implements BaseActivity.RequestCallback {

    private ClearEditText oldPwdEdit;
    private ClearEditText newPwdEdit;
    private ClearEditText repeatPwdEdit;
    private TextView commitButton;
    /**
     * Lengths cached by the watchers so each watcher can evaluate the full enable condition
     * without reading the other fields.
     */
    private int oldLength;
    private int newLength;
    private int repeatLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_pwd);

        initViews();
        initTitleBar();
        setCommitEnabled(false);
    }

    protected void initViews() {
        oldPwdEdit = (ClearEditText) findViewById(R.id.et_old_password);
        newPwdEdit = (ClearEditText) findViewById(R.id.et_new_password);
        repeatPwdEdit = (ClearEditText) findViewById(R.id.et_re_new_password);
        commitButton = (TextView) findViewById(R.id.btn_commit_new_pwd);
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                oldLength = charSequence.length();
                // Equal length is only a rough pre-check: "abc123" and "abc124" enable the button,
                // but the click handler then rejects them with the mismatch message.
                setCommitEnabled(oldLength > 0
                        && newLength > 0 && repeatLength > 0
                        && newLength == repeatLength);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                newLength = charSequence.length();
                setCommitEnabled(oldLength > 0
                        && newLength > 0 && repeatLength > 0
                        && newLength == repeatLength);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        repeatPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                repeatLength = charSequence.length();
                setCommitEnabled(oldLength > 0
                        && newLength > 0 && repeatLength > 0
                        && newLength == repeatLength);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(oldPwdEdit.getText())) {
                    ToastUtil.show(context, "还未输入原密码");
                } else {
                    // A "fast" login compares against entry 1 of the fast user info, and a "real"
                    // login against entry 6 of the real user info. Any other login type skips the
                    // old-password check entirely.
                    if ("fast".equals(AccountPrefs.getLoginType(context))) {
                        if (!AccountPrefs.getFastUserInfo(context).get(1).equals(EncryptUtil.encrypt(oldPwdEdit.getText().toString()))) {
                            ToastUtil.show(context, "原密码输入错误");
                            return;
                        }
                    } else if ("real".equals(AccountPrefs.getLoginType(context))) {
                        if (!AccountPrefs.getRealUserInfo(context).get(6).equals(EncryptUtil.encrypt(oldPwdEdit.getText().toString()))) {
                            ToastUtil.show(context, "原密码输入错误");
                            return;
                        }
                    }
                    String newPwd = newPwdEdit.getText().toString();
                    String rePwd = repeatPwdEdit.getText().toString();

                    // Checks run in order: mismatch, fewer than 6 characters, a space, then the
                    // pattern. The pattern needs 6 to 20 ASCII letters or digits and rejects
                    // all-digit or all-letter input. For example, "abc123" passes, "123456" fails,
                    // and "abcdef" fails. A password longer than 20 characters reaches the last
                    // message.
                    if (!newPwd.equals(rePwd)) {
                        ToastUtil.show(context, "两次新密码不一致");
                    } else if (newPwd.length() < 6) {
                        ToastUtil.show(context, "密码长度为6-20位");
                    } else if (newPwd.contains(" ")) {
                        ToastUtil.show(context, "密码不能包含空格");
                    } else if (!newPwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
                        ToastUtil.show(context, "请输入6-20位字母与数字的组合");
                    } else {
                        // Both passwords are sent encrypted; tag 1006 selects the success branch
                        // in onReqSuccess.
                        postUserRequest("https://mapi.edu-app.example/teacher/login/updatepassword", new String[]{"oldPwd", "newPwd"}, new String[]{EncryptUtil.encrypt(oldPwdEdit.getText().toString()), EncryptUtil.encrypt(newPwd)}, 1006, RevisePwdAct.this, true);
                    }
                }

            }
        });

        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void initTitleBar() {
        setTitleBgColor(getResources().getColor(R.color.white));
        setCenterText(true, "修改密码", Color.BLACK);
        setLeftIcon(true, R.drawable.back_selector);
    }

    /**
     * Uses setEnabled, unlike the retrieve screen's setClickable; the Boolean argument is unboxed
     * here.
     */
    private void setCommitEnabled(Boolean enabled) {
        commitButton.setEnabled(enabled);
    }

    @Override
    public void onReqSuccess(String response, int type) {
        if (type == 1006) {
            ToastUtil.showWithIcon(context, R.mipmap.toast_right_icon, "修改成功,请重新登录");
            List<String> fast = AccountPrefs.getFastUserInfo(context);
            List<String> real = AccountPrefs.getRealUserInfo(context);
            String fastToken = "";
            String realToken = "";
            // A token is read only if the list is long enough (index 3 for fast, index 7 for
            // real); otherwise it stays an empty string.
            if (fast.size() > 3) {
                fastToken = fast.get(3);
            }
            if (real.size() > 7) {
                realToken = real.get(7);
            }

            // If the two tokens differ, only the cache for the current login type is cleared. If
            // they match (including both empty) or the type is neither "fast" nor "real", both
            // caches are cleared.
            if ("fast".equals(AccountPrefs.getLoginType(context)) && !fastToken.equals(realToken)) {
                clearFastCache(fast);
            } else if ("real".equals(AccountPrefs.getLoginType(context)) && !fastToken.equals(realToken)) {
                clearRealCache(real);
            } else {
                clearFastCache(fast);
                clearRealCache(real);
            }

            // Logs the user out and closes the screen after the caches are saved, which matches
            // the toast asking them to log in again.
            LoginUtils.logout(context);
            finish();
        }
    }

    @Override
    public void onReqFailure(int errorType, String failureMsg, int tag) {
        ToastUtil.show(context, failureMsg);
    }

    /**
     * 清空快速登录相关的数据
     */
    private void clearFastCache(List<String> userInfo) {
        // Changes entries 1 and 2 only when the list is non-empty and entry 1 has text. The list
        // is written back in every case.
        if (userInfo.size() != 0 && !TextUtils.isEmpty(userInfo.get(1))) {
            userInfo.set(1, null);
            userInfo.set(2, "0");
        }
        AccountPrefs.saveFastUserInfo(context, userInfo);
    }


    /*
    * 清空用户登录的数据
    * */
    private void clearRealCache(List<String> userInfo) {
        // Clears entry 6 only when the list is non-empty and that entry has text. The list is
        // saved back either way.
        if (userInfo.size() != 0 && !TextUtils.isEmpty(userInfo.get(6))) {
            userInfo.set(6, null);
        }
        AccountPrefs.saveRealUserInfo(context, userInfo);
    }
}
