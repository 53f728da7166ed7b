/*
 * Drives the main screen under Robolectric after a stored login and checks its tab switching, home
 * page modules, forced-update dialog, expired-login handling, home pop-ups and tab badges. Each
 * test calls runner.storedLogin() before runner.openMain(), then waits with settle or settleUntil
 * before asserting. The waits let asynchronous responses and fragment transactions finish. The
 * static helpers read the screen's state: which support fragment is visible, the badge number
 * beside a bottom-bar item, and the rows a RecyclerView has laid out.
 */
package com.lanvifen.intelligence.teachers.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;

import com.tencent.smtt.sdk.WebView;
import q.rorbin.badgeview.QBadgeView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.EventBean.MainSelectTab;
import com.lanvifen.intelligence.teachers.flutter.FlutterEngineFragment;
import com.lanvifen.intelligence.teachers.fragment.ClassManagerFrg;
import com.lanvifen.intelligence.teachers.fragment.IndexHomeMainFrg;
import com.lanvifen.intelligence.teachers.fragment.UserCenterMainFrg;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.widget.EKMarqueeView;
import com.lanvifen.intelligence.teachers.widget.dialog.APPUpdateDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.HomePageDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.LayoutDialog;
import com.lanvifen.intelligence.teachers.act.home.PerfectUserInfoActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import cn.bingoogolapple.bgabanner.BGABanner;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

import me.yokeyword.fragmentation.ISupportFragment;
import q.rorbin.badgeview.QBadgeView;

