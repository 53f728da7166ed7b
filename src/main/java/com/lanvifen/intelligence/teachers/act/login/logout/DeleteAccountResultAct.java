/*
 * Runs the final deletion step. onCreate plays a looping animation and a countdown of about three
 * seconds during which the user can still cancel, and then posts the cancel-account request with
 * request code 1052 and this activity as callback. The reply switches the same screen to a success
 * or failure state through showResult. Success sets requestSucceeded, which makes onBack clear the
 * saved login data and log out. While the animation is visible the back key is swallowed, and the
 * countdown is cancelled in onStop and started again in onRestart as long as the cancel option
 * still shows.
 */
package com.lanvifen.intelligence.teachers.act.login.logout;

import android.annotation.SuppressLint;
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
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.zhuge.ZhugeAnalytics;
import com.zhuge.LoginHelper;

public class DeleteAccountResultAct extends NetWorkAct implements NetWorkAct.ReqCallback, View.OnClickListener {

    private ImageView ivResult;
    private TextView tvResult;
    /**
     * Created in startCountDown, stopped in onStop and started again in onRestart.
     */
    private CountDownTimer countDownTimer;
    private TextView tvCancelDelete;
    private TextView tvCancelTime;
    private TextView tvSucDes;
    private TextView tvSucTip;
    private TextView tvErr;
    private TextView tvErrTitle;
    private TextView tvErrDes;
    private TextView btnNext;
    private LottieAnimationView animView;
    /**
     * Stays false until onReqSuccess; onBack clears login data and logs out only when it is true.
     */
    private boolean requestSucceeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account_result);
        initView();
        startCountDown();
    }

    private void initView() {
        setTitleBarColor(getResources().getColor(R.color.white));
        setTitleTextWithColor(true, getString(R.string.user_account_delete_checking), Color.BLACK);
        ivResult = (ImageView) findViewById(R.id.iv_delete_result);
        tvResult = (TextView) findViewById(R.id.tv_delete_result);
        tvCancelDelete = (TextView) findViewById(R.id.tv_cancel_delete);
        tvCancelDelete.setOnClickListener(this);
        tvCancelTime = (TextView) findViewById(R.id.tv_cancel_time);
        tvSucDes = (TextView) findViewById(R.id.iv_suc_des);
        tvSucTip = (TextView) findViewById(R.id.tv_suc_tip);
        tvErr = (TextView) findViewById(R.id.tv_err);
        tvErrTitle = (TextView) findViewById(R.id.tv_delete_err_title);
        tvErrDes = (TextView) findViewById(R.id.tv_delete_err_des);
        btnNext = (TextView) findViewById(R.id.delete_btn_next);
        btnNext.setOnClickListener(this);
        animView = (LottieAnimationView) findViewById(R.id.lav_cancel_ing);
    }

    private void startCountDown() {
        animView.setVisibility(View.VISIBLE);
        animView.setAnimation("anim_cancel_account.json");
        animView.loop(true);
        animView.playAnimation();
        // With 3100 ms in total and 1000 ms ticks, onTick sees roughly 3100, 2100 and 1100 ms
        // remaining and shows 3, 2 and 1. The extra 100 ms keeps "1" from being skipped before
        // onFinish.
        countDownTimer = new CountDownTimer(3100, 1000) {
            @Override
            public void onFinish() {
                // Hiding these views removes the way to cancel once the request goes out;
                // onRestart checks tvCancelTime's visibility, so it will not restart the countdown
                // after this point.
                tvCancelDelete.setVisibility(View.GONE);
                tvCancelTime.setVisibility(View.GONE);
                //接口申请打通
                reqPostParams("https://api.teacherapp.example/teacher/user/cancelaccount", new String[]{}, new String[]{}, 1052, DeleteAccountResultAct.this, false);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before the division, and integer
                // division truncates, so 2100 becomes 2.
                int time = (int) millisUntilFinished / 1000;
                tvCancelTime.setText(time + "s后将不能取消");
            }
        };
        countDownTimer.start();

    }

    /**
     * 根据接口结果在同一页面显示注销成功或失败
     *
     * @param succeed 是否注销成功
     * @param errMsg  失败信息，标题与描述以 "||" 分隔
     */
    private void showResult(boolean succeed, String errMsg) {
        // Replaces the "checking" title set in initView with the normal deletion title.
        setTitleTextWithColor(true, getString(R.string.user_account_delete), Color.BLACK);
        // Hiding the animation also ends the state in which onKeyDown swallows the back key.
        animView.setVisibility(View.GONE);
        animView.cancelAnimation();
        ivResult.setVisibility(View.VISIBLE);
        tvResult.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);
        if (succeed) {
            ivResult.setImageResource(R.drawable.iv_delete_succes);
            tvResult.setText("账号注销成功");
            tvSucDes.setVisibility(View.VISIBLE);
            tvSucTip.setVisibility(View.VISIBLE);
            tvErr.setVisibility(View.GONE);
            tvErrTitle.setVisibility(View.GONE);
            tvErrDes.setVisibility(View.GONE);
            //统计事件
            ZhugeAnalytics.trackWithParams("teacher_accountSuccess_pageview", null);
        } else {
            // Only in the failure state does the title icon get this activity as listener, so its
            // click finishes the screen through the title_iv_left case, without logging out.
            setTitleLeftIcon(true, R.drawable.close_new_selector);
            findViewById(R.id.title_iv_left).setOnClickListener(this);
            ivResult.setImageResource(R.drawable.iv_delete_err);
            tvResult.setText("账号注销失败");
            tvErr.setVisibility(View.VISIBLE);
            tvErrTitle.setVisibility(View.VISIBLE);
            tvErrDes.setVisibility(View.VISIBLE);
            // When errMsg is empty, the title and description views keep the text from the layout.
            if (!TextUtils.isEmpty(errMsg)) {
                // For "A||B" the title is "A". The description starts at the "||" with every "||"
                // removed, giving "B"; later "||" pairs inside the description disappear as well.
                tvErrTitle.setText(errMsg.substring(0, errMsg.indexOf("||")));
                tvErrDes.setText(errMsg.substring(errMsg.indexOf("||")).replace("||", ""));
            }
            tvSucDes.setVisibility(View.GONE);
        }
    }

    private void onBack() {
        finish();
        // Saved login info is cleared and logout runs only after a successful request; a failed or
        // cancelled deletion leaves the session untouched.
        if (requestSucceeded) {
            SpUtils.saveFastLoginInfo(activity, null);
            SpUtils.saveRealAccount(activity, null);
            LoginHelper.logout(activity, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //正在倒计时无法返回
            if (animView.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                onBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        requestSucceeded = true;
        //显示成功提示
        showResult(true, null);

    }

    @Override
    public void onReqFailure(int errorCode, String errorMsg, int reqCode) {
        requestSucceeded = false;
        //10014、10015、10016 显示失败页面，其余错误提示后关闭页面
        if (errorCode == 10014 || errorCode == 10015 || errorCode == 10016) {
            // These codes pass errorMsg to showResult, which splits it into title and description.
            showResult(false, errorMsg);
        } else {
            ToastUtils.showCustomToast(activity, errorMsg);
            // Other errors close the screen directly; requestSucceeded is false, so no logout
            // happens.
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // start() on the same timer begins the full 3100 ms countdown again rather than resuming
        // where it stopped.
        if (countDownTimer != null && tvCancelTime.getVisibility() == View.VISIBLE) {
            countDownTimer.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn_next:
                // This button is visible only after a result; it leaves through onBack, which logs
                // out only when the request succeeded.
                onBack();
                break;
            case R.id.tv_cancel_delete:
            // Cancelling before the request just finishes the screen; onStop then cancels the
            // timer, so onFinish never sends the request.
            case R.id.title_iv_left:
                finish();
                break;
            default:
                break;
        }
    }


}
