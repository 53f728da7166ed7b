/*
 * Runs the account cancellation after a short countdown that the user can still cancel, then shows
 * success or failure. onCreate binds the views and starts the countdown with an animation. When
 * the countdown finishes, the cancel controls hide and a POST with request code 1052 is sent. Its
 * answer comes back through onReqSuccess or onReqFailure, which set requestSucceeded and call
 * showResult to replace the animation with result views. exitAndClear reads that flag to decide
 * whether to wipe saved accounts and log out.
 */
package com.lanvifen.intelligence.teachers.act.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.analytics.Analytics;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.utils.AccountPrefs;
import com.lanvifen.intelligence.teachers.utils.LoginUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtil;

import java.util.List;

public class DeleteAccountResultAct extends BaseActivity implements View.OnClickListener, BaseActivity.RequestCallback {

    private ImageView ivResult;
    private TextView tvResult;
    private TextView tvCancel;
    private TextView tvCancelTime;
    private TextView tvSuccessDesc;
    private TextView tvSuccessTip;
    private TextView tvErr;
    private TextView tvErrTitle;
    private TextView tvErrDesc;
    private TextView btnNext;
    private LottieAnimationView lavCancelIng;

    /**
     * False until onReqSuccess runs; exitAndClear clears stored accounts and logs out only when it
     * is true.
     */
    private boolean requestSucceeded;
    /**
     * Non-null once startCountDown has run; onStop and onRestart both check it before using it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_delete_account_result);

        initView();

        startCountDown();
    }

    private void initView() {
        setTitleBarColor(getResources().getColor(R.color.white));
        setTitleText(true, getString(R.string.user_account_delete_checking), Color.BLACK);

        ivResult = findViewById(R.id.iv_delete_result);
        tvResult = findViewById(R.id.tv_delete_result);
        tvCancel = findViewById(R.id.tv_cancel_delete);
        tvCancel.setOnClickListener(this);
        tvCancelTime = findViewById(R.id.tv_cancel_time);
        tvSuccessDesc = findViewById(R.id.iv_suc_des);
        tvSuccessTip = findViewById(R.id.tv_suc_tip);
        tvErr = findViewById(R.id.tv_err);
        tvErrTitle = findViewById(R.id.tv_delete_err_title);
        tvErrDesc = findViewById(R.id.tv_delete_err_des);
        btnNext = findViewById(R.id.delete_btn_next);
        btnNext.setOnClickListener(this);
        lavCancelIng = findViewById(R.id.lav_cancel_ing);
    }

    /**
     * Called from onCreate and again from onRestart. Each call builds a new timer at full length
     * and stores it in countDownTimer.
     */
    private void startCountDown() {
        lavCancelIng.setVisibility(View.VISIBLE);
        lavCancelIng.setAnimation("anim_cancel_account.json");
        lavCancelIng.b(true);
        lavCancelIng.b();

        // With 3100 ms total and 1000 ms ticks, ticks land near 3100, 2100 and 1100 ms remaining.
        // Integer division shows these as 3, 2 and 1, and onFinish follows after the last 100 ms
        // or so.
        countDownTimer = new CountDownTimer(3100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int timeRemain = (int) millisUntilFinished / 1000;
                tvCancelTime.setText(timeRemain + "s后将不能取消");
            }

            @Override
            public void onFinish() {
                // Hiding tvCancelTime also marks the countdown as done, since onRestart restarts
                // only while that view is visible.
                tvCancel.setVisibility(View.GONE);
                tvCancelTime.setVisibility(View.GONE);

                // The request is sent only when the countdown finishes. Tapping cancel before then
                // means nothing is sent; leaving the screen pauses the countdown until onRestart.
                requestPostData("https://mapi.edu-app.example/teacher/user/cancelaccount",
                        new String[]{}, new String[]{}, 1052,
                        DeleteAccountResultAct.this, false);
            }
        }.start();
    }

    /**
     * Every success response counts as success; the response text is not read.
     */
    @Override
    public void onReqSuccess(String message, int requestCode) {
        requestSucceeded = true;
        showResult(true, null);
    }

    @Override
    public void onReqFailure(int state, String message, int requestCode) {
        requestSucceeded = false;
        // Only states 10014, 10015 and 10016 show the failure page with the server message. Any
        // other failure toasts the message and closes the screen, leaving requestSucceeded false.
        if (state == 10014 || state == 10015 || state == 10016) {
            showResult(false, message);
        } else {
            ToastUtil.showToast(mContext, message);
            finish();
        }
    }

    /**
     * b chooses success or failure, and msg is read only on failure. In both cases the title
     * changes from the checking text to the plain deletion title.
     */
    private void showResult(boolean b, String msg) {
        setTitleText(true, getString(R.string.user_account_delete), Color.BLACK);
        lavCancelIng.setVisibility(View.GONE);
        lavCancelIng.d();

        ivResult.setVisibility(View.VISIBLE);
        tvResult.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);

        if (b) {
            ivResult.setImageResource(R.drawable.iv_delete_succes);
            tvResult.setText("账号注销成功");

            tvSuccessDesc.setVisibility(View.VISIBLE);
            tvSuccessTip.setVisibility(View.VISIBLE);

            tvErr.setVisibility(View.GONE);
            tvErrTitle.setVisibility(View.GONE);
            tvErrDesc.setVisibility(View.GONE);

            Analytics.trackEvent(mContext, "teacher_accountSuccess_pageview", null);
        } else {
            // Only the failure page wires the close icon to onClick, which finishes without
            // clearing account data.
            setLeftIcon(true, R.drawable.close_new_selector);
            findViewById(R.id.title_iv_left).setOnClickListener(this);

            ivResult.setImageResource(R.drawable.iv_delete_err);
            tvResult.setText("账号注销失败");

            tvErr.setVisibility(View.VISIBLE);
            tvErrTitle.setVisibility(View.VISIBLE);
            tvErrDesc.setVisibility(View.VISIBLE);

            // the message holds title and description separated by "||"
            if (!TextUtils.isEmpty(msg)) {
                // msg must contain "||". Without it indexOf returns -1 and substring throws
                // StringIndexOutOfBoundsException.
                String title = msg.substring(0, msg.indexOf("||"));
                // The rest after the first "||" loses every "||", so "A||B" gives title A and
                // description B, and "A||B||C" gives description BC.
                String desc = msg.substring(msg.indexOf("||")).replace("||", "");

                tvErrTitle.setText(title);
                tvErrDesc.setText(desc);
            }

            tvSuccessDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel is visible only before the countdown ends. Finishing then leads to onStop, which
        // cancels the timer before the request is sent.
        switch (v.getId()) {
            case R.id.title_iv_left:
            case R.id.tv_cancel_delete:
                finish();
                break;
            case R.id.delete_btn_next:
                exitAndClear();
                break;
        }
    }

    /**
     * Always finishes. Only after a successful cancellation does it also save null account and
     * user lists and log out; after a failure it just closes.
     */
    private void exitAndClear() {
        finish();
        if (requestSucceeded) {
            AccountPrefs.saveAccountList((Context) mContext, (List) null);
            AccountPrefs.saveUserList((Context) mContext, (List) null);
            LoginUtils.logout(mContext);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            // Stopping the timer keeps the request from being sent while the screen is hidden;
            // onRestart starts it again.
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts only if a timer was made and the countdown had not finished. The new timer
        // starts again at 3, not at the time that was left.
        if (countDownTimer != null && tvCancelTime.getVisibility() == View.VISIBLE) {
            startCountDown();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the animation is showing, during the countdown or while the request is
            // pending, back is swallowed. After showResult, back acts like Next and clears data
            // only on success.
            if (lavCancelIng.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                exitAndClear();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
