/*
 * Hosts the teacher app's main screen: four root fragments switched by a bottom navigation bar,
 * with the check tab backed by a Flutter fragment. onCreate builds the fragments and the bar, then
 * fires startup requests. Every network reply comes back through onReqSuccess or onReqFailure
 * keyed by request code, which set red dots on tabs, start the update checker, or drive a chain of
 * home pop-ups. EventBus events and a "tab" intent extra read on each resume pick the visible tab.
 * Lifecycle, permission, memory and new-intent callbacks are forwarded to the Flutter fragment
 * when it exists.
 */
package com.lanvifen.intelligence.teachers.act;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.expand.ExpandTrainActivity;
import com.lanvifen.intelligence.teachers.act.home.PerfectUserInfoActivity;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.datamanager.UserConfigManager;
import com.lanvifen.intelligence.teachers.entity.EventBean.MainSelectTab;
import com.lanvifen.intelligence.teachers.entity.HomeDialogEntity;
import com.lanvifen.intelligence.teachers.fragment.ClassManagerFrg;
import com.lanvifen.intelligence.teachers.fragment.IndexHomeMainFrg;
import com.lanvifen.intelligence.teachers.fragment.UserCenterMainFrg;
import com.lanvifen.intelligence.teachers.flutter.FlutterBridgeHelper;
import com.lanvifen.intelligence.teachers.flutter.FlutterEngineFragment;
import com.lanvifen.intelligence.teachers.utils.DateUtils;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.GuideUtils;
import com.lanvifen.intelligence.teachers.utils.H5OpenUtils;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.UrlParamUtils;
import com.lanvifen.intelligence.teachers.utils.update.UpdateChecker;
import com.lanvifen.intelligence.teachers.widget.dialog.HomePageDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.LayoutDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.lanvifen.utils.NumberUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhuge.ZhugeAnalytics;

