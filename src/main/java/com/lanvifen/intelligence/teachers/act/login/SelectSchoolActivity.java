/*
 * Shows the schools of one area in four swipeable pages (all, primary, middle, high) and returns
 * the school the user picks to the real-name login screen. onCreate reads the area id and name
 * from the launching Intent, builds the pages and tab strip, then starts the first load through
 * onAreaSelected. onAreaSelected clears every list and posts the request; netCallback replaces
 * schools and calls refreshSchools, which sorts schools into the three stage lists and rebinds
 * each page's adapter, header decoration and side bar. A tap on any school stamps the current area
 * onto it, posts it on EventBus and unwinds the stack to RealNameLoginAct.
 */
package com.lanvifen.intelligence.teachers.act.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.SchoolSelectAdapter;
import com.lanvifen.intelligence.teachers.act.adapter.ViewPagerAdapter;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.base.SelectBaseActivity;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.entity.LoginSchoolEntity;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.ScalePagerTitleView;
import com.lanvifen.rvhelp.divider.SuspensionDecoration;
import com.lanvifen.rvhelp.siderbar.widget.SuperSideBar;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择学校页
 */
public class SelectSchoolActivity extends SelectBaseActivity implements View.OnClickListener {

    /**
     * Tab titles; each index is also the ViewPager page index, and updateEmptyState relies on 1, 2
     * and 3 meaning primary, middle and high.
     */
    public static final String[] TABS = {"全部", "小学", "初中", "高中"};
    private ImageView backIcon;
    private EditText searchEdit;
    private TextView areaText;
    private TextView changeText;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private View emptyLayout;
    private TextView hintText;
    private ViewPagerAdapter pagerAdapter;
    // 各 RecyclerView 与 Adapter 及分组装饰
    private RecyclerView recyclerAll;
    private RecyclerView recyclerPrimary;
    private RecyclerView recyclerMiddle;
    private RecyclerView recyclerHigh;
    private SchoolSelectAdapter adapterAll;
    private SchoolSelectAdapter adapterPrimary;
    private SchoolSelectAdapter adapterMiddle;
    private SchoolSelectAdapter adapterHigh;
    private SuperSideBar sideBarAll;
    private SuperSideBar sideBarPrimary;
    private SuperSideBar sideBarMiddle;
    private SuperSideBar sideBarHigh;
    private SuspensionDecoration dividerAll;
    private SuspensionDecoration dividerPrimary;
    private SuspensionDecoration dividerMiddle;
    private SuspensionDecoration dividerHigh;

    /**
     * Not final because netCallback swaps in a freshly parsed list on each successful response.
     */
    private List<LoginSchoolEntity> schools = new ArrayList<>();
    // 按学段分组的列表
    private final List<LoginSchoolEntity> primarySchools = new ArrayList<>();
    private final List<LoginSchoolEntity> middleSchools = new ArrayList<>();
    private final List<LoginSchoolEntity> highSchools = new ArrayList<>();
    // ViewPager 页视图
    private final List<View> pageViews = new ArrayList<>();
    /**
     * Shared by all four adapters; it reads countyId and regionText when tapped, so the picked
     * entity carries the area shown at that moment, not the area at page creation.
     */
    private final SchoolSelectAdapter.SchoolClickListener itemClickListener = (position, entity) -> {
        entity.setAreaId(countyId);
        entity.setAreaName(regionText);
        EventBus.getDefault().post(entity);
        ActivityStack.getInstance().popTo(RealNameLoginAct.class);
        finish();
    };

