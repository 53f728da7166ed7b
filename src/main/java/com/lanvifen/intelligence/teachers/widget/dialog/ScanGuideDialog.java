/*
 * Shows a three-page swipeable scanning guide that can be closed only through a finish button on
 * the last page. The constructor inflates three copies of one page layout and fills each with a
 * title, text and picture. It hands them to a ViewPager whose adapter attaches and detaches these
 * same prebuilt views. A page-change listener keeps the finish button and three indicator dots in
 * step with the selected page.
 */
package com.lanvifen.intelligence.teachers.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.intelligence.teachers.R;

import java.util.ArrayList;
import java.util.List;

public class ScanGuideDialog extends Dialog {
    public ScanGuideDialog(@NonNull Context context) {
        this(context, R.style.CustomDialog);
    }

    public ScanGuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.layout_dialog_scan_guide);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // All three pages reuse one layout and differ only in what bindGuidePage puts into them,
        // so each must be inflated as a separate instance.
        final View guideOne = View.inflate(context, R.layout.view_scan_guide_one, null);
        final View guideTwo = View.inflate(context, R.layout.view_scan_guide_one, null);
        final View guideThree = View.inflate(context, R.layout.view_scan_guide_one, null);

        bindGuidePage(guideOne, "扫描提示 ①", "将答题卡放在水平桌面上\n并保持平整", R.drawable.ic_scan_guide_one);
        bindGuidePage(guideTwo, "扫描提示 ②", "避免直射光源，反光会降低准确率", R.drawable.ic_scan_guide_two);
        bindGuidePage(guideThree, "扫描提示 ③", "将扫描框对准答题卡并稳定手机\n即可开始扫描", R.drawable.ic_scan_guide_three);

        final List<View> guideViews = new ArrayList<>(3);
        guideViews.add(guideOne);
        guideViews.add(guideTwo);
        guideViews.add(guideThree);

        final View pointOne = findViewById(R.id.view_scan_guide_point_one);
        final View pointTwo = findViewById(R.id.view_scan_guide_point_two);
        final View pointThree = findViewById(R.id.view_scan_guide_point_three);

        // The dots are kept in the same order and count as the pages, since onPageSelected uses
        // the page position as the dot index.
        final List<View> pointViews = new ArrayList<>(3);
        pointViews.add(pointOne);
        pointViews.add(pointTwo);
        pointViews.add(pointThree);

        final TextView finishButton = findViewById(R.id.btn_scan_guide_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With back and outside touches disabled, this button is the only way the dialog
                // closes.
                dismiss();
            }
        });

        final ViewPager guideViewPager = findViewById(R.id.vp_scan_guide);
        guideViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guideViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page views themselves serve as the page keys, so an identity comparison is
                // enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are never created here, only attached; destroyItem detaches them, so the
                // same view can be added again when the user swipes back.
                final View view = guideViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The starting state of the button and dots comes from the layout, since this runs
            // only when the selected page changes.
            @Override
            public void onPageSelected(int position) {
                // Example: on position 2 the finish button shows, dot three gets alpha 1 and dots
                // one and two fade to 0.2; on positions 0 or 1 the button is hidden.
                if (position == guideViews.size() - 1) {
                    finishButton.setVisibility(View.VISIBLE);
                } else {
                    finishButton.setVisibility(View.GONE);
                }

                for (int index = 0; index < pointViews.size(); index++) {
                    if (index == position) {
                        //小圆点
                        pointViews.get(index).setAlpha(1f);
                    } else {
                        pointViews.get(index).setAlpha(0.2f);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindGuidePage(@NonNull final View view,
                               @NonNull String title,
                               @NonNull String content,
                               @DrawableRes int res) {
        ((TextView) view.findViewById(R.id.tv_scan_guide_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_scan_guide_content)).setText(content);
        ((ImageView) view.findViewById(R.id.iv_scan_guide_picture)).setImageResource(res);
    }
}