import io.flutter.embedding.android.FlutterFragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends NetWorkAct implements NetWorkAct.ReqCallback {

    /**
     * Latest raw update reply handed to UpdateChecker: any non-empty 1013 reply, or a 1020 reply
     * that marks this version.
     */
    private String updateInfo;
    /**
     * Created in onCreate before setupData, so it is already set when an update reply arrives and
     * is passed to UpdateChecker.
     */
    private WeakHandler updateHandler;
    /**
     * Set by the first back press and cleared by a second press or by a timer 2000 ms later; see
     * onKeyDown.
     */
    private boolean backPressedOnce;
    /**
     * Bottom tab index of the check page, which is also the fragments slot that getFlutterFragment
     * reads.
     */
    public static final int TAB_CHECK = 1;
    /**
     * Kept so onHomeDialogButtonClick can dismiss the dialog built in showHomeDialog.
     */
    private HomePageDialog homeDialog;

    private BottomNavigationViewEx bottomNav;
    /**
     * One eighth of the screen width, used for the badge dot's horizontal offset in
     * updateTabBadge.
     */
    private int tabWidth;
    /**
     * Index i always matches bottom tab i. The fragments are static and set again by each
     * instance; the badges are bound to this instance's bottom bar, so they are its own.
     */
    private static ISupportFragment[] fragments = new ISupportFragment[4];
    /**
     * Each slot is built on the first updateTabBadge call for that tab and reused afterwards.
     */
    private final Badge[] badgeViews = new Badge[4];

    /**
     * Order matters: fragments must exist before the bar's listener can show them, and the handler
     * must exist before setupData's update request can return.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 初始化 FlutterBridgeHelper
        FlutterBridgeHelper.Companion.getInstance().init(this);

        // Must run before initBottomNav so any tab selection finds filled entries in fragments.
        initFragments();
        initBottomNav();
        tabWidth = DeviceUtils.screenWidth / 8;

        updateHandler = new WeakHandler(this);
        setupData();
        // Paired with the unregister in onDestroy; from here String and MainSelectTab events reach
        // this activity on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Tags crash reports with the app's uid and a JSON of user details from PushUtils so a report
     * can be tied to its user.
     */
    private void initCrashReport() {
        LanvifenTeacherApp app = LanvifenTeacherApp.getInstance();
        final String uid = app.getUid();
        CrashReport.setUserId(uid);
        CrashReport.putUserData(app, "uid", uid);
        CrashReport.putUserData(app, "userInfo", PushUtils.buildUserJson(this).toString());
    }

    /**
     * Fires the update check (1013 or 1020), the unchecked-items request (1064) and the user
     * config request; the replies arrive later through the ReqCallback methods.
     */
    protected void setupData() {
        initCrashReport();
        checkUpdate();
        requestUncheckedItems();
        UserConfigManager.getInstance().requestUserConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends any queued analytics before the activity goes away, then stops event delivery.
        ZhugeSDK.getInstance().flush(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Two-step exit: the first back press shows a hint and is consumed; a second press within 2000
     * ms finishes every activity in ActivityStack, not just this one. Presses at 0 ms and 1500 ms
     * exit; presses at 0 ms and 2500 ms show the hint twice. Other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backPressedOnce) {
                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.press_again_exit));
                backPressedOnce = true;
                // The timer thread clears the flag after 2000 ms, closing the exit window.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000L);
                return true;
            }
            backPressedOnce = false;
            ActivityStack.getInstance().finishAll();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainSelectTab action) {
        // Passing false skips the intent, so a tab chosen by another screen never opens a Flutter
        // page from a checkUrl.
        handleTabIntent(false, action.getTab());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // "check" switches to the check tab and logs an analytics event; "guide" starts the home
        // guide chain; any other string is ignored.
        switch (event) {
            case "check":
                showTab(TAB_CHECK);
                // Selecting by id also runs the bar's listener, which calls showTab again; that
                // second call does nothing because the fragment is already visible.
                selectItem(R.id.bnv_check);
                ZhugeAnalytics.trackWithParams("teacher_index_hwList", null);
                break;
            case "guide":
                showGuideBubble();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the next onResume read its "tab" and "checkUrl" extras; the
        // Flutter fragment also gets it.
        setIntent(intent);
        FlutterFragment frg = getFlutterFragment();
        if (frg != null) frg.onNewIntent(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        FlutterFragment frg = getFlutterFragment();
        if (frg != null) frg.onPostResume();
    }

    @Override
    public void onReqFailure(int err, String msg, int requestCode) {
        // A failed apply-list (1021) or unchecked-items (1064) request clears that tab's dot, and
        // a failed pop-up lookup (1026) still moves the chain on to the personal info check.
        switch (requestCode) {
            case 1021:
                updateTabBadge(2, false);
                break;
            case 1026:
                requestPersonInfo();
                break;
            case 1064:
                updateTabBadge(TAB_CHECK, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 1064:
                try {
                    // Missing counts read as 0, so {"hw":0,"train":2} sums to 2 and the check tab
                    // gets a dot; unparsable text leaves the dot as it was.
                    JSONObject cacheObject = new JSONObject(result);
                    int hw = cacheObject.optInt("hw", 0);
                    int train = cacheObject.optInt("train", 0);
                    int exam = cacheObject.optInt("exam", 0);
                    updateTabBadge(TAB_CHECK, (hw + train + exam) > 0);
                } catch (Exception ignored) {
                }
                break;
            case 1013:
                // 1013 is the forced check: any non-empty reply goes to UpdateChecker.
                updateInfo = result;
                if (updateHandler != null && ListUtils.isNotEmpty(result)) {
                    new UpdateChecker(this, updateInfo, updateHandler).checkUpdate();
                }
                break;
            case 1028:
                // Only the exact string "true" opens the profile dialog; any other value,
                // including a missing key, plays the daily tip animation.
                if (!"true".equals(com.lanvifen.intelligence.teachers.utils.JsonUtils.getJsonString(result, "isShowDialog"))) {
                    hideGreet();
                } else {
                    // 弹出完善信息弹窗
                    showPerfectInfoDialog();
                }
                break;
            case 1026:
                // Only the first entry is used; an empty list skips to the personal info check,
                // while a null parse result ends the chain here.
                List<HomeDialogEntity> listDialog = JsonUtils.parseJsonArray(result, HomeDialogEntity.class);
                if (null != listDialog) {
                    if (listDialog.size() <= 0) {
                        requestPersonInfo();
                    } else {
                        showHomeDialog(listDialog.get(0));
                    }
                }
                break;
            case 1021:
                // The has_new flag of the class apply list sets or clears the dot on tab 2.
                updateTabBadge(2, com.lanvifen.intelligence.teachers.utils.JsonUtils.getJsonBoolean(result, "has_new"));
                break;
            case 1020:
                // 1020 proceeds only when the raw text maps this version name to "T"; for version
                // 2.5.0 it needs the substring "2.5.0":"T", otherwise no update is offered.
                if (result.contains("\"" + DeviceUtils.getVersionName(this) + "\":\"T\"")) {
                    updateInfo = result;
                    if (updateHandler != null && ListUtils.isNotEmpty(result)) {
                        new UpdateChecker(this, updateInfo, updateHandler).checkUpdate();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs only once the home fragment has a view. When the guide ends it reveals the home
     * look-more part if any guide step showed, then asks for a home pop-up (1026), which leads on
     * to showHomeDialog and then the 1028 personal info check.
     */
    private void showGuideBubble() {
        if (((Fragment) fragments[0]).getView() != null) {
            final IndexHomeMainFrg frg = (IndexHomeMainFrg) fragments[0];
            GuideUtils.showHomeGuide(this, frg, new GuideUtils.OnGuideFinishListener() {
                @Override
                public void onGuideFinished(boolean isAnyGuideShow) {
                    if (isAnyGuideShow) {
                        frg.setupLookMore();
                    }
                    // 判断是否要弹对话框
                    reqPostParams("https://api.example/teacher/tips/getbubblepic", new String[0], new String[0],
                            1026, MainActivity.this, false);
                }
            });
        }
    }

    private void hideGreet() {
        // Reached when no profile dialog is needed or the user declines it; GuideUtils plays the
        // daily tip inside this container.
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_greet);
        GuideUtils.showDailyTipAnimation(this, frameLayout);
    }

    /**
     * On resume the tab comes from the "tab" extra, defaulting to -1, which matches no case and
     * keeps the current tab; a null intent gives 0. Otherwise page is used directly.
     */
    private void handleTabIntent(boolean isOnResume, int page) {
        int tab;
        Intent intent = null;
        if (isOnResume) {
            intent = getIntent();
            tab = intent != null ? intent.getIntExtra("tab", -1) : 0;
        } else {
            tab = page;
        }
        switch (tab) {
            case 0:
                bottomNav.setCurrentItem(0);
                break;
            case 1:
                // 显示检查页
                if (intent != null) {
                    String url = intent.getStringExtra("checkUrl");
                    if (ListUtils.isNotEmpty(url)) {
                        // 获取 url 的参数值
                        int index = NumberUtils.parseInt(UrlParamUtils.getQueryParamValue(url, "index"), 0);
                        FlutterEngineFragment flutterFrg = getFlutterFragment();
                        switch (index) {
                            case 0:
                                flutterFrg.openPage(0);
                                break;
                            case 1:
                                ActivityStack.getInstance().finishActivity(ExpandTrainActivity.class);
                                flutterFrg.openPage(1);
                                break;
                            case 2:
                                flutterFrg.openPage(2);
                                break;
                            default:
                                break;
                        }
                    }
                }
                bottomNav.setCurrentItem(1);
                break;
            case 2:
                bottomNav.setCurrentItem(2);
                break;
            case 3:
                bottomNav.setCurrentItem(3);
                break;
            default:
                break;
        }
        // Removing the extra keeps later resumes from switching tabs again.
        if (isOnResume) {
            getIntent().removeExtra("tab");
        }
    }

    /**
     * Tabs outside 0 to 3 are ignored. The first call for a tab binds a badge to its bar item;
     * text size 0 with number 1 draws a plain red dot and number 0 clears it. X offset example: a
     * 1080 px screen gives tabWidth 135, and with a 72 px icon the offset is 135 - 72 - 5 = 58 px.
     */
    private void updateTabBadge(int tab, boolean showBadge) {
        if (tab >= 0 && tab < fragments.length) {
            Badge badge = badgeViews[tab];
            if (badge == null) {
                QBadgeView badgeView = new QBadgeView(this);
                badge = badgeView;
                badgeView.setGravityOffset(tabWidth - bottomNav.getIconAt(tab).getWidth() - 5, 6f, false);
                badge.setBadgeTextSize(0f, true);
                // 小红点
                badge.bindTarget(bottomNav.getBottomNavigationItemView(tab));
                badge.setBadgePadding(8f, true);
                badge.setShowShadow(false);
                badge.setBadgeBackgroundColor(getResources().getColor(R.color.red_hint));
                badgeViews[tab] = badge;
            }
            badge.setBadgeNumber(showBadge ? 1 : 0);
        }
    }

    /**
     * The pop-up shows only if DateUtils allows its show type and id; otherwise the chain goes
     * straight to the personal info check. Two buttons fill the left and right slots, one button
     * uses the right slot, and no buttons means no dialog and the chain stops.
     */
    private void showHomeDialog(final HomeDialogEntity dialogEntity) {
        if (!DateUtils.checkLaunchState(this, dialogEntity.getShowType(), dialogEntity.getId())) {
            requestPersonInfo();
            return;
        }
        final List<HomeDialogEntity.BtnArrBean> btnArr = dialogEntity.getBtnArr();
        if (btnArr != null && btnArr.size() > 0) {
            homeDialog = new HomePageDialog(this, btnArr.size() == 2, dialogEntity.isCloseShow());
            homeDialog.setItems(dialogEntity.getMessage());
            homeDialog.setBanner(dialogEntity.getImgUrl());
            if (btnArr.size() == 2) {
                homeDialog.setLeftText(btnArr.get(0).getBtnName());
                homeDialog.setRightText(btnArr.get(1).getBtnName());
                homeDialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHomeDialogButtonClick(btnArr, 0);
                    }
                });

                homeDialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHomeDialogButtonClick(btnArr, 1);
                    }
                });
            } else if (btnArr.size() == 1) {
                homeDialog.setRightText(btnArr.get(0).getBtnName());
                homeDialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHomeDialogButtonClick(btnArr, 0);
                    }
                });
            }
            homeDialog.show();
            // Every dismissal, by a button or by closing, triggers the personal info request.
            homeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestPersonInfo();
                }
            });
        }
    }

    public void selectItem(@IdRes int id) {
        // Guards calls that arrive before initBottomNav has set the bar.
        if (bottomNav != null) {
            bottomNav.setSelectedItemId(id);
        }
    }

    private void checkUpdate() {
        // The launch extra picks the request code for the same endpoint and parameters: a 1013
        // reply always reaches UpdateChecker, a 1020 reply only when it marks this version.
        boolean needCheckUpdate = getIntent().getBooleanExtra("needCheckUpdate", false);
        String channel = DeviceUtils.getChannel(this);
        if (needCheckUpdate) {
            reqPost("https://api.example/comm/index/checkupdate", new String[]{"channel", "app_type", "v"},
                    new String[]{channel, "teacher", "1.0"}, 1013, this, false);
        } else {
            reqPost("https://api.example/comm/index/checkupdate", new String[]{"channel", "app_type", "v"},
                    new String[]{channel, "teacher", "1.0"}, 1020, this, false);
        }
    }

    private void loadApplyBadge() {
        // The reply (1021) refreshes the class tab's dot; this runs on each resume and each time a
        // hidden tab is shown.
        reqPostParams("https://api.example/teacher/class/getApplyList", new String[]{"type"}, new String[]{"1"},
                1021, this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the class dot, then applies any "tab" extra from the launch or from
        // onNewIntent.
        loadApplyBadge();
        handleTabIntent(true, 0);
    }

    /**
     * 检查是否需要完善信息
     */
    private void requestPersonInfo() {
        // Reply 1028 chooses between the profile dialog and the daily tip.
        reqPostParams("https://api.example/teacher/tips/personinfo", null, null, 1028, this, false);
    }

    private void requestUncheckedItems() {
        // Reply 1064 sets the check tab's dot; it is requested again whenever the home or check
        // tab is selected.
        reqPostParams("https://api.example/teacher/adapter/whetherhasuncheckeditem", null, null, 1064, this, false);
    }

    private void initBottomNav() {
        bottomNav = (BottomNavigationViewEx) findViewById(R.id.bottom_navigation_bar);
        bottomNav.enableAnimation(false);
        bottomNav.enableShiftingMode(false);
        bottomNav.enableItemShiftingMode(false);
        // Maps menu ids to fragment slots 0 to 3; home and check also refresh the unchecked-items
        // dot. Returning true lets the bar mark the item selected, and unknown ids return false.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bnv_home:
                        showTab(0);
                        requestUncheckedItems();
                        return true;
                    case R.id.bnv_check:
                        showTab(TAB_CHECK);
                        requestUncheckedItems();
                        return true;
                    case R.id.bnv_class:
                        showTab(2);
                        return true;
                    case R.id.bnv_user:
                        showTab(3);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * 分别显示 Fragment
     *
     * @param index tab index
     */
    private void showTab(int index) {
        // Index must be 0 to 3 with fragments filled. A visible fragment is left as is; otherwise
        // showHideFragment shows it in place of the current one and the class dot is refreshed.
        ISupportFragment frg = fragments[index];
        if (!frg.isSupportVisible()) {
            showHideFragment(frg);
            loadApplyBadge();
        }
    }

    /**
     * The commit button opens PerfectUserInfoActivity; the close icon opens a second dialog
     * offering the same, and choosing to close anyway plays the daily tip. Leaving through commit
     * plays no tip.
     */
    private void showPerfectInfoDialog() {
        // 完善个人信息更新的业务
        final LayoutDialog layoutDialog = new LayoutDialog(this, R.layout.dialog_home_user);
        Button commit = (Button) layoutDialog.findViewById(R.id.btn_commit);
        ImageView shadowIv = (ImageView) layoutDialog.findViewById(R.id.iv_close);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PerfectUserInfoActivity.class));
                layoutDialog.dismiss();
            }
        });
        shadowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDialog.dismiss();
                // 显示二次弹窗
                final TwoBtnDialog dialog = new TwoBtnDialog(MainActivity.this);
                dialog.setContent("完善个人信息将获得更精准的内\n容推荐和教学建议，还有100翼\n豆奖励哟~");
                dialog.setConfirmText("立即完善");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, PerfectUserInfoActivity.class));
                        dialog.dismiss();
                    }
                });
                dialog.setCancelText("依然关闭");
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        hideGreet();
                    }
                });
                dialog.show();
            }
        });
        layoutDialog.show();
    }

    private void onHomeDialogButtonClick(final List<HomeDialogEntity.BtnArrBean> btnArr, int index) {
        // Opens the chosen button's data, serialized to JSON, in an H5 view; dismissing homeDialog
        // then fires its dismiss listener and so the personal info request.
        H5OpenUtils.openH5ViewFromJson(this, 1, JsonUtils.toJson2(btnArr.get(index).getData()), LanvifenTeacherApp.getInstance().isAppShowing());
        homeDialog.dismiss();
    }

    /**
     * 获取检查页 FlutterFragment
     */
    private FlutterEngineFragment getFlutterFragment() {
        // Returns slot 1 only when it is a FlutterEngineFragment, else null; the forwarding
        // callbacks check for null.
        ISupportFragment frg = fragments[1];
        if (frg != null && frg instanceof FlutterEngineFragment) {
            return (FlutterEngineFragment) frg;
        }
        return null;
    }

    @SuppressLint("HandlerLeak")
    class WeakHandler extends Handler {

        WeakHandler(MainActivity activity) {
            new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    private void initFragments() {
        // Finding a home fragment means the fragment manager already restored the set, so all four
        // are looked up by class instead of built again; otherwise four are created and loaded as
        // roots in R.id.container with slot 0 shown first.
        IndexHomeMainFrg homeFrg = (IndexHomeMainFrg) findFragment(IndexHomeMainFrg.class);
        if (homeFrg == null) {
            fragments[0] = IndexHomeMainFrg.newInstance("homeMain");
            // 添加 Flutter Fragment
            fragments[1] = FlutterEngineFragment.Companion.newInstance();
            fragments[2] = ClassManagerFrg.withUrl("https://api.example/teacher/class/index");
            fragments[3] = UserCenterMainFrg.newInstance("userMain");

            // Copied in the same order, so root position i stays bottom tab i.
            ISupportFragment[] rootFragments = new ISupportFragment[4];
            rootFragments[0] = fragments[0];
            rootFragments[1] = fragments[1];
            rootFragments[2] = fragments[2];
            rootFragments[3] = fragments[3];
            loadMultipleRootFragment(R.id.container, 0, rootFragments);
        } else {
            fragments[0] = findFragment(IndexHomeMainFrg.class);
            fragments[1] = findFragment(FlutterEngineFragment.class);
            fragments[2] = findFragment(ClassManagerFrg.class);
            fragments[3] = findFragment(UserCenterMainFrg.class);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the Flutter fragment so its plugins can see them.
        FlutterFragment frg = getFlutterFragment();
        if (frg != null) {
            frg.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards memory pressure so the Flutter engine can release resources too.
        FlutterFragment frg = getFlutterFragment();
        if (frg != null) frg.onTrimMemory(level);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Lets the Flutter fragment react when the user leaves the app.
        FlutterFragment frg = getFlutterFragment();
        if (frg != null) {
            frg.onUserLeaveHint();
        }
    }
}