    /**
     * Converts 18 sp to pixels with the display's scaled density, e.g. a scaled density of 2 gives
     * a 36-pixel group title height, and binds the decoration to the given list so headers follow
     * that page's data.
     */
    private SuspensionDecoration createDivider(List<LoginSchoolEntity> data){
        int decorationHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, activity.getResources().getDisplayMetrics());
        SuspensionDecoration decoration = new SuspensionDecoration(activity, data);
        decoration.setTitleHeight(decorationHeight);
        decoration.setTitleBackground(Color.parseColor("#F5F5F5"));
        return decoration;
    }

    /**
     * Used by both the back icon and the back key so either path leaves the same way, unwinding to
     * RealNameLoginAct before closing this screen.
     */
    private void exitActivity() {
        ActivityStack.getInstance().popTo(RealNameLoginAct.class);
        finish();
    }

    /**
     * Shows the per-tab empty hint for the stage pages only; for example, with 3 primary and 0
     * high schools, page 3 shows the hint and page 1 hides it.
     */
    private void updateEmptyState(int position) {
        boolean isEmpty;
        switch (position) {
            case 1:
                isEmpty = primarySchools.isEmpty();
                break;
            case 2:
                isEmpty = middleSchools.isEmpty();
                break;
            case 3:
                isEmpty = highSchools.isEmpty();
                break;
            // The "all" page never shows this hint, because refreshSchools handles an empty school
            // list itself before calling here.
            default:
                isEmpty = false;
                break;
        }
        if (isEmpty) {
            hintText.setText("当前暂无学校哦～");
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before setupData, since the first request sends countyId and the title uses
     * regionText; with no Intent both keep whatever values they already hold.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        countyId = intent.getStringExtra("key_area_id");
        regionText = intent.getStringExtra("key_area_name");
    }

    /**
     * Builds one title and one line indicator per entry in TABS, and binds the strip to viewPager
     * so swipes and tab taps stay in step.
     */
    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // 作用：绘制指示器样式
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineWidth(UIUtil.dip2px(context, 25.0));
                indicator.setLineHeight(UIUtil.dip2px(context, 6.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                indicator.setColors(ContextCompat.getColor(activity, R.color.colorPrimary));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // 作用：生成每个 Tab 的标题视图，并处理点击联动
                ScalePagerTitleView view = new ScalePagerTitleView(context);
                view.setText(TABS[index]);
                view.setNormalColor(ContextCompat.getColor(activity, R.color.text_gray_6));
                view.setSelectedColor(ContextCompat.getColor(activity, R.color.text_gray_3));
                view.setTextSize(16.0f);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the tab position, so tapping a title jumps straight to the
                        // matching page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return view;
            }
        });
        // This is the indicator field found in initViews, not the local LinePagerIndicator of the
        // same name above.
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Builds four pages from the same layout; each page gets its own LayoutManager, adapter and
     * side bar, and all adapters share itemClickListener.
     */
    private void initPages() {
        // 作用：初始化多 RecyclerView 页面与侧边栏，含点击、滚动联动
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        // Each inflate makes a separate view tree, so the repeated view ids below are looked up
        // per page without clashing.
        View pageAll = inflater.inflate(R.layout.layout_select_school, null);
        View pagePrimary = inflater.inflate(R.layout.layout_select_school, null);
        View pageMiddle = inflater.inflate(R.layout.layout_select_school, null);
        View pageHigh = inflater.inflate(R.layout.layout_select_school, null);
        recyclerAll = pageAll.findViewById(R.id.rv_school);
        recyclerPrimary = pagePrimary.findViewById(R.id.rv_school);
        recyclerMiddle = pageMiddle.findViewById(R.id.rv_school);
        recyclerHigh = pageHigh.findViewById(R.id.rv_school);
        sideBarAll = pageAll.findViewById(R.id.side_bar);
        sideBarPrimary = pagePrimary.findViewById(R.id.side_bar);
        sideBarMiddle = pageMiddle.findViewById(R.id.side_bar);
        sideBarHigh = pageHigh.findViewById(R.id.side_bar);
        LinearLayoutManager managerAll = new LinearLayoutManager(this);
        recyclerAll.setLayoutManager(managerAll);
        adapterAll = new SchoolSelectAdapter();
        recyclerAll.setAdapter(adapterAll);
        adapterAll.setListener(itemClickListener);
        // Linkage plus the page's own LayoutManager lets the side bar scroll that page's list when
        // a letter is touched.
        sideBarAll.setLinkage(true);
        sideBarAll.setLayoutManager(managerAll);
        LinearLayoutManager managerPrimary = new LinearLayoutManager(this);
        recyclerPrimary.setLayoutManager(managerPrimary);
        adapterPrimary = new SchoolSelectAdapter();
        recyclerPrimary.setAdapter(adapterPrimary);
        adapterPrimary.setListener(itemClickListener);
        sideBarPrimary.setLinkage(true);
        sideBarPrimary.setLayoutManager(managerPrimary);
        LinearLayoutManager managerMiddle = new LinearLayoutManager(this);
        recyclerMiddle.setLayoutManager(managerMiddle);
        adapterMiddle = new SchoolSelectAdapter();
        recyclerMiddle.setAdapter(adapterMiddle);
        adapterMiddle.setListener(itemClickListener);
        sideBarMiddle.setLinkage(true);
        sideBarMiddle.setLayoutManager(managerMiddle);
        LinearLayoutManager managerHigh = new LinearLayoutManager(this);
        recyclerHigh.setLayoutManager(managerHigh);
        adapterHigh = new SchoolSelectAdapter();
        recyclerHigh.setAdapter(adapterHigh);
        adapterHigh.setListener(itemClickListener);
        sideBarHigh.setLinkage(true);
        sideBarHigh.setLayoutManager(managerHigh);
        // Adding order must match TABS, because page positions feed both the tab strip and
        // updateEmptyState.
        pageViews.add(pageAll);
        pageViews.add(pagePrimary);
        pageViews.add(pageMiddle);
        pageViews.add(pageHigh);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int px) {
            }

            @Override
            public void onPageSelected(int index) {
                // 作用：切页时展示/隐藏空态提示
                updateEmptyState(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void refreshSchools() {
        // 作用：根据最新 schools 数据刷新按学段分组与各列表
        if (ListUtils.isEmpty(schools)) {
            // Hides the tabs and pages entirely and uses the area-wide hint instead of the per-tab
            // one.
            indicator.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.INVISIBLE);
            hintText.setText("当前地区暂无学校哦～");
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // Any period other than "school_primary" or "school_high", including null, falls into the
        // middle list; for example, periods primary, high, null give one school to each list.
        for (LoginSchoolEntity school : schools) {
            String period = school.getSchoolPeriod();
            if ("school_primary".equals(period)) {
                primarySchools.add(school);
            } else if ("school_high".equals(period)) {
                highSchools.add(school);
            } else {
                middleSchools.add(school);
            }
        }
        // Removing the old decoration first keeps headers from stacking on each refresh, since a
        // new one is built for the new data.
        if (dividerAll != null) recyclerAll.removeItemDecoration(dividerAll);
        dividerAll = createDivider(schools);
        recyclerAll.addItemDecoration(dividerAll);
        sideBarAll.setData(schools);
        sideBarAll.invalidate();

        if (dividerPrimary != null) recyclerPrimary.removeItemDecoration(dividerPrimary);
        dividerPrimary = createDivider(primarySchools);
        recyclerPrimary.addItemDecoration(dividerPrimary);
        sideBarPrimary.setData(primarySchools);
        sideBarPrimary.invalidate();

        if (dividerMiddle != null) recyclerMiddle.removeItemDecoration(dividerMiddle);
        dividerMiddle = createDivider(middleSchools);
        recyclerMiddle.addItemDecoration(dividerMiddle);
        sideBarMiddle.setData(middleSchools);
        sideBarMiddle.invalidate();

        if (dividerHigh != null) recyclerHigh.removeItemDecoration(dividerHigh);
        dividerHigh = createDivider(highSchools);
        recyclerHigh.addItemDecoration(dividerHigh);
        sideBarHigh.setData(highSchools);
        sideBarHigh.invalidate();

        // Adapters are fed after the decorations and side bars, and the hint is then re-checked
        // for whichever page is already showing, since onPageSelected fires only on page changes.
        adapterAll.setSchools(schools);
        adapterPrimary.setSchools(primarySchools);
        adapterMiddle.setSchools(middleSchools);
        adapterHigh.setSchools(highSchools);
        updateEmptyState(viewPager.getCurrentItem());
    }

    /**
     * initPages must come before initNavigator, as the tab strip binds to the ViewPager set up
     * here.
     */
    private void initViews() {
        // 作用：绑定基础视图并初始化分页与顶部栏
        backIcon = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.et_search);
        areaText = findViewById(R.id.tv_area);
        changeText = findViewById(R.id.tv_change);
        emptyLayout = findViewById(R.id.layout_empty);
        hintText = findViewById(R.id.tv_hint);
        indicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        initPages();
        initNavigator();
        // With focus disabled, a tap on the search box reaches onClick and opens the search screen
        // instead of raising the keyboard.
        searchEdit.setFocusable(false);
        searchEdit.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        changeText.setOnClickListener(this);
    }

    // 供外部启动时传参使用
    public static void newIntent(Context context, String areaId, String areaName) {

        // Starts the screen directly rather than returning the Intent; the extra keys match those
        // read in readIntentExtras.
        Intent intent = new Intent(context, SelectSchoolActivity.class);
        intent.putExtra("key_area_id", areaId);
        intent.putExtra("key_area_name", areaName);
        context.startActivity(intent);
    }

    /**
     * Reuses the area-change path so the first load clears lists and requests exactly as a later
     * area change does.
     */
    private void setupData() {
        // 作用：根据已知 regionText 进行首次刷新
        onAreaSelected(regionText);
    }

    /**
     * Posts countyId as the only parameter; tag 10240 is what netCallback checks to recognise the
     * reply.
     */
    protected void requestSchools() {
        // 作用：调用接口获取学校列表
        ListUtils.beforeRequest(this);
        setProgressDialogMessage("加载中");
        reqPost("https://api.teacher-app.example/teacher/area/getschoolbybid", new String[]{"countyId"}, new String[]{countyId}, 10240, netCallback, true);
    }

    @Override
    protected void applyImmersionBar() {
        // Sets the status bar colour and dark icons on the inherited immersionBar; init applies
        // these settings, so it comes last.
        ImmersionBar immersionBar = this.immersionBar;
        immersionBar.statusBarColorInt(-1);
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.init();
    }

    @Override
    protected void onAreaSelected(String areaName) {
        // 作用：地区选择后更新标题并拉取数据
        areaText.setText(String.format("当前地区：%s", areaName));
        // All four lists are cleared before the request, because refreshSchools only appends to
        // the stage lists and would otherwise keep schools from the previous area.
        schools.clear();
        primarySchools.clear();
        middleSchools.clear();
        highSchools.clear();
        requestSchools();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the back icon leaves, the search box opens SearchSchoolActivity,
        // and the change label calls loadAreas(true).
        int id = v.getId();
        if (id == R.id.iv_back) {
            exitActivity();
        } else if (id == R.id.et_search) {
            startActivity(new Intent(activity, SearchSchoolActivity.class));
        } else if (id == R.id.tv_change) {
            loadAreas(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);
        // Order matters: extras first, then views, then data, because the first request needs
        // countyId and writes into areaText.
        readIntentExtras();
        initViews();
        setupData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is consumed here and routed through exitActivity; every other key goes to the
        // default handling.
        if (keyCode == 4) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles only replies tagged 10240 and ignores any other tag.
     */
    private final NetWorkAct.ReqCallback netCallback = new NetWorkAct.ReqCallback() {
        @Override
        public void onReqSuccess(String result, int tag) {
            if (tag == 10240) {
                // The parsed list replaces the schools reference, so refreshSchools regroups from
                // this new list into the stage lists cleared earlier.
                schools = JsonUtils.parseJsonArray(result, LoginSchoolEntity.class);
                refreshSchools();
            }
        }

        @Override
        public void onReqFailure(int code, String msg, int tag) {
            // 作用：刷新空态并提示错误
            if (tag == 10240) {
                // On failure schools is still the list cleared in onAreaSelected, so the refresh
                // shows the area-wide empty state before the error message is toasted.
                refreshSchools();
                ToastUtils.showToast(activity, msg);
            }
        }
    };
}
