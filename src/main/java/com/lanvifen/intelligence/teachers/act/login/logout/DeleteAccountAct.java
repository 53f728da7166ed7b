/*
 * Shows the first step of account deletion in one of two layouts, picked by the "unusualFlag"
 * extra, which is true when the extra is absent. In the normal layout the user must tick the
 * notice checkbox before "next" opens DeleteAccountResultAct and closes this screen. In the other
 * layout a styled notice offers either a password change in RevisePwdAct or cancelling. initView
 * must run after setContentView because it looks up views in whichever layout was set, and the
 * title icon, the cancel text and the back key all leave through onBack.
 */
package com.lanvifen.intelligence.teachers.act.login.logout;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.login.pwd.RevisePwdAct;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;

public class DeleteAccountAct extends NetWorkAct implements View.OnClickListener {

    /**
     * Set once in onCreate; onBack reads it to choose the exit transition.
     */
    private boolean unusualFlag;
    /**
     * Assigned only in the normal layout and stays null otherwise, which is harmless because
     * btn_next, the only reader, gets a listener only in that layout.
     */
    private CheckBox cbDeleteTip;

    private void initView(boolean isUnusual) {
        setTitleBarColor(getResources().getColor(R.color.white));
        setTitleTextWithColor(true, getString(R.string.user_account_delete), Color.BLACK);
        // Each branch only looks up views that exist in the layout onCreate chose for the same
        // flag.
        if (!isUnusual) {
            setTitleLeftIcon(true, R.drawable.back_selector);
            cbDeleteTip = (CheckBox) findViewById(R.id.cb_box_delete_tip);
            TextView btnNext = (TextView) findViewById(R.id.btn_next);
            btnNext.setOnClickListener(this);
        } else {
            setTitleLeftIcon(true, R.drawable.close_new_selector);
            TextView tvCancel = (TextView) findViewById(R.id.tv_cancel_delete);
            TextView tvChangePwd = (TextView) findViewById(R.id.tv_change_pwd);
            tvCancel.setOnClickListener(this);
            tvChangePwd.setOnClickListener(this);
            SpannableString spannableString = new SpannableString("我们发现您目前的账号仍在使用有泄漏风险的初始密码，为了避免您的账号被恶意注销，需要您修改账号密码后，再进入申请注销流程。");
            // Three styled ranges: characters 0–25 in gray 6, 25 up to length−11 in bold gray 3,
            // and the last 11 characters in gray 6 again; the offsets depend on this exact text,
            // so editing it means recounting them.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_6)), 0, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 25, spannableString.length() - 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_3)), 25, spannableString.length() - 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_6)), spannableString.length() - 11, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tvUnusualt = (TextView) findViewById(R.id.tv_unusual_tip);
            tvUnusualt.setText(spannableString);
        }
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }


    private void onBack() {
        finish();
        // Only the password-notice layout leaves with the fade and slide-down transition; the
        // normal layout keeps the default one.
        if (unusualFlag) {
            overridePendingTransition(android.R.anim.fade_in, R.anim.activity_slide_out_bottom);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A caller that leaves out the extra gets the password-notice layout, because the default
        // is true.
        unusualFlag = getIntent().getBooleanExtra("unusualFlag", true);
        if (!unusualFlag) {
            setContentView(R.layout.activity_delete_account);
        } else {
            setContentView(R.layout.activity_delete_account_unusual);
        }
        initView(unusualFlag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBack so the custom transition applies, and the event is
        // still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The deletion request screen opens only once the notice checkbox is ticked;
                // otherwise a toast asks for it.
                if (cbDeleteTip.isChecked()) {
                    Intent intent = new Intent(activity, DeleteAccountResultAct.class);
                    startActivity(intent);
                    // Finishing here means back from the result screen does not return to this
                    // notice.
                    finish();
                } else {
                    ToastUtils.showCustomToast(activity, "请勾选注销须知后申请");
                }
                break;
            case R.id.tv_cancel_delete:
                onBack();
                break;
            case R.id.tv_change_pwd:
                Intent intentRevise = new Intent();
                intentRevise.setClass(activity, RevisePwdAct.class);
                startActivity(intentRevise);
                // This screen is closed so that after the password change the user does not land
                // back on the deletion notice.
                finish();
                break;
            default:
                break;
        }
    }
}
