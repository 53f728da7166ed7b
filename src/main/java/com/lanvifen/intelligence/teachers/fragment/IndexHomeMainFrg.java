/*
 * Builds the teacher home screen from a chain of network requests. initData loads banners and
 * student trends. A banner response then triggers the request for the arrange-exercise buttons,
 * and a trends response triggers the recommendation request. The unchecked homework list is
 * fetched from refreshData and on pull-to-refresh. Every request passes this fragment as its
 * callback, so onReqSuccess and onReqFailure dispatch on the integer request code to the matching
 * show method or list edit. EventBus links it to the rest of the app: it receives user info events
 * and posts "guide" and "check" strings.
 */
package com.lanvifen.intelligence.teachers.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.ArrangeButtonAdapter;
import com.lanvifen.intelligence.teachers.act.adapter.CheckExerciseAdapter;
import com.lanvifen.intelligence.teachers.act.adapter.RecommendAdapter;
import com.lanvifen.intelligence.teachers.act.usercenter.InfoCenterActivity;
import com.lanvifen.intelligence.teachers.act.usercenter.UserInfoAct;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.base.BaseFragment;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.entity.ArrangeExerciseEntity;
import com.lanvifen.intelligence.teachers.entity.BannerEntity;
import com.lanvifen.intelligence.teachers.entity.CheckExerciseEntity;
import com.lanvifen.intelligence.teachers.entity.EventBean.EventUserMsg;
import com.lanvifen.intelligence.teachers.entity.RecommendBean;
import com.lanvifen.intelligence.teachers.entity.RecommendChangeEntity;
import com.lanvifen.intelligence.teachers.entity.RecommendEntity;
import com.lanvifen.intelligence.teachers.entity.TrendsBean;
import com.lanvifen.intelligence.teachers.flutter.FlutterEngineActivity;
import com.lanvifen.intelligence.teachers.utils.DateUtils;
import com.lanvifen.intelligence.teachers.utils.GuideUtils;
import com.lanvifen.intelligence.teachers.utils.H5OpenUtils;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.glide.GlideImageLoader;
import com.lanvifen.intelligence.teachers.widget.EKMarqueeView;
import com.lanvifen.intelligence.teachers.widget.MaxRecyclerView;
import com.lanvifen.intelligence.teachers.widget.ObservableScrollView;
import com.lanvifen.intelligence.teachers.widget.horizontalrefresh.EdgeRefreshHeader;
import com.lanvifen.intelligence.teachers.widget.horizontalrefresh.HorizontalLoadMoreLayout;
import com.lanvifen.intelligence.teachers.widget.horizontalrefresh.RefreshListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhuge.ZhugeAnalytics;
import com.zhuge.RegisterHelpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexHomeMainFrg extends BaseFragment implements NetWorkAct.ReqCallback, View.OnClickListener {

    //home_title
    private boolean showGuide = true;
    /**
     * Last user event that carried a non-empty name, read by the avatar click handler. The avatar
     * stays disabled until onMessageEvent stores one.
     */
    private EventUserMsg userMsg;
    private ImageView avatarView, msgIcon, msgRedPoint;
    private TextView userNameText, timeWeekText;

    //arrange_exercise模块
    private RecyclerView arrangeRecycler;
    /**
     * Created once in initViews and refilled in place by showArrangeButtons. The same list backs
     * the adapter, so click positions index straight into it.
     */
    private List<ArrangeExerciseEntity.ButtonBean> arrangeButtons;
    private ArrangeButtonAdapter arrangeAdapter;
    /**
     * Both grids are built once. showArrangeButtons picks one by button count on every response.
     */
    private GridLayoutManager fourColumnLayoutManager, fiveColumnLayoutManager;

    //检查作业模块
    private HorizontalLoadMoreLayout loadMoreLayout;
    private RecyclerView checkRecycler;
    private LinearLayout checkEmptyLayout;
    private TextView toCheckText;
    private CheckExerciseAdapter checkAdapter;
    /**
     * Replaced on each successful unchecked-list response. Item click positions index into it, so
     * it must stay the list last handed to checkAdapter.
     */
    private List<CheckExerciseEntity> checkList;

    //最新动态模块
    private RelativeLayout trendsLayout;
    private LinearLayout noDynamicLayout;
    private EKMarqueeView trendsMarquee;
    private List<TrendsBean> trendsList;
    /**
     * Reused across calls. showTrends clears it first, then holds one inflated row per trend for
     * the marquee.
     */
    private List<View> trendsViews = new ArrayList<>();

    //推荐模块
    private TextView recModuleTitle;
    private MaxRecyclerView recommendRecycler;
    private RecommendAdapter recommendAdapter;
    private LinearLayoutManager recommendLayoutManager;
    /**
     * Starts as the empty list given to the adapter. A recommendation response replaces it only
     * when the parsed bean and its list are non-null. Replace and mark responses edit the nested
     * item lists in place.
     */
    private List<RecommendEntity> recommendList;
    private RecommendChangeEntity markEntity;
    private RecommendBean recommendBean;
    private RecommendChangeEntity replaceEntity;
    /**
     * Saved by the change and sign click handlers and read back when their responses arrive. A
     * response is therefore applied to whichever module and child the latest click recorded.
     */
    private int replaceModuleIndex, markModuleIndex, markChildIndex;

    //banner
    private BGABanner banner;
    private ImageView defaultBannerView;
    private List<BannerEntity> bannerList;
    /**
     * Rebuilt from bannerList on each non-empty banner response. onResume also checks it to decide
     * whether autoplay may restart.
     */
    private List<String> bannerImageUrls = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    private ObservableScrollView scrollView;
    private LinearLayout lookMoreLayout;
    private ImageView lookMoreIcon;
    private TextView bottomTipText;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static IndexHomeMainFrg newInstance(String param1) {
        IndexHomeMainFrg fragment = new IndexHomeMainFrg();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * All three managers report no vertical scrolling. The grids and the recommendation list
     * therefore lay out every row and move with the outer scroll view instead of scrolling on
     * their own.
     */
    private void initLayoutManagers() {
        fourColumnLayoutManager = new GridLayoutManager(activity, 4) {
            @Override
            public boolean canScrollVertically() {
                //不可滚动
                return false;
            }
        };
        fiveColumnLayoutManager = new GridLayoutManager(activity, 5) {
            @Override
            public boolean canScrollVertically() {
                //不可滚动
                return false;
            }
        };
        recommendLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                //不可滚动
                return false;
            }
        };
    }

    /**
     * Column count follows the button count. Exactly 5 buttons, or 9 and more, use five columns; 8
     * buttons give two rows of four and 10 give two rows of five. Any other count uses four
     * columns.
     */
    private void showArrangeButtons(String data) {
        ArrangeExerciseEntity arrangeExerciseEntity = JsonUtils.parseObject(data, ArrangeExerciseEntity.class);
        arrangeButtons.clear();
        arrangeButtons.addAll(arrangeExerciseEntity.getButton());
        if (arrangeButtons.size() == 5 || arrangeButtons.size() > 8) {
            arrangeRecycler.setLayoutManager(fiveColumnLayoutManager);
        } else {
            arrangeRecycler.setLayoutManager(fourColumnLayoutManager);
        }
        // Hands the fragment's own list to the adapter, so later position lookups in click
        // handlers match what is shown.
        arrangeAdapter.setNewInstance(arrangeButtons);
        if (showGuide) {
            // Added on every call while showGuide is true and never removed. The inner showGuide
            // check lets only the first layout pass post "guide". A request failure before that
            // pass clears the flag, so the guide is never posted.
            arrangeRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (showGuide) {
                        findStudyGardenItem(false);
                        EventBus.getDefault().post("guide");
                        showGuide = false;
                    }
                }
            });
        }
    }

    /**
     * An empty banner list hides the carousel. Accounts whose power reports isCloud 0 also hide
     * the default image; others show it with autoplay off. A non-empty list shows the carousel and
     * autoplays only with two or more images.
     */
    private void showBanner(String data) {
        bannerList = JsonUtils.parseJsonArray(data, BannerEntity.class);
        if (ListUtils.isEmpty(bannerList)) {
            if (SpUtils.getLoginInfo(activity).getPower().isCloud() == 0) {
                banner.setVisibility(View.GONE);
                defaultBannerView.setVisibility(View.GONE);
            } else {
                banner.setAutoPlayAble(false);
                banner.setVisibility(View.GONE);
                defaultBannerView.setVisibility(View.VISIBLE);
            }
        } else {
            banner.setVisibility(View.VISIBLE);
            defaultBannerView.setVisibility(View.GONE);
            bannerImageUrls.clear();
            for (BannerEntity entity : bannerList) {
                bannerImageUrls.add(entity.getImageUrl());
            }
            banner.setAutoPlayAble(bannerImageUrls.size() > 1);
            // The adapter set below fills each item from the url list passed here.
            banner.setData(R.layout.item_banner_simple, bannerImageUrls, null);

            banner.setAdapter(new BGABanner.Adapter<FrameLayout, String>() {
                @Override
                public void fillBannerItem(BGABanner banner, FrameLayout itemView, @Nullable String model, int position) {
                    // Skips image loading once the host activity is finishing, so no load starts
                    // against a closing screen.
                    if (model != null && !activity.isFinishing()) {
                        ImageView bannerImageView = itemView.findViewById(R.id.item_view);
                        GlideImageLoader.getInstance().loadImage(bannerImageView, model, R.drawable.bg_banner_default);
                    }
                }
            });
        }
        // Arrange buttons are requested here, so they load only after a successful banner
        // response. The reply comes back as 1011 and is routed to showArrangeButtons.
        activity.reqPostParams("https://mapi.school-app.example/teacher/index/index", null, null, 1011, this, false);
    }


    /**
     * Rebuilds the marquee from scratch on every response. An empty or null list shows the
     * no-dynamic layout instead.
     */
    private void showTrends(String data) {
        trendsViews.clear();
        trendsList = JsonUtils.parseJsonArray(data, TrendsBean.class);
        if (trendsList == null || trendsList.size() == 0) {
            noDynamicLayout.setVisibility(View.VISIBLE);
            trendsMarquee.setVisibility(View.GONE);
            trendsMarquee.removeAllViews();
        } else {
            noDynamicLayout.setVisibility(View.GONE);
            trendsMarquee.setVisibility(View.VISIBLE);
            trendsMarquee.removeAllViews();
            for (int i = 0; i < trendsList.size(); i++) {
                View view = View.inflate(activity, R.layout.item_mv, null);
                TextView trendTimeText = view.findViewById(R.id.tv_trends_time);
                TextView trendNameText = view.findViewById(R.id.tv_trends_name);
                TextView trendInfoText = view.findViewById(R.id.tv_trends_info);
                ImageView vipIcon = view.findViewById(R.id.iv_trends_vip);
                ImageView avatarView = view.findViewById(R.id.iv_trends_icon);

                // The timeline value is in seconds. Multiplying by a long literal gives
                // milliseconds in a long, so 1700000000 becomes 1700000000000 without int
                // overflow.
                trendTimeText.setText(DateUtils.formatRelativeDateTime(trendsList.get(i).getTimeline() * 1000L));
                trendNameText.setText(trendsList.get(i).getStuName());
                trendInfoText.setText(trendsList.get(i).getTrend());
                GlideImageLoader.getInstance().loadAvatar(avatarView, trendsList.get(i).getPortraitUrl(), R.mipmap.user_default_avatar);
                String vipType = trendsList.get(i).getVip_type();
                // "is_vip" and "is_try" pick their badge. Any other value, including null, hides
                // the badge for this freshly inflated row only.
                if ("is_vip".equals(vipType)) {
                    vipIcon.setImageResource(R.drawable.user_vip);
                } else if ("is_try".equals(vipType)) {
                    vipIcon.setImageResource(R.drawable.user_try_vip);
                } else {
                    vipIcon.setVisibility(View.GONE);
                }
                trendsViews.add(view);
            }
            trendsMarquee.setViews(trendsViews);
        }
    }

    /**
     * Relies on measured sizes, so it only works after layout. The hint appears only when the
     * content is taller than the viewport, and its shake animation repeats until the hint is
     * dismissed.
     */
    public void setupLookMore() {
        final View child = scrollView.getChildAt(0);
        if (child.getMeasuredHeight() > scrollView.getMeasuredHeight()) {
            lookMoreLayout.setVisibility(View.VISIBLE);
            final ObjectAnimator animator = GuideUtils.createShakeAnimator(lookMoreIcon, 20, 2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();

            scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                @Override
                public void onScrolled(ObservableScrollView scrollView,
                                       int x, int y, int oldx, int oldy) {
                    // Hides the hint once the bottom is reached. With content 2400 and a viewport
                    // of 1600, that happens when scrollY reaches 800. It then cancels the
                    // animation and drops the listener so the check stops running.
                    if (child.getMeasuredHeight() <= scrollView.getScrollY() + scrollView
                            .getHeight()) {
                        if (lookMoreLayout.getVisibility() == View.VISIBLE) {
                            lookMoreLayout.setVisibility(View.GONE);
                            animator.cancel();
                            IndexHomeMainFrg.this.scrollView.clearScrollListener();
                        }
                    }
                }
            });

            lookMoreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumping to the bottom also dismisses the hint and cleans up the same way as
                    // scrolling there.
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    lookMoreLayout.setVisibility(View.GONE);
                    animator.cancel();
                    IndexHomeMainFrg.this.scrollView.clearScrollListener();
                }
            });
        }
    }

    /**
     * With true, returns the child view at the same index as the first button titled 学习园地. This
     * matches adapter positions because the grid cannot scroll, so rows are laid out from position
     * 0. Otherwise, or with no such button, it returns null.
     */
    public View findStudyGardenItem(boolean isAnimation) {
        if (isAnimation) {
            for (int i = 0; i < arrangeButtons.size(); i++) {
                if (arrangeButtons.get(i).getTitle().equals("学习园地")) {
                    return arrangeRecycler.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Requests the unchecked homework list. The reply comes back as 1012.
        activity.reqPostParams("https://mapi.school-app.example/teacher/index/getunchecklist", null, null, 1012, this, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        lookMoreLayout = (LinearLayout) findView(R.id.ll_look_more);
        lookMoreIcon = (ImageView) findView(R.id.iv_look_more);
        scrollView = (ObservableScrollView) findView(R.id.home_sl_view);

        avatarView = (ImageView) findView(R.id.iv_user_avatar);
        userNameText = (TextView) findView(R.id.tv_user_name);
        timeWeekText = (TextView) findView(R.id.tv_time_week);
        msgIcon = (ImageView) findView(R.id.iv_home_msg);
        msgRedPoint = (ImageView) findView(R.id.msg_red_point);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_main);

        banner = (BGABanner) findView(R.id.banner_content);
        defaultBannerView = (ImageView) findView(R.id.iv_default_banner);

        // Must run before the recyclers below are given fourColumnLayoutManager and
        // recommendLayoutManager, which are null until then.
        initLayoutManagers();

        checkEmptyLayout = (LinearLayout) findView(R.id.ll_check_hw_none);
        loadMoreLayout = (HorizontalLoadMoreLayout) findView(R.id.horizontal_refresh);
        checkRecycler = (RecyclerView) findView(R.id.recycler_check);
        toCheckText = (TextView) findView(R.id.tv_to_check);
        // Horizontal list, so the swipe-past-end gesture of loadMoreLayout applies to it.
        checkRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        checkAdapter = new CheckExerciseAdapter();
        checkRecycler.setAdapter(checkAdapter);

        arrangeButtons = new ArrayList<>();
        arrangeRecycler = (RecyclerView) findView(R.id.recycler_arrange);
        arrangeAdapter = new ArrangeButtonAdapter();
        // Four columns is only the starting layout. showArrangeButtons swaps it once the buttons
        // arrive.
        arrangeRecycler.setLayoutManager(fourColumnLayoutManager);
        arrangeRecycler.setAdapter(arrangeAdapter);

        trendsMarquee = (EKMarqueeView) findView(R.id.mv_trends);
        noDynamicLayout = (LinearLayout) findView(R.id.rl_no_dynamic);
        trendsLayout = (RelativeLayout) findView(R.id.ll_main_trends);
        recModuleTitle = (TextView) findView(R.id.tv_rec_module);
        recommendList = new ArrayList<>();
        recommendRecycler = (MaxRecyclerView) findView(R.id.rv_recommend_module);
        recommendAdapter = new RecommendAdapter(recommendList);
        // Stops the recommendation list from taking part in nested scrolling, so drags move the
        // outer page.
        recommendRecycler.setNestedScrollingEnabled(false);
        recommendRecycler.setLayoutManager(recommendLayoutManager);
        recommendRecycler.setAdapter(recommendAdapter);

        bottomTipText = (TextView) findView(R.id.tv_bottom_tip);

        ZhugeAnalytics.trackWithParams("teacher_index_pageView", null);
        // Registered here and unregistered in onDestroy. Events posted in between reach
        // onMessageEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        // Avatar clicks read userMsg, so the avatar stays disabled until onMessageEvent has stored
        // one.
        avatarView.setEnabled(false);
        avatarView.setOnClickListener(this);
        msgIcon.setOnClickListener(this);
        toCheckText.setOnClickListener(this);
        refreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh reruns the banner and trends chain and the unchecked-list request. The
        // indicator is closed after 1200 ms without waiting for any response.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadData();
                activity.reqPostParams("https://mapi.school-app.example/teacher/index/getunchecklist", null, null, 1012, IndexHomeMainFrg.this, false);
                refreshLayout.finishRefresh(1200);
            }
        });
        banner.setDelegate(new BGABanner.Delegate<FrameLayout, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner,
                                          FrameLayout itemView, @Nullable String model, int position) {
                // Guards against positions outside bannerList, which can differ from the
                // carousel's own item list.
                if (ListUtils.isNotEmpty(bannerList) && position >= 0 && position < bannerList
                        .size()) {
                    BannerEntity banner1 = bannerList.get(position);
                    if (banner1 != null) {
                        H5OpenUtils.openH5ViewFromJson(activity, 1, banner1.getData(),
                                LanvifenTeacherApp.getInstance().isAppShowing());
                        Map<String, Object> params = new HashMap<>();
                        params.put("bannerName", banner1.getTitle());
                        params.put("imageUrl", banner1.getImageUrl());
                        // Sends the banner title and image url with the click event.
                        ZhugeAnalytics.trackWithParams("teacher_index_banner", params);
                    }
                }
            }
        });
        arrangeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes arrangeButtons, the same list the adapter shows.
                H5OpenUtils.openViewByData(activity, 1, arrangeButtons.get(position).getData(), LanvifenTeacherApp.getInstance().isAppShowing());
                ZhugeAnalytics.trackTeacherTab(arrangeButtons.get(position).getType());
            }
        });

        loadMoreLayout.setRefreshMode(0);
        loadMoreLayout.setRefreshHeader(new EdgeRefreshHeader(1), 1);
        // Pulling past the end of the horizontal list closes the header at once and posts "check",
        // the same event as the to-check text.
        loadMoreLayout.setRefreshCallback(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadMoreLayout.finishRefresh();
                EventBus.getDefault().post("check");
            }

            @Override
            public void onRefreshFinished() {

            }
        });
        // Opens the Flutter route /check_hw_details with the item's fields. status is added only
        // when item_status is non-null, and term is always "1".
        checkAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("id", checkList.get(position).getId());
                hashMap.put("term", "1");
                hashMap.put("sys", checkList.get(position).getType());
                if (checkList.get(position).getItem_status() != null) {
                    hashMap.put("status", checkList.get(position).getItem_status().getStatus());
                }
                hashMap.put("isPaperExam", checkList.get(position).getIs_paper_exam());
                hashMap.put("pubTimes", checkList.get(position).getPubtimes());

                HashMap<String, Object> args = new HashMap<>();
                args.put("name", "/check_hw_details");
                args.put("arguments", hashMap);
                startActivity(FlutterEngineActivity.Companion.createIntent(activity, args));
                ZhugeAnalytics.trackWithParams("teacher_index_check", null);
            }
        });
        // Opens the student trends page in the web view activity with a refresh callback name.
        trendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BaseLanvifenWebViewAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("newJsType", false);
                intent.putExtra("needRefresh", true);
                intent.putExtra("refreshCallback", "getCarWork");
                intent.putExtra("url", "https://mapi.school-app.example/teacher/dynamic/teaclass");
                intent.putExtra("title", "学生动态");
                startActivity(intent);
                ZhugeAnalytics.trackWithParams("teacher_index_allNews", null);
            }
        });
        // Only these two child ids reach onItemChildClick below.
        recommendAdapter.addChildClickViewIds(R.id.tv_show_all, R.id.ll_change_data);
        recommendAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_show_all:
                        H5OpenUtils.openH5ViewFromJson(activity, 3, recommendList.get(position).getData(),
                                LanvifenTeacherApp.getInstance().isAppShowing());
                        ZhugeAnalytics.trackWithParam("teacher_index_viewMore", "contentType",
                                recommendList.get(position).getTitle());
                        break;
                    // Sends the order values of the module's non-null items so the server can
                    // return replacements. ArrayList.toString turns orders 3, 7 and 12 into "[3,
                    // 7, 12]". The reply comes back as 1057.
                    case R.id.ll_change_data:
                        replaceModuleIndex = position;
                        List<Integer> replaceOrderList = new ArrayList<>();
                        for (RecommendEntity.ListBean listBean : recommendList.get(position).getList()) {
                            if (listBean != null) {
                                replaceOrderList.add(listBean.getOrder());
                            }
                        }
                        activity.reqPostParams(recommendList.get(position).getRefreshurl(),
                                new String[]{"module", "unit_id", "order", "grade"},
                                new String[]{recommendList.get(position).getModule(), recommendList.get(position).getUnit_id(),
                                        replaceOrderList.toString(), recommendList.get(position).getGrade()},
                                1057, IndexHomeMainFrg.this, false);
                        ZhugeAnalytics.trackWithParam("teacher_index_replace", "contentType", recommendList.get(replaceModuleIndex).getTitle());
                        break;
                }
            }
        });
        // Marks one child item. The request carries that item's id plus the orders of all current
        // items in its module, and the 1058 reply replaces the marked item.
        recommendAdapter.setSignClickListener(new RecommendAdapter.RecommendSignClickListener() {
            @Override
            public void onSignClick(int groupPosition, int childPosition) {
                markModuleIndex = groupPosition;
                markChildIndex = childPosition;

                List<Integer> markOrderList = new ArrayList<>();
                for (RecommendEntity.ListBean listBean : recommendList.get(groupPosition).getList()) {
                    if (listBean != null) {
                        markOrderList.add(listBean.getOrder());
                    }
                }
                activity.reqPostParams(recommendList.get(groupPosition).getRefreshurl(),
                        new String[]{"id", "module", "unit_id", "order", "grade"},
                        new String[]{recommendList.get(groupPosition).getList().get(childPosition).getId(),
                                recommendList.get(groupPosition).getModule(), recommendList.get(groupPosition).getUnit_id(),
                                markOrderList.toString(), recommendList.get(groupPosition).getGrade()},
                        1058, IndexHomeMainFrg.this, false);
                ZhugeAnalytics.trackWithParam("teacher_index_mark", "contentType", recommendList.get(groupPosition).getTitle());
            }
        });
    }

    /**
     * The two requests answer independently. The banner reply chains to the arrange-button request
     * and the trends reply chains to the recommendation request.
     */
    private void loadData() {
        activity.reqPostParams("https://mapi.school-app.example/comm/index/getbanner", new String[]{"v", "biz"}, new String[]{"1.0", "TEA2_ANDROID_BANNER"}, 1019, this, false);
        activity.reqPostParams("https://mapi.school-app.example/teacher/dynamic/index", null, null, 1021, this, false);
    }

    @Override
    protected void initData() {
        super.initData();
        loadData();
        // Shows the weekday text once, when data is first initialised.
        timeWeekText.setText(DateUtils.getWeekdayText(true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_avatar:
                // Visitor and experience users do not open the profile screen; their type is
                // handled by RegisterHelpUtils instead.
                if (!"visitor".equals(userMsg.getUserType()) && !"experience".equals(userMsg.getUserType())) {
                    Intent intent = new Intent(activity, UserInfoAct.class);
                    intent.putExtra("portraitUrl", userMsg.getUrl());
                    startActivity(intent);
                } else {
                    // Hands visitor and experience users to the register help instead of the
                    // profile screen.
                    RegisterHelpUtils.showRegisterHelp(userMsg.getUserType(), activity);
                }
                break;
            case R.id.iv_home_msg:
                Intent intent = new Intent(activity, InfoCenterActivity.class);
                // Passes the static unread counts held by UserCenterMainFrg to the message center.
                intent.putExtra("sysNum", UserCenterMainFrg.sysNum);
                intent.putExtra("reportNum", UserCenterMainFrg.reportNum);
                startActivity(intent);
                break;
            case R.id.tv_to_check:
                EventBus.getDefault().post("check");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus to match the register in initViews.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stops the marquee while the fragment is hidden and restarts it when shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            trendsMarquee.stopFlipping();
        } else {
            trendsMarquee.startFlipping();
        }
    }

    /**
     * Only events with a non-empty name replace userMsg and enable the avatar and message icon.
     * The avatar image reloads only when isChangeHead is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUserMsg msg) {
        if (!TextUtils.isEmpty(msg.getName())) {
            userMsg = msg;
            userNameText.setText(userMsg.getName());
            avatarView.setEnabled(true);
            msgIcon.setEnabled(true);
            if (userMsg.isChangeHead()) {
                GlideImageLoader.getInstance().loadAvatar(avatarView, userMsg.getUrl(), R.mipmap.user_default_avatar);
            }
        }
        // Runs on every event, including ones without a name. The red point shows when either
        // static count is non-zero.
        if (UserCenterMainFrg.sysNum == 0 && UserCenterMainFrg.reportNum == 0) {
            msgRedPoint.setVisibility(View.GONE);
        } else {
            msgRedPoint.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Stops banner autoplay while paused. onResume restarts it only when banner images exist.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Any failure clears showGuide, so a later arrange-button layout posts no guide. Only the
     * unchecked list, recommendation and trends requests change the views here.
     */
    @Override
    public void onReqFailure(int status, String msg, int requestCode) {
        showGuide = false;
        switch (requestCode) {
            case 1012:
                ToastUtils.showCustomToast(activity, msg);
                checkRecycler.setVisibility(View.GONE);
                checkEmptyLayout.setVisibility(View.VISIBLE);
                break;
            case 1053:
                recModuleTitle.setVisibility(View.INVISIBLE);
                break;
            case 1021:
                noDynamicLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onReqSuccess(String data, int requestCode) {
        switch (requestCode) {
            case 1011:
                showArrangeButtons(data);
                break;
            case 1012:
                // A null or empty list shows the empty layout. Otherwise the list is bound and
                // scrolled back to its first card.
                checkList = JsonUtils.parseJsonArray(data, CheckExerciseEntity.class);
                if (checkList == null || checkList.size() == 0) {
                    checkRecycler.setVisibility(View.GONE);
                    checkEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    checkRecycler.setVisibility(View.VISIBLE);
                    checkEmptyLayout.setVisibility(View.GONE);
                    checkAdapter.setItems(checkList);
                    checkRecycler.smoothScrollToPosition(0);
                }
                break;
            case 1021:
                showTrends(data);
                // Recommendations are requested only after the trends reply succeeds.
                activity.reqPostParams("https://mapi.school-app.example/teacher/index/recommend", null, null, 1053, this, false);
                break;
            case 1019:
                showBanner(data);
                break;
            case 1053:
                // When the bean or its list is null, recommendList keeps its previous contents. On
                // the first load that is the empty list, so the module is hidden.
                recommendBean = JsonUtils.parseObject(data, RecommendBean.class);
                if (recommendBean != null && recommendBean.getList() != null) {
                    recommendList = recommendBean.getList();
                }
                if (recommendList != null && recommendList.size() > 0) {
                    recModuleTitle.setVisibility(View.VISIBLE);
                    recommendRecycler.setVisibility(View.VISIBLE);
                    recommendAdapter.setNewInstance(recommendList);
                    bottomTipText.setVisibility(View.VISIBLE);
                } else {
                    bottomTipText.setVisibility(View.INVISIBLE);
                    recModuleTitle.setVisibility(View.INVISIBLE);
                    recommendRecycler.setVisibility(View.GONE);
                }
                break;
            case 1057:
                replaceEntity = JsonUtils.parseObject(data, RecommendChangeEntity.class);
                if (replaceEntity != null && replaceEntity.getList() != null) {
                    // Replaces the saved module's whole item list in place, then rebinds that one
                    // module row.
                    recommendList.get(replaceModuleIndex).getList().clear();
                    recommendList.get(replaceModuleIndex).getList().addAll(replaceEntity.getList());
                    recommendAdapter.notifyItemChanged(replaceModuleIndex);
                }
                break;
            case 1058:
                markEntity = JsonUtils.parseObject(data, RecommendChangeEntity.class);
                if (markEntity != null && markEntity.getList() != null) {
                    // Removes the marked child and appends the returned items to the same module
                    // list.
                    recommendList.get(markModuleIndex).getList().remove(markChildIndex);
                    recommendList.get(markModuleIndex).getList().addAll(markEntity.getList());
                    // Gets the module's nested list only while its row is bound. If it is null,
                    // the data is still changed and shows on the next bind.
                    RecyclerView recyclerView = (RecyclerView) recommendAdapter.getViewByPosition(markModuleIndex, R.id.rv_recommend_item);
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        // Index 4 triggers a full rebind. Other indexes animate the removal and the
                        // appended items, and rebind from that index through the list's new size.
                        if (markChildIndex == 4) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            recyclerView.getAdapter().notifyItemRemoved(markChildIndex);
                            // For 5 items, markChildIndex 1 and one returned item: removal leaves
                            // 4, the append makes 5, insertion starts at 5-1=4 for 1 item, and
                            // rows change from 1 with count 5.
                            recyclerView.getAdapter().notifyItemRangeInserted(recommendList.get(markModuleIndex).getList().size() - markEntity.getList().size(), markEntity.getList().size());
                            recyclerView.getAdapter().notifyItemRangeChanged(markChildIndex, recommendList.get(markModuleIndex).getList().size());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay resumes only when images were loaded, to match the stop in onPause.
        if (banner != null && ListUtils.isNotEmpty(bannerImageUrls)) {
            banner.startAutoPlay();
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for this fragment; every findView id above must exist in it.
        return R.layout.fragment_home;
    }

}
