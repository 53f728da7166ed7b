/*
 * First step of account deletion, shown in one of two layouts chosen by the unusualFlag extra. In
 * the normal layout the user must tick the notice checkbox before Next opens
 * DeleteAccountResultAct. In the unusual layout a styled message asks for a password change first,
 * with buttons to cancel or to open RevisePwdAct. The flag is read once in onCreate; it picks the
 * layout, which views initView looks up, and whether closeAct plays a custom exit animation.
 */
package com.lanvifen.intelligence.teachers.act.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.utils.ToastUtil;

public class DeleteAccountAct extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate before initView and read again in closeAct to choose the exit animation.
     */
    private boolean isUnusual = false;
    /**
     * Looked up only in the normal layout and null in the unusual one. There btn_next gets no
     * listener, so onClick never reads this field.
     */
    private CheckBox cbDeleteTip;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing extra gives true, so the unusual layout is shown unless the caller passes
        // false.
        isUnusual = getIntent().getBooleanExtra("unusualFlag", true);

        if (!isUnusual) {
            setContentView(R.layout.activity_delete_account);
        } else {
            setContentView(R.layout.activity_delete_account_unusual);
        }
        initView(isUnusual);
    }

    private void initView(boolean b) {
        setTitleBarColor(getResources().getColor(R.color.white));
        setTitleText(true, getString(R.string.user_account_delete), Color.BLACK);
        // Each branch looks up only ids from its own layout; those views belong to the layout
        // chosen in onCreate.
        if (!b) {
            setLeftIcon(true, R.drawable.back_selector);
            cbDeleteTip = findViewById(R.id.cb_box_delete_tip);
            TextView btn = findViewById(R.id.btn_next);
            btn.setOnClickListener(this);

        } else {
            setLeftIcon(true, R.drawable.close_new_selector);
            TextView tvCancel = findViewById(R.id.tv_cancel_delete);
            TextView tvChangePwd = findViewById(R.id.tv_change_pwd);
            tvCancel.setOnClickListener(this);
            tvChangePwd.setOnClickListener(this);

            // The spans use fixed character offsets into this exact text: 0 to 25 in text_gray_6,
            // 25 to length minus 11 in bold text_gray_3, and the last 11 characters in
            // text_gray_6. Rewording the text means recomputing 25 and 11.
            SpannableString spannableString = new SpannableString("我们发现您目前的账号仍在使用有泄漏风险的初始密码，为了避免您的账号被恶意注销，需要您修改账号密码后，再进入申请注销流程。");
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_6)),
                    0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    25, spannableString.length() - 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_3)),
                    25, spannableString.length() - 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_6)),
                    spannableString.length() - 11, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView tvUnusualTip = findViewById(R.id.tv_unusual_tip);
            tvUnusualTip.setText(spannableString);
        }
        // In both layouts the title bar's left icon closes through closeAct, so the unusual layout
        // gets its animation.
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAct();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs closeAct to pick the exit animation, and the key still goes on to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeAct();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * overridePendingTransition is called right after finish so it applies to this exit. Only the
     * unusual layout uses the fade-in and slide-out-bottom pair; the normal one keeps the default
     * transition.
     */
    private void closeAct() {
        finish();
        if (isUnusual) {
            overridePendingTransition(android.R.anim.fade_in, R.anim.activity_slide_out_bottom);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_delete:
                closeAct();
                break;
            // Opens the password change screen and finishes this one with the default transition,
            // not the one in closeAct.
            case R.id.tv_change_pwd:
                Intent intent = new Intent();
                intent.setClass(mContext, RevisePwdAct.class);
                startActivity(intent);
                finish();
                break;
            // Next moves on only when the notice is ticked; otherwise a toast asks for it and the
            // screen stays.
            case R.id.btn_next:
                if (cbDeleteTip.isChecked()) {
                    startActivity(new Intent(mContext, DeleteAccountResultAct.class));
                    finish();
                } else {
                    ToastUtil.showToast(mContext, "请勾选注销须知后申请");
                }
                break;
        }
    }

}
