/*
 * Lets a logged-in teacher change their password, then clears stored passwords and logs out. The
 * three text watchers enable the commit button only when all fields are non-empty and the new and
 * repeated passwords have equal length. On click, the old password's MD5 is checked against the
 * cached login list picked by the login flag. The new password must then match its repeat, be at
 * least 6 characters, contain no spaces and pass a letters-and-digits pattern. The MD5 hashes of
 * both passwords are posted as action 1006, and on success the password is cleared from one or
 * both caches before logout.
 */
package com.lanvifen.intelligence.teachers.act.login.pwd;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.utils.Md5Utils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.ClearEditText;
import com.zhuge.LoginHelper;

import java.util.List;

/**
 * @ClassName: RevisePwdAct
 * @Description: 教师修改密码
 */
public class RevisePwdAct extends NetWorkAct implements NetWorkAct.ReqCallback {

    /**
     * The watchers record lengths because the enable rule needs all three fields at once.
     */
    private ClearEditText oldPwdInput;
    private ClearEditText newPwdInput;
    private ClearEditText reNewPwdInput;
    private TextView commitBtn;
    private int oldPwdLength;
    private int newPwdLength;
    private int reNewPwdLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_pwd);
        initViews();
        setupData();
        // All fields start empty, so commit starts disabled.
        setCommitEnabled(false);
    }

    // Index 1 holds the stored password; index 2 is reset to "0"
    private void clearFastLoginCache(List<String> fastLoginList) {
        // An empty list is left as it is but is still saved below.
        if (fastLoginList.size() != 0 && !TextUtils.isEmpty(fastLoginList.get(1))) {
            fastLoginList.set(1, null);
            fastLoginList.set(2, "0");
        }

        // The list is saved back whether or not it was changed.
        SpUtils.saveFastLoginInfo(activity, fastLoginList);
    }

    // Index 6 holds the stored password
    private void clearRealLoginCache(List<String> realLoginList) {
        // As with the fast cache, an empty list is skipped but still saved.
        if (realLoginList.size() != 0 && !TextUtils.isEmpty(realLoginList.get(6))) {
            realLoginList.set(6, null);
        }
        SpUtils.saveRealAccount(activity, realLoginList);
    }

    private void setCommitEnabled(Boolean enabled) {
        // Only enabled is toggled here.
        commitBtn.setEnabled(enabled);
    }

    protected void initViews() {
        oldPwdInput = (ClearEditText) findViewById(R.id.et_old_password);
        newPwdInput = (ClearEditText) findViewById(R.id.et_new_password);
        reNewPwdInput = (ClearEditText) findViewById(R.id.et_re_new_password);

        commitBtn = (TextView) findViewById(R.id.btn_commit_new_pwd);

        oldPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPwdLength = s.length();
                // Equal lengths are enough to enable commit, e.g. "abc123" and "abc124"; the click
                // handler compares the text itself.
                setCommitEnabled(oldPwdLength > 0 && newPwdLength > 0 && reNewPwdLength > 0
                        && newPwdLength == reNewPwdLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPwdLength = s.length();
                setCommitEnabled(oldPwdLength > 0 && newPwdLength > 0 && reNewPwdLength > 0
                        && newPwdLength == reNewPwdLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        reNewPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                reNewPwdLength = s.length();
                setCommitEnabled(oldPwdLength > 0 && newPwdLength > 0 && reNewPwdLength > 0
                        && newPwdLength == reNewPwdLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty old password stops before any cache lookup.
                if (TextUtils.isEmpty(oldPwdInput.getText())) {
                    ToastUtils.showToast(activity, "还未输入原密码");
                    return;
                }
                // The login flag picks the cache holding the stored MD5: index 1 for "fast" and
                // index 6 for "real"; any other flag skips the local check and leaves it to the
                // server.
                if ("fast".equals(SpUtils.getLoginFlag(activity))) {
                    if (!SpUtils.getFastLoginInfo(activity).get(1).equals(Md5Utils.md5(oldPwdInput.getText().toString()))) {
                        ToastUtils.showToast(activity, "原密码输入错误");
                        return;
                    }
                } else if ("real".equals(SpUtils.getLoginFlag(activity))) {
                    if (!SpUtils.getRealAccount(activity).get(6).equals(Md5Utils.md5(oldPwdInput.getText().toString()))) {
                        ToastUtils.showToast(activity, "原密码输入错误");
                        return;
                    }
                }
                String newPwd = newPwdInput.getText().toString();
                // A mismatch stops here, before any length or pattern rule.
                if (!newPwd.equals(reNewPwdInput.getText().toString())) {
                    ToastUtils.showToast(activity, "两次新密码不一致");
                } else {
                    // The lower bound is checked first; the upper bound of 20 is enforced only by
                    // the pattern.
                    if (newPwd.length() < 6) {
                        ToastUtils.showToast(activity, "密码长度为6-20位");
                    } else if (newPwd.contains(" ")) {
                        ToastUtils.showToast(activity, "密码不能包含空格");
                    } else if (!newPwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
                        ToastUtils.showToast(activity, "请输入6-20位字母与数字的组合");
                    } else {
                        // Only the MD5 hashes of old and new passwords are sent, as action 1006.
                        reqPostParams("https://api.teacher.example/teacher/login/updatepassword", new String[]{"oldPwd", "newPwd"}, new String[]{Md5Utils.md5(oldPwdInput.getText().toString()), Md5Utils.md5(newPwd)}, 1006, RevisePwdAct.this, true);
                    }
                }
            }
        });

        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onReqSuccess(String result, int action) {
        switch (action) {
            case 1006:
                ToastUtils.showToastWithIcon(activity, R.mipmap.toast_right_icon, "修改成功,请重新登录");
                List<String> fastSp = SpUtils.getFastLoginInfo(activity);
                List<String> realSp = SpUtils.getRealAccount(activity);
                // Short lists fall back to "", so the comparison below works on any list size.
                String fastLastPw = fastSp.size() > 3 ? fastSp.get(3) : "";
                String realLastPw = realSp.size() > 7 ? realSp.get(7) : "";
                // The flag's own cache alone is cleared when fast index 3 differs from real index
                // 7; equal entries (e.g. both "") or any other flag clear both caches.
                if ("fast".equals(SpUtils.getLoginFlag(activity)) && !fastLastPw.equals(realLastPw)) {
                    clearFastLoginCache(fastSp);
                } else if ("real".equals(SpUtils.getLoginFlag(activity)) && !fastLastPw.equals(realLastPw)) {
                    clearRealLoginCache(realSp);
                } else {
                    clearFastLoginCache(fastSp);
                    clearRealLoginCache(realSp);
                }
                // The caches are cleared before logout, then this screen closes.
                LoginHelper.logout(activity, true);
                finish();
                break;
        }
    }

    @Override
    public void onReqFailure(int status, String message, int action) {
        // Any failure just shows the server message; the fields keep their text for another try.
        ToastUtils.showToast(activity, message);
    }

    protected void setupData() {
        this.setTitleBarColor(getResources().getColor(R.color.white));
        this.setTitleTextWithColor(true, "修改密码", Color.BLACK);
        this.setTitleLeftIcon(true, R.drawable.back_selector);
    }
}
