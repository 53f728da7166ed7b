/*
 * Shows a reminder card for an exam, whose data arrives as JSON in the card_bean extra. onCreate
 * parses and fills the card, then playEntranceAnimation builds two animator sets. After 850 ms a
 * Handler starts both sets and swaps the remind block for the card and success banner. The back
 * icon appears only after the check-mark shrink ends. The back key and back icon just finish,
 * share passes the same card to ShareCardDialog, and onDestroy cancels both sets and clears
 * GradeCodes.sharing.
 */
package com.lanvifen.intelligence.teachers.act.exam;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.entity.ExamCardEntity;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.ShareCardDialog;
import com.zhuge.GradeCodes;

/**
 * 描述：考试提醒页面
 */
@Deprecated
public class ExamRemindActivity extends NetWorkAct {

    private RelativeLayout examCardLayout, rootLayout;
    private LinearLayout successLayout;
    private ImageView checkIcon;
    private ImageView backButton;
    private AnimatorSet showAnimator, hideAnimator;
    private ExamCardEntity examCard;

    private TextView classNameText, stopTimeText, examNameText, examNumText, examAskText, stuNumText;

    /**
     * 关闭页面
     */
    private void closeActivity() {
        finish();
    }

    /**
     * 播放入场动画
     */
    private void playEntranceAnimation() {
        // How far the card travels up. For example, 1920 px minus 100 dp at 300 px gives 1620, so
        // the card starts 1620 px low and the banner half that, 810 px, using integer division.
        int height = DeviceUtils.screenHeight - DensityUtils.dp2px(activity, 100);
        // 创建展示弹窗的动画集合
        showAnimator = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(successLayout, "translationY", height / 2, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(successLayout, "alpha", 0.5f, 1);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(examCardLayout, "translationY", height, 0);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(examCardLayout, "scaleX", 0, 1);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(examCardLayout, "scaleY", 0, 1);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(examCardLayout, "alpha", 0, 1);
        // 动画执行时间
        showAnimator.setDuration(900);
        // 贝塞尔插值
        showAnimator.setInterpolator(new CubicBezierInterpolator(0.25f, 1, 0.25f, 1));
        // 将上述变换放入动画集合实现同步执行
        showAnimator.playTogether(animator1, animator2, animator3, animator4, animator5, animator6);

        // Shrinks the check icon to 20% with the same 900 ms and curve. Each set gets its own
        // interpolator instance because the interpolator keeps its search position between calls.
        hideAnimator = new AnimatorSet();
        ObjectAnimator hiddenAnimator1 = ObjectAnimator.ofFloat(checkIcon, "scaleX", 1, 0.2f);
        ObjectAnimator hiddenAnimator2 = ObjectAnimator.ofFloat(checkIcon, "scaleY", 1, 0.2f);
        // 贝塞尔插值
        hideAnimator.setInterpolator(new CubicBezierInterpolator(0.25f, 1, 0.25f, 1));
        hideAnimator.setDuration(900);
        hideAnimator.playTogether(hiddenAnimator1, hiddenAnimator2);

        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The back controls stay hidden until the shrink ends, roughly 850 + 900 ms after
                // the screen opens.
                findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The Handler is created on the thread running onCreate and delays the start by 850 ms.
        // The null checks skip any set that onDestroy has already cleared.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (showAnimator != null) {
                    showAnimator.start();
                }

                if (hideAnimator != null) {
                    hideAnimator.start();
                }

                // The card and banner are revealed in the same message that starts their
                // animations, replacing the remind block and arrange icon and switching the root
                // background.
                examCardLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_remind).setVisibility(View.GONE);
                findViewById(R.id.iv_arrange_icon).setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.drawable.exam_remind_bg);
                return false;
            }
        }).sendEmptyMessageDelayed(0, 850);
    }

    /**
     * 填充考试卡片内容
     */
    @SuppressLint("SetTextI18n")
    private void fillExamCard() {
        // With examCard null, every text view keeps its layout text.
        if (examCard != null) {
            classNameText.setText(examCard.getClassName());
            stopTimeText.setText(examCard.getTime());
            examNameText.setText(examCard.getExamName());
            examNumText.setText(examCard.getExamNum());
            // A null or empty requirement hides its whole row; otherwise all spaces are removed
            // from it.
            if (TextUtils.isEmpty(examCard.getExamAsk())) {
                findViewById(R.id.ll_exam_ask).setVisibility(View.GONE);
            } else {
                examAskText.setText(examCard.getExamAsk().replace(" ", ""));
            }
            // Puts the count of students who have not finished into a fixed sentence.
            stuNumText.setText("截止目前，还有" + examCard.getStuNum() + "名同学没有完成练习，辛苦家长查看并督促孩子完成练习");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_remind);
        // 获取传递过来的数据
        examCard = JsonUtils.parseObject(getIntent().getStringExtra("card_bean"), ExamCardEntity.class);
        examCardLayout = findViewById(R.id.ll_exam_card);
        rootLayout = findViewById(R.id.rl_exam_root);
        successLayout = findViewById(R.id.ll_remind_suc);
        checkIcon = findViewById(R.id.iv_dui_hao);
        backButton = findViewById(R.id.tv_back);

        classNameText = findViewById(R.id.tv_class_name);
        stopTimeText = findViewById(R.id.tv_stop_time);
        examNameText = findViewById(R.id.tv_exam_name);
        examNumText = findViewById(R.id.tv_exam_num);
        examAskText = findViewById(R.id.tv_exam_ask);
        stuNumText = findViewById(R.id.tv_stu_num);
        // 填充考试卡片
        fillExamCard();

        // Relies on every view field above already being assigned.
        playEntranceAnimation();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog filled with the same parsed card.
                ShareCardDialog dialog = new ShareCardDialog(activity);
                dialog.fillExamCard(examCard);
                dialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消对勾缩放动画
        if (hideAnimator != null) {
            // Nulling both sets means a start message that arrives after destroy finds null and
            // starts nothing.
            hideAnimator.cancel();
            hideAnimator = null;
        }
        // 取消入场动画
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        // Resets the static GradeCodes.sharing flag to false whenever this screen is destroyed.
        GradeCodes.sharing = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键，直接关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For back, super.onKeyDown is never called, so only closeActivity's finish runs.
            closeActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 配置状态栏样式
        immersionBar.statusBarDarkFont(true, 0.5F);
        immersionBar.init();
    }
}