/** The main screen's jobs, each from the app's start with a stored login, over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /**
     * Returns the first fragment in the manager's list that is an ISupportFragment and not hidden,
     * which is the visible tab's page.
     */
    private static Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ISupportFragment && !f.isHidden()) {
                return f;
            }
        }
        // Null when no such fragment exists, so an instanceof assertion fails instead of throwing.
        return null;
    }

    /**
     * A tab's badge is a QBadgeView added beside the item view, so the search covers the item's
     * parent and not the item itself.
     */
    private static int badge(BottomNavigationViewEx nav, int tab) {
        ViewGroup container = (ViewGroup) nav.getBottomNavigationItemView(tab).getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof QBadgeView) {
                return ((QBadgeView) container.getChildAt(i)).getBadgeNumber();
            }
        }
        // -1 means no QBadgeView is attached at all, which is distinct from a badge that shows 0.
        return -1;
    }

    /** The list item showing the text. */
    private static View itemWith(RecyclerView list, String text) {
        // Only rows the list has laid out are children, so an item that has not been laid out
        // cannot match.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.findByText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every text in the list, so a wrong title is easy to spot.
        throw new AssertionError("no item shows " + text + ": " + AppRunner.texts(list));
    }

    /**
     * Reads tv_item_name from each laid-out row in order, so every row must contain that TextView.
     */
    private static List<String> itemNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void fourTabsSwitchFromTheBottomBarAndByEventWithTheirBadges() throws Exception {
        runner.storedLogin();
        MainActivity main = runner.openMain();
        BottomNavigationViewEx nav = main.findViewById(R.id.bottom_navigation_bar);
        // The fragment list is the failure message and shows which page was visible instead.
        assertTrue(main.getSupportFragmentManager().getFragments().toString(), shown(main) instanceof IndexHomeMainFrg);

        nav.getBottomNavigationItemView(1).performClick();
        // Lets the fragment transaction started by the click run before the visible fragment is
        // checked.
        runner.settle(300);
        assertTrue(shown(main) instanceof FlutterEngineFragment);
        nav.getBottomNavigationItemView(2).performClick();
        runner.settle(300);
        assertTrue(shown(main) instanceof ClassManagerFrg);
        // The class tab hosts a WebView, and its URL is compared by prefix so any query string
        // after the path still passes.
        String page = ((WebView) shown(main).getView().findViewById(R.id.common_wv)).getUrl();
        assertTrue(page, page.startsWith("https://api.example/teacher/class/index"));
        nav.getBottomNavigationItemView(3).performClick();
        runner.settle(300);
        assertTrue(shown(main) instanceof UserCenterMainFrg);

        // A MainSelectTab event on the default EventBus must both switch the page and move the
        // bar's selected item, so both are asserted.
        EventBus.getDefault().post(new MainSelectTab(0));
        runner.settle(300);
        assertTrue(shown(main) instanceof IndexHomeMainFrg);
        assertEquals(R.id.bnv_home, nav.getSelectedItemId());

        // zhangwei01 has homework not yet checked and an unread class application.
        runner.settleUntil(() -> badge(nav, MainActivity.TAB_CHECK) == 1 && badge(nav, 2) == 1, 10000);
        // TAB_CHECK and index 2, which is the class tab in the click order above, should each show
        // exactly one count once the account's data has loaded.
        assertEquals(1, badge(nav, MainActivity.TAB_CHECK));
        assertEquals(1, badge(nav, 2));
    }

    @Test
    public void homePageShowsItsModulesRefreshesChangesAndOpensItems() throws Exception {
        runner.storedLogin();
        MainActivity main = runner.openMain();
        // Gives the home page's requests time to answer before its modules are counted.
        runner.settle(1500);
        View home = shown(main).getView();
        BGABanner banner = home.findViewById(R.id.banner_content);
        assertEquals(2, banner.getItemCount());
        EKMarqueeView ticker = home.findViewById(R.id.mv_trends);
        assertEquals(2, ticker.getChildCount());
        assertTrue(AppRunner.texts(ticker.getChildAt(0)).contains("刘洋"));
        RecyclerView buttons = home.findViewById(R.id.recycler_arrange);
        assertEquals(4, buttons.getAdapter().getItemCount());

        // Homework still to check shows with the page, latest deadline first.
        RecyclerView toCheck = home.findViewById(R.id.recycler_check);
        assertEquals(View.VISIBLE, toCheck.getVisibility());
        assertEquals(2, toCheck.getAdapter().getItemCount());
        String due = String.join(" ", AppRunner.texts(toCheck));
        // The contains check is needed because indexOf returns -1 for a missing label, and -1
        // would otherwise pass the ordering comparison.
        assertTrue(due, due.contains("3月09日") && due.indexOf("3月09日") < due.indexOf("3月08日"));

        // "Change" in the video module brings its next two items.
        RecyclerView modules = home.findViewById(R.id.rv_recommend_module);
        assertEquals(2, modules.getAdapter().getItemCount());
        // The change control sits in the first module row and replaces that module's items.
        modules.getChildAt(0).findViewById(R.id.ll_change_data).performClick();
        runner.settle(800);
        RecyclerView videos = modules.getChildAt(0).findViewById(R.id.rv_recommend_item);
        // After the change, a title from the next pair must appear and a title from the first pair
        // must be gone.
        assertTrue(runner.screen(), AppRunner.findByText(videos, "Unit 3 语音要点") != null);
        assertTrue(runner.screen(), AppRunner.findByText(videos, "Unit 3 单词精讲") == null);

        // Marking a paper as not wanted puts the next one in its place.
        RecyclerView papers = modules.getChildAt(1).findViewById(R.id.rv_recommend_item);
        // The mark icon opens a PopupWindow rather than a dialog, so the next line reaches it
        // through the shadow application's latest popup.
        itemWith(papers, "第三单元提高卷").findViewById(R.id.iv_mark_icon).performClick();
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sign).performClick();
        runner.settle(800);
        // Compared as an exact ordered list, so the marked paper is gone and the following one
        // fills the last place.
        assertEquals(Arrays.asList("第三单元基础卷", "第三单元听力卷", "第三单元拓展卷"), itemNames(papers));

        // Tapping an item opens its page through openView.
        itemWith(videos, "Unit 3 阅读策略").performClick();
        // settle returns the activity on top once the wait ends, which is the page the tap opened.
        Activity page = runner.settle(500);
        assertTrue(runner.screen(), page instanceof BaseLanvifenWebViewAct);
        // The opened page receives its target as JSON in the openViewJson extra, and the item's
        // URL must appear in it.
        assertTrue(page.getIntent().getStringExtra("openViewJson").contains("https://h5.example/video/v4"));
    }

    @Test
    public void aForcedUpdateShowsItsContentAndCannotBeDismissed() throws Exception {
        // Published before launch so the version check made at start-up finds it.
        server.publishVersion(322, "official", "T");
        runner.storedLogin();
        runner.openMain();
        // The home pop-ups may come over it.
        runner.settleUntil(() -> AppRunner.showing(APPUpdateDialog.class) != null, 5000);
        // The dialog is fetched again after the wait, and a null here fails with a dump of the
        // screen.
        Dialog dialog = AppRunner.showing(APPUpdateDialog.class);
        assertTrue(runner.screen(), dialog != null);
        List<String> texts = AppRunner.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("发现新版本，点击更新~", "修复已知问题", "优化登录体验", "立即更新")));
        // The button for a later reminder must be absent, because a forced update offers only the
        // update.
        assertFalse(texts.contains("稍后提醒"));

        // Back is sent to the dialog itself, and because it stays showing the back key cannot
        // dismiss it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anExpiredLoginLogsOutOnceAndReturnsToTheLoginScreen() throws Exception {
        runner.storedLogin();
        MainActivity main = runner.openMain();
        runner.settle(1000);
        // Marks account 100001's login as expired on the server after the home page has loaded.
        server.expireLogin("100001");
        // A pull to refresh sends several requests, each answered "login expired".
        ((SmartRefreshLayout) shown(main).getView().findViewById(R.id.refresh_main)).autoRefresh();
        // Two seconds let every refresh request get its expired answer and let the app act on
        // them.
        Activity top = runner.settle(2000);

        assertTrue(runner.screen(), top instanceof LoginMainAct);
        assertTrue(main.isFinishing());
        // The stored login state must be cleared as well as the screen changed.
        assertFalse(SpUtils.isLoggedIn(app));
        assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
        // Counts login screens that are still live in the app's activity stack. Exactly one shows
        // that several expired answers opened the login screen once.
        int loginScreens = 0;
        for (Activity a : ActivityStack.getInstance().getActivities()) {
            loginScreens += a instanceof LoginMainAct && !a.isFinishing() ? 1 : 0;
        }
        assertEquals(1, loginScreens);
    }

    @Test
    public void homePopUpsShowTheBubbleOnceThenAskForTheProfile() throws Exception {
        runner.storedLogin();
        MainActivity main = runner.openMain();
        runner.settle(1500);
        // The first pop-up after the home page loads is a HomePageDialog with the bubble's
        // message.
        assertTrue(runner.screen(), AppRunner.shownDialog() instanceof HomePageDialog);
        assertTrue(runner.screen(), runner.screen().contains("新学期作业模板已上线"));

        runner.tap("去看看");
        // The bubble's button opens its page, and the bubble closes as it does.
        Activity page = runner.settle(800);
        assertTrue(runner.screen(), page instanceof BaseLanvifenWebViewAct);
        assertTrue(page.getIntent().getStringExtra("openViewJson").contains("https://h5.example/activity/new-term"));
        // Closing the bubble asks for the profile, on the home page beneath.
        assertNull(runner.screen(), AppRunner.shownDialog());
        // Finishing the page returns to main, where the profile request should appear next.
        page.finish();
        // Waits until main is the top activity again before looking for its dialog.
        runner.settleUntil(() -> runner.top() == main, 5000);
        assertTrue(runner.screen(), AppRunner.shownDialog() instanceof LayoutDialog);
        // Committing the profile dialog opens the screen for completing user info.
        AppRunner.shownDialog().findViewById(R.id.btn_commit).performClick();
        assertTrue(runner.screen(), runner.settle(800) instanceof PerfectUserInfoActivity);
    }

    /** The badge rule: the check tab's dot while hw + train + exam > 0, the class tab's while has_new. */
    @Test
    public void badgeCounts() throws Exception {
        // Drives the response callbacks directly with request codes 1064 for the check tab and
        // 1021 for the class tab, so no server data is involved.
        runner.storedLogin();
        MainActivity main = runner.openMain();
        BottomNavigationViewEx nav = main.findViewById(R.id.bottom_navigation_bar);
        // A sum of 0 + 0 + 0 leaves the check tab's badge at 0.
        main.onReqSuccess("{\"hw\":0,\"train\":0,\"exam\":0}", 1064);
        assertEquals(0, badge(nav, MainActivity.TAB_CHECK));
        // Missing keys count as 0, so 0 + 0 + 2 > 0 shows the badge. The badge shows 1 and not the
        // sum.
        main.onReqSuccess("{\"exam\":2}", 1064);
        assertEquals(1, badge(nav, MainActivity.TAB_CHECK));
        // An unparseable body leaves the badge as it was, still 1.
        main.onReqSuccess("not json", 1064);
        assertEquals(1, badge(nav, MainActivity.TAB_CHECK));
        // An empty object sums to 0 and clears the badge.
        main.onReqSuccess("{}", 1064);
        assertEquals(0, badge(nav, MainActivity.TAB_CHECK));
        main.onReqSuccess("{\"hw\":1}", 1064);
        // A failure on the same request code clears the badge even right after a success that set
        // it.
        main.onReqFailure(10, "网络错误", 1064);
        assertEquals(0, badge(nav, MainActivity.TAB_CHECK));

        main.onReqSuccess("{\"has_new\":false}", 1021);
        assertEquals(0, badge(nav, 2));
        main.onReqSuccess("{\"has_new\":true}", 1021);
        assertEquals(1, badge(nav, 2));
        // A failure clears the class tab's badge just as it clears the check tab's.
        main.onReqFailure(10, "网络错误", 1021);
        assertEquals(0, badge(nav, 2));
    }
}
