/*
 * Runs one-time onboarding overlays and a small daily tip animation on the teacher home screen.
 * Each one is gated by a flag or a date that SpUtils stores. The home and train guides show at
 * most once per install, and the tip at most once per day. Guides are built as pages with
 * GuideBuilder, queued on a GuideLayerBuilder from GuideCreator, and shown in order. showHomeGuide
 * reports through OnGuideFinishListener in some cases.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.GuideCreator;
import com.app.hubert.guide.model.GuideBuilder;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.fragment.IndexHomeMainFrg;
import com.zhuge.GradeCodes;
import com.zhuge.GuideController;
import com.zhuge.GuideLayerBuilder;
import com.zhuge.GuideListener;

import java.util.Calendar;

public class GuideUtils {
    /**
     * 抖动动画
     * @param target 目标
     * @param layoutUpAndDown 上下动画幅度
     * @param durationMillis 动画持续时间
     * @return 动画
     */
    public static ObjectAnimator createShakeAnimator(View target, int layoutUpAndDown, int durationMillis) {
        // Keyframes bounce translationY between -layoutUpAndDown and +layoutUpAndDown and end back
        // at 0. With 10 and 1000 ms the values are: 0 at 0 ms, -10 at 100, 10 at 200, -10 at 300,
        // 10 at 500, -10 at 700, 10 at 900 and 0 at 1000. The animator is returned unstarted.
        Keyframe kf0 = Keyframe.ofFloat(0f, 0);
        Keyframe kf1 = Keyframe.ofFloat(.1f, -layoutUpAndDown);
        Keyframe kf2 = Keyframe.ofFloat(.2f, layoutUpAndDown);
        Keyframe kf3 = Keyframe.ofFloat(.3f, -layoutUpAndDown);
        Keyframe kf4 = Keyframe.ofFloat(.5f, layoutUpAndDown);
        Keyframe kf5 = Keyframe.ofFloat(.7f, -layoutUpAndDown);
        Keyframe kf6 = Keyframe.ofFloat(.9f, layoutUpAndDown);
        Keyframe kf7 = Keyframe.ofFloat(1f, 0);
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7);
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhRotation).setDuration(durationMillis);
    }

    public static void showDailyTipAnimation(Context context, FrameLayout frameLayout) {
        // Local hour of day, 0 to 23. The tip runs from 9:00 through 21:59, because hour 21 still
        // passes the check below.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String today = DateUtils.formatDate(System.currentTimeMillis());
        if (hour < 9 || hour > 21) {
            return;
        }
        int viewWidth;
        int viewHeigh;
        viewWidth = frameLayout.getWidth();
        viewHeigh = frameLayout.getHeight();
        // SpUtils keeps the last date the tip was shown. A match with today's formatted date means
        // it already ran today.
        if (today.equals(SpUtils.getShowArrange(context))) {
            return;

        } else {
            frameLayout.setVisibility(View.VISIBLE);
            // Over 300 ms, translationY moves from the screen height to the layout's own height.
            ObjectAnimator animator = ObjectAnimator.ofFloat(frameLayout, "translationY", DeviceUtils.screenHeight, viewHeigh);
            animator.setDuration(300);
            animator.start();
            float endX = 20.0f;
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(frameLayout, "translationX", 0f, endX);
            ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(frameLayout, "alpha", 1.0f, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            //同时执行
            animatorSet.playTogether(moveIn, alphaAnimation);
            animatorSet.setDuration(300);
            // After a 3 s delay the tip drifts 20 px right while fading out, both over 300 ms. The
            // end callback then hides it and drops the listener.
            animatorSet.setStartDelay(3000);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    frameLayout.setVisibility(View.GONE);
                    frameLayout.clearAnimation();
                    animatorSet.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Today's date is stored as soon as the animations start, so the tip is not shown
            // again that day even if they are cut short.
            SpUtils.setShowArrange(context, today);
        }
    }

    public static void showHomeGuide(Activity activity, IndexHomeMainFrg homeMainFrg, OnGuideFinishListener listener) {
        // If the home guide was already shown or guides are disabled, the listener gets false only
        // when the learn guide is also done or disabled. Otherwise the method returns without
        // calling the listener at all.
        boolean newGuideHome = SpUtils.getBooleanByName(activity, "sp_new_guide_home");
        if (newGuideHome || GradeCodes.guideDisabled) {
            boolean newLearn = SpUtils.getBooleanByName(activity, "sp_new_guide_learn");
            if (newLearn || GradeCodes.guideDisabled) {
                listener.onGuideFinished(false);
            }
            return;
        }
        final ObjectAnimator[] animator = new ObjectAnimator[1];
        GuideLayerBuilder mController = GuideCreator.create(activity);
        mController.setLabel("MainGuide");
        mController.setAutoDismiss(true);
        mController.setListener(new GuideListener() {
            @Override
            public void onShowed(GuideController controller) {
                // Both flags are set as soon as the guide appears, so closing it early still
                // counts as seen, and the listener gets true.
                SpUtils.setBooleanValue(activity, true, "sp_new_guide_home");
                SpUtils.setBooleanValue(activity, true, "sp_new_guide_learn");
                listener.onGuideFinished(true);
                if (animator[0] != null) {
                    animator[0].cancel();
                    animator[0] = null;
                }
            }

            @Override
            public void onRemoved(GuideController controller) {
            }
        });
        GuideBuilder builder1 = GuideBuilder.create();
        // homeMainFrg must already have created its view, because getView() is dereferenced here.
        // The first page highlights the arrange list with its hint below. The second highlights
        // the check area with its hint above.
        View view = homeMainFrg.getView().findViewById(R.id.recycler_arrange);
        builder1.addHighLight(view, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dpToPx(activity, 6.0f), DensityUtils.dpToPx(activity, 0), new RelativeGuide(R.layout.view_guide_class, Gravity.BOTTOM, 0));
        builder1.setCancelable(true);
        mController.addGuide(builder1);
        GuideBuilder builder2 = GuideBuilder.create();
        View checkView = homeMainFrg.getView().findViewById(R.id.ll_check);
        builder2.addHighLight(checkView, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dpToPx(activity, 6.0f), DensityUtils.dpToPx(activity, -8.0f), new RelativeGuide(R.layout.view_guide_check, Gravity.TOP, 0));
        builder2.setCancelable(true);
        mController.addGuide(builder2);
        mController.show();
    }

    public static void showTrainGuide(Activity activity) {
        boolean newGuideTrain = SpUtils.getBooleanByName(activity, "sp_new_guide_train");
        if (newGuideTrain) {
            return;
        }
        // The flag is written before the guide is built, so this guide is offered at most once
        // even if it is dismissed or fails to show.
        SpUtils.setBooleanValue(activity, true, "sp_new_guide_train");
        GuideLayerBuilder mController = GuideCreator.create(activity);
        mController.setLabel("TrainGuide");
        mController.setAutoDismiss(true);
        mController.setListener(new GuideListener() {
            @Override
            public void onShowed(GuideController controller) {

            }

            @Override
            public void onRemoved(GuideController controller) {

            }
        });
        GuideBuilder builder1 = GuideBuilder.create();
        // Two layout-only pages with transparent backgrounds, queued in order.
        builder1.setLayout(R.layout.view_guide_train_one);
        builder1.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        mController.addGuide(builder1);
        GuideBuilder builder2 = GuideBuilder.create();
        builder2.setLayout(R.layout.view_guide_train_two);
        builder2.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        mController.addGuide(builder2);
        mController.show();
    }

    /**
     * isShow is true when the home guide was displayed and false when it was skipped.
     */
    public interface OnGuideFinishListener {
        void onGuideFinished(boolean isShow);
    }
}
