/*
 * Robolectric tests that start the app from the launcher with a stored login and drive the
 * user-centre tab and the screens it opens. openUserCentre gets through the splash and returns the
 * tab's fragment. row, opens and tapProfileRow find list rows by their shown text and tap them.
 * The tests cover the tab's entries and unread dot, the profile edits and portrait upload,
 * settings and logout, the message centre, and the per-teacher read dates that decide the counts.
 * UserCenterMainFrg keeps its counts in static fields that outlive each test, so setUp zeroes them
 * first. Several tests confirm what the app sent by asking the server again with runner.post.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.Manifest;
import android.net.Uri;
import android.app.NotificationManager;
import android.provider.Settings;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.authorlogin.ScanActivity;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.zhuge.Constants;
import com.lanvifen.intelligence.teachers.fragment.UserCenterMainFrg;
import com.lanvifen.intelligence.teachers.utils.DateUtils;
import com.lanvifen.intelligence.teachers.widget.clip.UserClippingImageActivity;
import com.lanvifen.intelligence.teachers.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The user centre's jobs, each from the app's start with a stored login, over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // The counts are static: none carried over from an earlier test.
        UserCenterMainFrg.sysNum = UserCenterMainFrg.reportNum = 0;
        // lastSysNum and lastReportNum are static as well, so all four fields start every test at
        // zero.
        UserCenterMainFrg.lastSysNum = UserCenterMainFrg.lastReportNum = 0;
    }

    /** From the launcher through the splash to the main screen, then its user-centre tab. */
    private UserCenterMainFrg openUserCentre() throws Exception {
        runner.storedLogin();
        runner.launch();
        // The splash counts down once its picture is in; skipped before, the count would still
        // open a second main screen later.
        Activity top = runner.settleUntil(() -> runner.top() instanceof MainActivity, 15000);
        assertTrue(runner.screen(), top instanceof MainActivity);
        MainActivity main = (MainActivity) top;
        ((BottomNavigationViewEx) main.findViewById(R.id.bottom_navigation_bar)).getBottomNavigationItemView(3).performClick();
        runner.settle(300);
        // The first UserCenterMainFrg among the attached fragments is returned, and if there is
        // none the AssertionError prints the screen.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterMainFrg) {
                return (UserCenterMainFrg) f;
            }
        }
        throw new AssertionError(runner.screen());
    }

    /** The row of the user-centre list that shows the text. */
    private static View row(UserCenterMainFrg tab, String text) {
        // Only the list's laid-out children are searched, so a row scrolled out of view is not
        // found here.
        RecyclerView list = tab.getView().findViewById(R.id.rv_user_center);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.findByText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + AppRunner.texts(list));
    }

    /** Taps the row and returns the screen it asks for, without starting it. */
    private Intent opens(UserCenterMainFrg tab, String text) {
        // The click goes to the row's rl_item_uc child, which is the view that carries the
        // handler.
        row(tab, text).findViewById(R.id.rl_item_uc).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call to opens
        // sees only the intent of its own tap.
        return Shadows.shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    @Test
    public void userCentreTabShowsTheTeacherAndOpensItsEntries() throws Exception {
        UserCenterMainFrg tab = openUserCentre();
        TextView name = tab.getView().findViewById(R.id.tv_user_name);
        // The name comes in after the tab shows, so the test waits until the name is non-empty
        // before comparing it.
        runner.settleUntil(() -> name.getText().length() > 0, 5000);
        assertEquals("张伟", name.getText().toString());
        assertEquals("东城实验小学", ((TextView) tab.getView().findViewById(R.id.tv_user_school)).getText().toString());
        // Two notices and a report, none read yet.
        View dot = row(tab, "消息中心").findViewById(R.id.item_uc_red_point);
        // The dot appears once the counts have come in. After that wait the counts must be exactly
        // 2 notices and 1 report.
        runner.settleUntil(() -> dot.getVisibility() == View.VISIBLE, 5000);
        assertEquals(2, UserCenterMainFrg.sysNum);
        assertEquals(1, UserCenterMainFrg.reportNum);
        assertEquals(View.VISIBLE, dot.getVisibility());

        tab.getView().findViewById(R.id.iv_user_avatar).performClick();
        Intent profile = Shadows.shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(UserInfoAct.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the portrait URL through its intent.
        assertEquals("https://static.example/portrait/100001.jpg", profile.getStringExtra("portraitUrl"));
        Intent messages = opens(tab, "消息中心");
        assertEquals(InfoCenterActivity.class.getName(), messages.getComponent().getClassName());
        // The message centre is given both counts as extras, matching the static fields checked
        // above.
        assertEquals(2, messages.getIntExtra("sysNum", 0));
        assertEquals(1, messages.getIntExtra("reportNum", 0));
        Intent kit = opens(tab, "小锦囊");
        assertEquals(UserMoreAndBagAct.class.getName(), kit.getComponent().getClassName());
        assertEquals("翼课小锦囊", kit.getStringExtra("type"));
        assertEquals(ScanActivity.class.getName(), opens(tab, "扫一扫").getComponent().getClassName());
        assertEquals(OnLineServiceActivity.class.getName(), opens(tab, "在线客服").getComponent().getClassName());
        assertEquals(UserSettingAct.class.getName(), opens(tab, "设置").getComponent().getClassName());
    }

    /** Taps the row of the profile list that shows the text, scrolled to when out of sight. */
    private void tapProfileRow(Activity profile, String text) throws Exception {
        RecyclerView list = profile.findViewById(R.id.recycler_info);
        // At most two scrolls are tried: to position 0, and then, if the text is still not shown,
        // to the last position. Each scroll settles 100 ms for layout. For example, a row near the
        // bottom is missing after the scroll to 0 and appears after the scroll to count - 1.
        for (int end : new int[]{0, list.getAdapter().getItemCount() - 1}) {
            if (AppRunner.findByText(list, text) == null) {
                list.scrollToPosition(end);
                runner.settle(100);
            }
        }
        // The whole row is clicked, not its text view, because the row is where the list puts its
        // click.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.findByText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + AppRunner.texts(list));
    }

    @Test
    public void profileFieldsArePickedAndSavedAndThePortraitIsCroppedUploadedAndSaved() throws Exception {
        UserCenterMainFrg tab = openUserCentre();
        // The avatar is tapped only after the name is in, so the profile opens with the user's
        // data.
        runner.settleUntil(() -> ((TextView) tab.getView().findViewById(R.id.tv_user_name)).length() > 0, 5000);
        tab.getView().findViewById(R.id.iv_user_avatar).performClick();
        Activity profile = runner.settle(300);
        assertTrue(runner.screen(), profile instanceof UserInfoAct);
        // The account name appearing shows that the profile rows are filled.
        runner.settleUntil(() -> runner.screen().contains("zhangwei01"), 5000);

        // One value: the picker returns at once.
        tapProfileRow(profile, "性别");
        // Gender has one value, so tapping "女" saves at once and returns to the profile.
        assertTrue(runner.screen(), runner.settle(300) instanceof ChooseUserInfoActivity);
        runner.tap("女");
        runner.settleUntil(() -> "修改成功".equals(AppRunner.lastToast()), 5000);
        assertTrue(runner.screen(), runner.top() == profile && runner.screen().contains("女"));

        // Several duties, then the commit.
        tapProfileRow(profile, "担任职务");
        runner.settle(300);
        runner.tap("任课教师");
        runner.tap("班主任");
        runner.tap("确定");
        // Clearing the toasts means the wait below matches only a "修改成功" from the duties save, not
        // the one left over from the gender save.
        ShadowToast.reset();
        runner.settleUntil(() -> "修改成功".equals(AppRunner.lastToast()), 5000);
        // The chosen duties are joined with "、" in the order they were tapped.
        assertTrue(runner.screen(), runner.screen().contains("任课教师、班主任"));

        // A picture from the album, cropped and uploaded. The app makes its image folder once a
        // process, which an earlier test in this one may have done in its own files.
        new File(Constants.dirPath).mkdirs();
        File picture = new File(app.getExternalCacheDir(), "album.jpg");
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // A 400×300 JPEG is written to the external cache to act as the picked album photo.
        ImageIO.write(image, "jpg", picture);
        // Granting WRITE_EXTERNAL_STORAGE lets the app's permission check pass, so the album is
        // asked for without a permission prompt.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapProfileRow(profile, "头像");
        runner.tap("从相册选择");
        // The album is an ACTION_PICK request for a result. receiveResult answers it with the
        // file's Uri, as a gallery would.
        Intent album = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Shadows.shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity clip = runner.settle(300);
        assertTrue(runner.screen(), clip instanceof UserClippingImageActivity);
        runner.tap("确定");
        // The crop and upload get 10000 ms, twice the wait used elsewhere.
        runner.settleUntil(() -> "头像上传成功".equals(AppRunner.lastToast()), 10000);
        assertEquals("头像上传成功", AppRunner.lastToast());

        // The profile is read back from the server with the current token, so the asserts check
        // what was saved, not what is on screen.
        JSONObject saved = runner.post("/teacher/user/getuserinfo", "uid", "100001", "token", LanvifenTeacherApp.getInstance().getToken())
                .getJSONObject("data");
        assertEquals("女", saved.getString("gender"));
        // The duties are stored as a JSON array in the order they were tapped.
        assertEquals("[\"任课教师\",\"班主任\"]", saved.getJSONArray("post").toString());
        String portrait = saved.getString("portraitUrl");
        // The uploaded portrait gets a server URL whose file name is word characters with a .jpg
        // suffix.
        assertTrue(portrait, portrait.matches("https://oss\\.example/oss/lanvifen-files/teacher/\\w+\\.jpg"));
    }

    @Test
    public void settingsClearTheCacheCheckForUpdatesOpenThePrivacyPolicyAndLogOut() throws Exception {
        UserCenterMainFrg tab = openUserCentre();
        // The cache holds one 2048-byte file, which the settings page shows as "2.00K", that is
        // 2048 / 1024 with two decimals.
        File cached = new File(Constants.cacheDirPath, "page.dat");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        row(tab, "设置").findViewById(R.id.rl_item_uc).performClick();
        Activity settings = runner.settle(500);
        assertTrue(runner.screen(), settings instanceof UserSettingAct);
        assertTrue(runner.screen(), runner.screen().contains("2.00K"));

        runner.tap("清理缓存");
        assertTrue(runner.screen(), runner.screen().contains("确定要清理缓存吗？"));
        runner.tap("确定");
        runner.settleUntil(() -> "缓存清理成功".equals(AppRunner.lastToast()), 5000);
        assertEquals("缓存清理成功", AppRunner.lastToast());
        assertFalse(cached.exists());
        // With the file deleted, the size reads "0.0B".
        assertTrue(runner.screen(), runner.screen().contains("0.0B"));

        // The server's version is the app's own.
        runner.tap("版本更新");
        runner.settleUntil(() -> "已是最新版本了~".equals(AppRunner.lastToast()), 5000);
        assertEquals("已是最新版本了~", AppRunner.lastToast());

        runner.tap("隐私政策");
        Activity page = runner.settle(500);
        assertTrue(runner.screen(), page instanceof BaseLanvifenWebViewAct);
        // The privacy page's URL ends with the policy path and back=1.
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/teacher/login/teaprivacy?back=1"));
        page.finish();
        runner.settle(200);

        // The token is read before logout so the server can be asked with it afterwards.
        String token = LanvifenTeacherApp.getInstance().getToken();
        runner.tap("退出登录");
        runner.tap("确定");
        Activity login = runner.settle(1500);
        assertTrue(runner.screen(), login instanceof LoginMainAct);
        assertFalse(SpUtils.isLoggedIn(app));
        // The server ended the session.
        assertEquals(1, runner.post("/teacher/user/getuserinfo", "uid", "100001", "token", token).getInt("status"));
        // A new start of the app stays logged out.
        runner.launch();
        // The wait accepts a new LoginMainAct or a MainActivity, so a wrong landing fails the
        // assert below instead of running out the time. The login != check requires a fresh
        // instance from this launch.
        Activity top = runner.settleUntil(() -> runner.top() instanceof LoginMainAct && runner.top() != login
                || runner.top() instanceof MainActivity, 15000);
        assertTrue(runner.screen(), top instanceof LoginMainAct && top != login);
    }

    /** Opens the message centre from the user-centre tab once the counts came. */
    private Activity openMessageCentre(UserCenterMainFrg tab) throws Exception {
        // A positive sum shows the counts have arrived, which the message centre needs before it
        // opens.
        runner.settleUntil(() -> UserCenterMainFrg.sysNum + UserCenterMainFrg.reportNum > 0, 5000);
        row(tab, "消息中心").findViewById(R.id.rl_item_uc).performClick();
        Activity centre = runner.settle(300);
        assertTrue(runner.screen(), centre instanceof InfoCenterActivity);
        return centre;
    }

    /** Opens the page behind a line of the message centre, and comes back from it. */
    private String openAndClose(String line) throws Exception {
        runner.tap(line);
        Activity page = runner.settle(300);
        assertTrue(runner.screen(), page instanceof BaseLanvifenWebViewAct);
        page.finish();
        runner.settle(100);
        return page.getIntent().getStringExtra("url");
    }

    @Test
    public void messageCentreShowsTheLatestNoticeAndReportMarksThemReadAndAsksForNotifications() throws Exception {
        // Notifications are turned off before the message centre opens, so it shows the banner.
        Shadows.shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        UserCenterMainFrg tab = openUserCentre();
        Activity centre = openMessageCentre(tab);
        TextView notice = centre.findViewById(R.id.tv_hw_notice);
        TextView report = centre.findViewById(R.id.tv_report);
        runner.settleUntil(() -> notice.getVisibility() == View.VISIBLE && report.getVisibility() == View.VISIBLE, 5000);
        assertEquals("新学期作业模板已上线，欢迎试用", notice.getText().toString());
        assertEquals("三年级1班2月综合报告已生成", report.getText().toString());
        View sysDot = centre.findViewById(R.id.iv_sys_point);
        View reportDot = centre.findViewById(R.id.iv_report_point);
        assertEquals(View.VISIBLE, sysDot.getVisibility());
        assertEquals(View.VISIBLE, reportDot.getVisibility());

        // Notifications are off: the banner leads to their settings, and goes once they are on.
        View banner = centre.findViewById(R.id.fl_notice);
        assertEquals(View.VISIBLE, banner.getVisibility());
        runner.tap("去开启");
        // "去开启" starts the app's notification settings, and getNextStartedActivity returns that
        // intent without a real settings screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, Shadows.shadowOf(centre).getNextStartedActivity().getAction());
        Shadows.shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        // The banner is checked again on resume, so the test drives a pause and a resume after
        // turning notifications on.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(centre);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(centre);
        assertEquals(View.GONE, banner.getVisibility());

        assertTrue(openAndClose("系统通知").endsWith("/teacher/dynamic/getmsglist"));
        // Opening the notices clears their dot, and opening the reports clears the report dot in
        // the same way.
        assertEquals(View.GONE, sysDot.getVisibility());
        assertTrue(openAndClose("学情报告").endsWith("/teacher/dynamic/getreportlist"));
        assertEquals(View.GONE, reportDot.getVisibility());
        centre.findViewById(R.id.title_iv_left).performClick();
        runner.settle(300);
        assertTrue(centre.isFinishing());
        // Both read: the user centre's dot goes.
        assertEquals(View.GONE, row(tab, "消息中心").findViewById(R.id.item_uc_red_point).getVisibility());
    }

    /**
     * The read-date rule: opening notices or reports stores today's date for the signed-in teacher
     * alone, and the counts are of the messages dated after the teacher's own dates.
     */
    @Test
    public void readDatesAreKeptPerTeacherAndOnlyLaterMessagesCount() throws Exception {
        // zhangwei01 read the notices on 2024-02-25; the report date stored is another teacher's.
        SpUtils.saveSysMsgReadDate(app, "2024-02-25", "100001");
        // The report date is stored under teacher 100002, so 100001 has none and every report
        // counts. Against the notice date of 2024-02-25, only one of the two notices is later,
        // which gives 1 and 1.
        SpUtils.saveReportReadDate(app, "2099-01-01", "100002");
        UserCenterMainFrg tab = openUserCentre();
        // The wait lasts until the two counts add up to 2, the sum of both expected values.
        runner.settleUntil(() -> UserCenterMainFrg.sysNum + UserCenterMainFrg.reportNum == 2, 5000);
        assertEquals(1, UserCenterMainFrg.sysNum);
        assertEquals(1, UserCenterMainFrg.reportNum);

        openMessageCentre(tab);
        openAndClose("系统通知");
        String today = DateUtils.getCurrentDate();
        // Opening the notices stores today only under 100001's notice date. The other three
        // entries stay as they were, and "" is returned where nothing is stored.
        assertEquals(today, SpUtils.getSysMsgTime(app, "100001"));
        assertEquals("", SpUtils.getSysMsgTime(app, "100002"));
        assertEquals("", SpUtils.getReportMsgTime(app, "100001"));
        assertEquals("2099-01-01", SpUtils.getReportMsgTime(app, "100002"));
        // The notice count drops to 0 as soon as the notices are opened.
        assertEquals(0, UserCenterMainFrg.sysNum);
        runner.top().findViewById(R.id.title_iv_left).performClick();
        runner.settle(300);

        // Back on the tab, the counts are asked again with the dates now stored.
        UserCenterMainFrg.reportNum = -1;
        BottomNavigationViewEx nav = tab.getActivity().findViewById(R.id.bottom_navigation_bar);
        // Switching to tab 0 and back to tab 3 makes the user-centre tab ask for its counts again.
        nav.getBottomNavigationItemView(0).performClick();
        runner.settle(200);
        nav.getBottomNavigationItemView(3).performClick();
        runner.settleUntil(() -> UserCenterMainFrg.reportNum >= 0, 5000);
        assertEquals(0, UserCenterMainFrg.sysNum);
        // With today stored, no notice is later and the count is 0. The report date for 100001 is
        // still empty, so the report still counts as 1.
        assertEquals(1, UserCenterMainFrg.reportNum);
    }
}
