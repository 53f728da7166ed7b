/*
 * Shows four full-screen guide images in a ViewPager, with a row of plain dots and a separate
 * selected dot that slides across them. setupData builds one ImageView and one dot per image and
 * measures the distance between the first two dots once layout is done. onPageSelected uses that
 * distance to place the selected dot, raises a start button on the last page and lowers it again
 * when the user pages back. Clicking the button opens the real-name login screen, passes
 * needCheckUpdate, records the app version code through SpUtils.setTheFirst and finishes the
 * guide.
 */
package com.lanvifen.intelligence.teachers.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.utils.AppInfoUtils;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends NetWorkAct {
    private ViewPager viewPager;
    private TextView startButton;
    private LinearLayout pointContainer;
    private ImageView selectedPoint;
    private List<ImageView> pageViews;
    /**
     * Pixel distance between the left edges of neighbouring dots, set once by the global layout
     * callback. It stays 0 until then, so a page change before layout leaves the selected dot at
     * the first position.
     */
    private int pointOffset;
    int pointMargin;
    /**
     * 1 while the start button is raised for the last page, 0 otherwise. The lowering animation
     * runs only after a raise, so relative translations never pile up.
     */
    private int startButtonState;

    @Override
    protected void initImmersionBar() {
        //设置状态栏样式
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false, 0.5f);
        immersionBar.statusBarColorInt(Color.WHITE);
        immersionBar.init();
    }

    protected void initViews() {
        viewPager = findViewById(R.id.guide_pager);
        startButton = findViewById(R.id.guide_btn_start);
        pointContainer = findViewById(R.id.guide_point_container);
        selectedPoint = findViewById(R.id.guide_point_selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
        setupData();
        immersionBar=null;
    }

    protected void setupData() {
        // The number of pages and the number of dots both follow this array.
        int[] imageIds = new int[]{R.mipmap.guide_page_1, R.mipmap.guide_page_2, R.mipmap.guide_page_3, R.mipmap.guide_page_4};
        pointMargin = DensityUtils.dpToPx(activity, 15);
        pageViews = new ArrayList<>();
        //翻页图、小圆点设定
        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imageIds[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(imageView);
            View viewPoint = new View(this);
            viewPoint.setBackgroundResource(R.drawable.guide_point_normal);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 8), DensityUtils.dpToPx(activity, 8));
            // The first dot gets a 3dp left margin and the others 15dp. With 8dp dots, the first
            // left edge sits at 3dp and the second at 3 + 8 + 15 = 26dp.
            if (i != 0) {
                layoutParams.leftMargin = pointMargin;
            } else {
                layoutParams.leftMargin = DensityUtils.dpToPx(activity, 3);
            }
            pointContainer.addView(viewPoint, layoutParams);
        }
        //获取小圆点选中布局
        selectedPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pageViews == null) {
                    return;
                }
                // The listener removes itself so the measurement runs only once.
                selectedPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Needs at least two dots. With the sizes above, the offset is 26 − 3 = 23dp in
                // pixels, so page 2 places the selected dot at a 46dp left margin.
                pointOffset = pointContainer.getChildAt(1).getLeft() - pointContainer.getChildAt(0).getLeft();
            }
        });
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                if (pageViews != null) {
                    return pageViews.size();
                }
                return 0;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages are the same prebuilt views returned again by instantiateItem, so each
                // must be detached here; Android refuses to add a view that still has a parent.
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = pageViews.get(position);
                container.addView(imageView);
                return imageView;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The cast requires the selected dot's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectedPoint.getLayoutParams();
                //设置小圆点偏移
                layoutParams.leftMargin = pointOffset * position;
                selectedPoint.setLayoutParams(layoutParams);
                // The button is shown on any page change; its vertical translation then decides
                // where it sits.
                startButton.setVisibility(View.VISIBLE);
                int y = DensityUtils.dpToPx(activity, 120);
                //显示页面按钮移动
                if (position == pageViews.size() - 1) {
                    // Moves the button up by 120dp relative to its current translation.
                    startButton.animate().translationYBy(-y).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                    startButtonState = 1;
                } else if (startButtonState == 1) {
                    startButton.animate().translationYBy(y).setDuration(150).start();
                    startButtonState = 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //按钮提交，跳转登录界面
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, RealNameLoginAct.class);
                intent.putExtra("needCheckUpdate", true);
                startActivity(intent);
                // The current version code is stored as the guide is left, after the login screen
                // has been started.
                SpUtils.setTheFirst(activity, AppInfoUtils.getAppVersionCode(activity));
                finish();
            }
        });
    }
}
