/*
 * Opens web pages the way a push does, through the welcome screen, and plays the page's side of
 * the JS bridge. Each test sends bridge events with ContentPages.toLocalEvent and reads native
 * answers with sentToPage, which parses the last bridgeClass.toJsEvent script loaded into the web
 * view. The tests cover loading and retry, system info, proxied requests, page stacks, tabs,
 * pickers, browser, notifications, contacts, audio, cache, sharing, session end and consent
 * withdrawal. They also cover the class, check and classroom fragments hosted on the main screen.
 * Contacts answers address-book lookups, and awaitSent waits where an answer goes through the test
 * server.
 */
package com.lanvifen.intelligence.teachers.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import java.util.List;
import com.zhuge.analysis.stat.ZhugeSDK;
import androidx.fragment.app.Fragment;
import com.lanvifen.intelligence.teachers.fragment.CheckWorkMainFrg;
import com.lanvifen.intelligence.teachers.fragment.ClassManagerFrg;
import com.lanvifen.intelligence.teachers.fragment.IndexHomeMainFrg;
import com.lanvifen.intelligence.teachers.fragment.WisdomClassMainFrg;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import java.io.File;
import com.zhuge.Constants;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.database.Cursor;
import com.lanvifen.intelligence.teachers.utils.EkwContentProvider;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.act.CommonH5Activity;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.usercenter.EKBeanWebViewAct;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import static org.junit.Assert.assertSame;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.ContentPages;
import com.lanvifen.intelligence.teachers.act.WelAct;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.act.login.SignUpAdvisoryAct;
import com.lanvifen.intelligence.teachers.act.webpage.ZoomableImageAct;
import com.lanvifen.intelligence.teachers.entity.UserLoginInfoEntity;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.BannerTwoDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The web page jobs: a page opened from the app's start, its side played through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.consentGiven();
        // Registers Contacts under the contacts authority, so the contact URIs a pick returns
        // resolve to its rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Starts the app from a push whose data is the given openView JSON, and returns the page it opens. */
    private Activity openFromPush(String openViewJson) throws Exception {
        // The openView JSON travels as a string under data. That wrapper is URL-encoded into the
        // json query parameter of the push link.
        String json = "{\"data\":" + JSONObject.quote(openViewJson) + "}";
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("lanvifen://push?json=" + Uri.encode(json)))
                .setClass(app, WelAct.class));
        // A screen counts as the page once it has a common_wv view. The wait lasts up to 10 s.
        return runner.settleUntil(() -> runner.top() != null && runner.top().findViewById(R.id.common_wv) != null, 10000);
    }

    @Test
    public void openViewPageLoadsWithCommonParamsAndRetriesAfterAFailedLoad() throws Exception {
        Activity page = openFromPush("{\"url\":\"https://h5.example/notice/1\",\"title\":\"通知\",\"localTitleBar\":true}");
        assertTrue(runner.screen(), page instanceof BaseLanvifenWebViewAct);
        assertEquals("通知", ((TextView) page.findViewById(R.id.title_tv_title)).getText().toString());
        String url = ContentPages.lastLoaded(page);
        // The app appends its common parameters after "?&": os and driverCode, then the app
        // version further on.
        assertTrue(url, url.startsWith("https://h5.example/notice/1?&os=Android&driverCode="));
        assertTrue(url, url.contains("&v=3.2.1"));

        // Nothing finishes loading here: the load timer runs out and the retry view shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, page.findViewById(R.id.again_loading_view).getVisibility());
        // Loading about:blank first means the next check proves that the retry loaded the original
        // URL again.
        ContentPages.engine(page).loadUrl("about:blank");
        runner.tap("重新加载");
        assertEquals(url, ContentPages.lastLoaded(page));
        assertEquals(View.GONE, page.findViewById(R.id.again_loading_view).getVisibility());

        // goback on the only page finishes it.
        ContentPages.toLocalEvent(page, "goback", "{}");
        assertTrue(page.isFinishing());
    }

    /** The JSON of the last bridgeClass.toJsEvent(name, json) sent to the page for this name. */
    private static JSONObject sentToPage(Activity page, String name) throws Exception {
        return sentToPage(ContentPages.engine(page), name);
    }

    private static JSONObject sentToPage(WebView web, String name) throws Exception {
        // Only the last loaded script counts, so a later call to another name fails the check.
        String js = shadowOf(web).getLastLoadedUrl();
        String head = "javascript:bridgeClass.toJsEvent(" + JSONObject.quote(name) + ",";
        // The head and ");" frame the JSON. For example, ("onTime",{"status":"confirmed"}); yields
        // {"status":"confirmed"}.
        assertTrue(js, js != null && js.startsWith(head) && js.endsWith(");"));
        return new JSONObject(js.substring(head.length(), js.length() - 2));
    }

    /** Lets native requests reach the server stand-in and their answers reach the page. */
    private void awaitSent(Activity page, String name) throws Exception {
        String head = "javascript:bridgeClass.toJsEvent(" + JSONObject.quote(name) + ",";
        // Polls up to 100 rounds of 50 ms, about 5 s, before failing with the last script seen.
        for (int i = 0; i < 100; i++) {
            runner.settle(50);
            String js = ContentPages.lastLoaded(page);
            if (js != null && js.startsWith(head)) {
                return;
            }
        }
        throw new AssertionError("nothing sent to " + name + "; last: " + ContentPages.lastLoaded(page));
    }

    @Test
    public void pageGetsSysInfoAndProxiesRequestsThroughTheApp() throws Exception {
        Activity page = openFromPush("{\"url\":\"https://h5.example/report/1\",\"title\":\"学情报告\"}");

        // request lists the wanted keys, separated by spaces. The answer holds those keys and also
        // platform and network, but not a key such as ram that was not asked for.
        ContentPages.toLocalEvent(page, "getSysInfo", "{\"request\":\"screenWidth volume\",\"callBack\":\"onSysInfo\"}");
        JSONObject info = sentToPage(page, "onSysInfo");
        assertEquals("Android", info.getString("platform"));
        assertEquals(String.valueOf(page.getResources().getDisplayMetrics().widthPixels), info.getString("screenWidth"));
        assertTrue(info.toString(), info.has("volume") && info.has("network") && !info.has("ram"));

        // The request goes through the app, and the success callback gets the server's JSON, here
        // with status 0.
        ContentPages.toLocalEvent(page, "proxy", "{\"url\":\"https://mapi.teacher.example/teacher/area/getarealist\",\"type\":\"GET\","
                + "\"data\":{},\"success\":\"onAreas\",\"fail\":\"onAreasFailed\"}");
        awaitSent(page, "onAreas");
        JSONObject areas = sentToPage(page, "onAreas");
        assertEquals(0, areas.getInt("status"));
        assertEquals("北京市", areas.getJSONArray("data").getJSONObject(0).getString("name"));

        // An unknown path gets the fail callback with status 1 and 404 in data.detailCode.
        ContentPages.toLocalEvent(page, "proxy", "{\"url\":\"https://mapi.teacher.example/teacher/h5/nosuchpath\",\"success\":\"onDone\",\"fail\":\"onFailed\"}");
        awaitSent(page, "onFailed");
        JSONObject failed = sentToPage(page, "onFailed");
        assertEquals(1, failed.getInt("status"));
        assertEquals(404, failed.getJSONObject("data").getInt("detailCode"));
    }

    @Test
    public void pushOverTheMainScreenOpensAPageThatSetsItsBarOpensPagesUnwindsThemAndJumpsToATab() throws Exception {
        // With a login stored and the main screen open, the push arrives while the app is already
        // showing.
        runner.storedLogin();
        runner.openMain();
        Activity page = openFromPush("{\"url\":\"https://h5.example/hw/list\",\"title\":\"作业\",\"localTitleBar\":true}");
        // The app is showing: the welcome screen closes at once and opens nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // settle returns the top screen, which must still be the page itself, unchanged by the
        // welcome screen.
        assertSame(runner.screen(), page, runner.settle(100));

        ContentPages.toLocalEvent(page, "setNaviBar", "{\"red\":255,\"green\":102,\"blue\":0}");
        // The three 0–255 channels become the title bar's background color.
        assertEquals(Color.rgb(255, 102, 0), ((ColorDrawable) page.findViewById(R.id.title_bg).getBackground()).getColor());

        ContentPages.toLocalEvent(page, "openView", "{\"url\":\"https://h5.example/hw/2\",\"title\":\"作业详情\",\"localTitleBar\":true,"
                + "\"callBack\":\"onOpened\"}");
        // The new page is the first screen on top other than the opener.
        Activity detail = runner.settleUntil(() -> runner.top() != page, 10000);
        // The opener's callBack is sent after a delay. 500 ms lets it run, and it carries an empty
        // string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(runner.screen(), detail instanceof BaseLanvifenWebViewAct);
        assertEquals("作业详情", ((TextView) detail.findViewById(R.id.title_tv_title)).getText().toString());
        assertEquals("javascript:bridgeClass.toJsEvent(\"onOpened\",\"\");", ContentPages.lastLoaded(page));
        ContentPages.toLocalEvent(detail, "goback", "{}");
        assertSame(page, runner.settle(100));

        // Two pages on, the newest one closes the one below it, then goes back to the list.
        ContentPages.toLocalEvent(page, "openView", "{\"url\":\"https://h5.example/hw/2\",\"title\":\"作业详情\",\"localTitleBar\":true}");
        Activity second = runner.settleUntil(() -> runner.top() != page, 10000);
        ContentPages.toLocalEvent(second, "openView", "{\"url\":\"https://h5.example/hw/2/report\",\"title\":\"报告\",\"localTitleBar\":true}");
        Activity third = runner.settleUntil(() -> runner.top() != second, 10000);
        // removeHistory "1" closes one page below the page that sends it, here the second page,
        // and leaves the list page open.
        ContentPages.toLocalEvent(third, "removeHistory", "1");
        assertTrue(second.isFinishing());
        assertFalse(page.isFinishing());
        ContentPages.toLocalEvent(third, "goback", "{}");
        assertSame(page, runner.settle(100));

        // jumpToTab closes the page and brings up the main screen on the tab named by jump.
        // classList selects the class item.
        ContentPages.toLocalEvent(page, "jumpToTab", "{\"jump\":\"classList\"}");
        assertTrue(page.isFinishing());
        MainActivity main = (MainActivity) runner.settleOn(MainActivity.class, 10000);
        runner.settle(300);
        assertEquals(R.id.bnv_class, ((BottomNavigationViewEx) main.findViewById(R.id.bottom_navigation_bar)).getSelectedItemId());
    }

    @Test
    public void pageOpensImagesPickersBrowserNotifyBannerRegisterHelpAndTheAddressBook() throws Exception {
        SpUtils.setUserType(app, "visitor");
        Activity page = openFromPush("{\"url\":\"https://h5.example/hw/list\",\"title\":\"作业\",\"localTitleBar\":true}");

        // position 1 opens the viewer on the second of the two images.
        ContentPages.toLocalEvent(page, "postMsg", "{\"url\":[\"https://static.example/a.png\",\"https://static.example/b.png\"],\"position\":1}");
        Activity images = runner.settleOn(ZoomableImageAct.class, 10000);
        assertEquals(1, ((ViewPager) images.findViewById(R.id.view_pager)).getCurrentItem());
        images.finish();

        long now = System.currentTimeMillis();
        // The picker opens at timeStamp. Confirming without changes answers status confirmed and a
        // time within a day of it.
        ContentPages.toLocalEvent(page, "dtPicker", "{\"timeStamp\":" + now + ",\"minuIsShow\":true,\"callBack\":\"onTime\"}");
        AppRunner.shownDialog().findViewById(R.id.dpw_timePicker_confirm).performClick();
        JSONObject time = sentToPage(page, "onTime");
        assertEquals("confirmed", time.getString("status"));
        assertTrue(time.toString(), Math.abs(time.getLong("timeStamp") - now) < 24 * 3600 * 1000L);

        ContentPages.toLocalEvent(page, "areaPickerView", "{\"callBack\":\"onArea\",\"dataArr\":[{\"id\":\"11\",\"name\":\"北京市\","
                + "\"subArr\":[{\"id\":\"1101\",\"name\":\"北京市\"}]},{\"id\":\"44\",\"name\":\"广东省\","
                + "\"subArr\":[{\"id\":\"4401\",\"name\":\"广州市\"},{\"id\":\"4403\",\"name\":\"深圳市\"}]}]}");
        // Tapping done without scrolling keeps the first province, so province_name is that
        // province's name.
        runner.tap("完成");
        assertEquals("北京市", sentToPage(page, "onArea").getString("province_name"));

        ContentPages.toLocalEvent(page, "invokingBrowser", "{\"url\":\"https://www.example.com/help\"}");
        // The URL goes to the system as an ACTION_VIEW intent, with the URL as its data.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/help", browser.getDataString());

        // With notifications switched off, openNotify shows a dialog that holds the page's
        // message.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ContentPages.toLocalEvent(page, "openNotify", "{\"message\":\"打开通知，及时收到作业提醒\"}");
        assertTrue(runner.screen(), runner.screen().contains("打开通知，及时收到作业提醒"));
        AppRunner.shownDialog().dismiss();

        ContentPages.toLocalEvent(page, "registerHelp", "{}");
        // registerHelp opens the sign-up advisory screen. Finishing that screen returns to the
        // page.
        runner.settleOn(SignUpAdvisoryAct.class, 10000).finish();

        // Pages named by class: the common page and the bean page.
        ContentPages.toLocalEvent(page, "openView", "{\"intentData\":{\"className_android\":\"" + CommonH5Activity.class.getName()
                + "\",\"urltest\":\"https://h5.example/help\",\"title\":\"帮助\"}}");
        // CommonH5Activity takes its URL from urltest in intentData and loads it as given, with no
        // common parameters added.
        Activity common = runner.settleOn(CommonH5Activity.class, 10000);
        assertEquals("https://h5.example/help", ContentPages.lastLoaded(common));
        // The same event works from the common page too.
        ContentPages.toLocalEvent(common, "registerHelp", "{}");
        runner.settleOn(SignUpAdvisoryAct.class, 10000).finish();
        common.finish();

        ContentPages.toLocalEvent(page, "openView", "{\"url\":\"https://h5.example/bean/invite\",\"title\":\"邀请\",\"localTitleBar\":true,"
                + "\"intentData\":{\"className_android\":\"" + EKBeanWebViewAct.class.getName() + "\"}}");
        Activity bean = runner.settleOn(EKBeanWebViewAct.class, 10000);
        // addressBook starts an ACTION_PICK. The URI in the result is then looked up through
        // Contacts.
        ContentPages.toLocalEvent(bean, "addressBook", "{\"callBack\":\"onContact\"}");
        ShadowActivity.IntentForResult pick = shadowOf(bean).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri contact = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        // Contact 7 has the number "+86 138-0000-1234". The page receives it with the country
        // code, spaces and hyphens removed.
        shadowOf(bean).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject picked = sentToPage(bean, "onContact");
        assertEquals("李老师", picked.getString("userName"));
        assertEquals("13800001234", picked.getString("number"));
        // A number that is no mobile number is not sent.
        ContentPages.toLocalEvent(bean, "addressBook", "{\"callBack\":\"onContact\"}");
        pick = shadowOf(bean).getNextStartedActivityForResult();
        // Contact 8's "010-1234" fails the mobile-number check, so a toast shows instead of a
        // callback.
        shadowOf(bean).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "8")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
    }

    /** The address book's contacts as the device's contacts provider gives them. */
    public static class Contacts extends AppRunner.ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns one row of display name and number for id 7 or 8, and an empty cursor for
            // any other id.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            if ("7".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"李老师", "+86 138-0000-1234"});
            } else if ("8".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"王老师", "010-1234"});
            }
            return cursor;
        }
    }

    @Test
    public void pagePlaysAudioAsksItsStatusAndFetchesAudioIntoTheDownloadFolder() throws Exception {
        Activity page = openFromPush("{\"url\":\"https://h5.example/word/1\",\"title\":\"单词\"}");
        String apple = server.baseUrl() + "/audio/unit1/apple.wav";
        String banana = server.baseUrl() + "/audio/unit1/banana.wav";
        // What the device's player finds in the file: 1.2 s, ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(apple), new ShadowMediaPlayer.MediaInfo(1200, 0));

        // run play starts the audio. The callback gets the status, the source and the player's
        // duration, 1200 ms.
        ContentPages.toLocalEvent(page, "playAudio", "{\"src\":\"" + apple + "\",\"run\":\"play\",\"callBack\":\"onAudio\"}");
        JSONObject playing = sentToPage(page, "onAudio");
        assertEquals("playing", playing.getString("status"));
        assertEquals(apple, playing.getString("currentSrc"));
        assertEquals(1200, playing.getInt("duration"));

        // playStatus reports on the given source without changing what it does.
        ContentPages.toLocalEvent(page, "playStatus", "{\"src\":\"" + apple + "\",\"callBack\":\"onStatus\"}");
        JSONObject status = sentToPage(page, "onStatus");
        assertTrue(status.toString(), status.getBoolean("isPlaying"));
        assertEquals(1200, status.getInt("duration"));

        ContentPages.toLocalEvent(page, "playAudio", "{\"src\":\"" + apple + "\",\"run\":\"pause\",\"callBack\":\"onAudio\"}");
        assertEquals("paused", sentToPage(page, "onAudio").getString("status"));
        // With newPlayer false, the paused audio plays again.
        ContentPages.toLocalEvent(page, "playAudio", "{\"src\":\"" + apple + "\",\"run\":\"play\",\"newPlayer\":false,\"callBack\":\"onAudio\"}");
        assertEquals("playing", sentToPage(page, "onAudio").getString("status"));
        // Two seconds pass the 1.2 s length, so the last callback reports ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONObject ended = sentToPage(page, "onAudio");
        assertEquals("ended", ended.getString("status"));

        // Both URLs are downloaded. The callback can come more than once, so the loop waits until
        // it lists two local paths.
        ContentPages.toLocalEvent(page, "fetchLocalAudioSrc", "{\"oriAudioSrcArr\":[\"" + apple + "\",\"" + banana + "\"],\"callBack\":\"onLocal\"}");
        runner.settleUntil(() -> {
            try {
                // sentToPage throws while the last script is not onLocal, so any error counts as
                // not yet.
                return sentToPage(page, "onLocal").getJSONArray("localAudioSrcArr").length() == 2;
            } catch (Throwable e) {
                return false;
            }
        }, 10000);
        JSONObject local = sentToPage(page, "onLocal");
        assertEquals(100, local.getInt("loadingProgress"));
        assertFalse(local.getBoolean("loadingFailed"));
        File first = new File(local.getJSONArray("localAudioSrcArr").getString(0));
        // Each file is saved in the download folder under the last segment of its URL.
        assertEquals(new File(Constants.DOWNLOAD_PATH, "apple.wav").getAbsolutePath(), first.getAbsolutePath());
        assertEquals(44 + 1200 * 8, first.length());
        assertEquals(44 + 800 * 8, new File(local.getJSONArray("localAudioSrcArr").getString(1)).length());
    }

    @Test
    public void pageReadsTheHiddenModulesShowsItsFailureTracksEventsAndSharesThroughAClient() throws Exception {
        Activity page = openFromPush("{\"url\":\"https://h5.example/report/1\",\"title\":\"学情报告\",\"localTitleBar\":true}");
        // What a login whose power hides modules stores for the user.
        SpUtils.setHideJson(app, LanvifenTeacherApp.getInstance().getUid(), "[\"ekbean\",\"report\"]");
        // The list is stored per user id, and the page gets it back in the order it was stored.
        ContentPages.toLocalEvent(page, "getHideModuleList", "{\"callBack\":\"onHidden\"}");
        assertEquals("report", sentToPage(page, "onHidden").getJSONArray("hide_module_list").getString(1));

        // The page body is a failure answer of the server: the retry view shows its message.
        ((EkwJsInterface) shadowOf(ContentPages.engine(page)).getJavascriptInterface("jscomm"))
                .showSource("{\"status\":1,\"error_msg\":\"作业不存在\",\"data\":{\"intend\":0,\"error_msg\":\"作业不存在\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.again_loading_view).getVisibility());
        assertTrue(ShadowToast.showedCustomToast("作业不存在", R.id.tv_toast_text));

        // The event name and its maps are tracked by ZhugeSDK. The recorded entry is the name, a
        // space, and the maps as JSON.
        ContentPages.toLocalEvent(page, "zhugeStatisticalEvent", "{\"event\":\"teacher_report_share\",\"maps\":{\"from\":\"report\"}}");
        List<String> events = ZhugeSDK.getInstance().trackedEvents();
        assertEquals("teacher_report_share {\"from\":\"report\"}", events.get(events.size() - 1));

        // Kept to show that the share sends the page nothing.
        String before = ContentPages.lastLoaded(page);
        ContentPages.toLocalEvent(page, "sharePage", "{\"type\":\"share_wechat\",\"title\":\"学情报告\",\"url\":\"https://h5.example/report/1\","
                + "\"imageURL\":\"https://static.example/r.png\",\"callBack\":\"onShared\"}");
        assertEquals(before, ContentPages.lastLoaded(page));
        // No share client here: the page is told nothing, the user that the app is missing.
        assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.share_platform_invalid), R.id.tv_toast_text));
        // With the client installed the share goes to it; it cannot run here, so the page hears it failed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing the package makes the share client count as present.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ContentPages.toLocalEvent(page, "sharePage", "{\"type\":\"share_wechat\",\"title\":\"学情报告\",\"url\":\"https://h5.example/report/1\","
                + "\"imageURL\":\"https://static.example/r.png\",\"callBack\":\"onShared\"}");
        assertEquals("fail", sentToPage(page, "onShared").getString("status"));
    }

    @Test
    public void classTabPageOpensPagesIsToldWhenItHidesShowsAndComesBackAndReloadsWhenShownAgain() throws Exception {
        runner.storedLogin();
        MainActivity main = runner.openMain();
        BottomNavigationViewEx nav = main.findViewById(R.id.bottom_navigation_bar);
        // Item 2 of the bottom bar opens the class tab. 300 ms lets its fragment attach and load.
        nav.getBottomNavigationItemView(2).performClick();
        runner.settle(300);
        ClassManagerFrg classes = null;
        // The class fragment is found among the main screen's fragments. If there are several, the
        // last one is kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassManagerFrg) {
                classes = (ClassManagerFrg) f;
            }
        }
        WebView tab = ContentPages.find(classes.getView());
        String url = shadowOf(tab).getLastLoadedUrl();
        // The tab's page URL carries the uid and token of the stored login.
        assertTrue(url, url.startsWith("https://api.example/teacher/class/index?uid=" + LanvifenTeacherApp.getInstance().getUid()
                + "&token=" + LanvifenTeacherApp.getInstance().getToken() + "&"));

        // Bridge events go straight to the tab's jscomm interface.
        EkwJsInterface js = (EkwJsInterface) shadowOf(tab).getJavascriptInterface("jscomm");
        js.toLocalEvent("openView", "{\"url\":\"https://h5.example/class/1\",\"title\":\"班级详情\",\"localTitleBar\":true,\"callBack\":\"onOpened\"}");
        Activity detail = runner.settleOn(BaseLanvifenWebViewAct.class, 10000);
        // Stopping the main screen, as a page on top does, sends jsPageHide to the tab's page.
        // onOpened follows 500 ms later.
        runner.controller(main).pause().stop();
        assertEquals("javascript:bridgeClass.toJsEvent(\"jsPageHide\",\"\");", shadowOf(tab).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("javascript:bridgeClass.toJsEvent(\"onOpened\",\"\");", shadowOf(tab).getLastLoadedUrl());

        // Back from the page: the tab's page is told to refresh (then gobackCB) and that it shows.
        ContentPages.toLocalEvent(detail, "goback", "{}");
        // restart sends gobackCB, without the empty-string argument the other events carry. resume
        // then sends jsPageShow.
        runner.controller(main).restart();
        assertEquals("javascript:bridgeClass.toJsEvent(\"gobackCB\");", shadowOf(tab).getLastLoadedUrl());
        runner.controller(main).resume();
        assertEquals("javascript:bridgeClass.toJsEvent(\"jsPageShow\",\"\");", shadowOf(tab).getLastLoadedUrl());

        // Shown again from the bottom bar, the tab loads its page again.
        nav.getBottomNavigationItemView(0).performClick();
        runner.settle(300);
        nav.getBottomNavigationItemView(2).performClick();
        runner.settle(300);
        assertEquals(url, shadowOf(tab).getLastLoadedUrl());

        // Another app of the family writes the login back: the tab's next load still carries it.
        ContentValues login = new ContentValues();
        login.put("sp_user_token", LanvifenTeacherApp.getInstance().getToken());
        // Writing the same token back through EkwContentProvider leaves the next load's URL
        // unchanged.
        app.getContentResolver().update(EkwContentProvider.loginUri, login, null, null);
        nav.getBottomNavigationItemView(0).performClick();
        runner.settle(300);
        nav.getBottomNavigationItemView(2).performClick();
        runner.settle(300);
        assertEquals(url, shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void pageCachesItsDataAndEndsTheSessionOrTheConsent() throws Exception {
        // The login flag is set to real before the session ends, and the login screen opened then
        // is RealNameLoginAct.
        SpUtils.setLoginFlag(app, "real");
        String report = "{\"url\":\"https://h5.example/report/1\",\"title\":\"学情报告\"}";
        Activity page = openFromPush(report);
        UserLoginInfoEntity user = new UserLoginInfoEntity();
        user.setUid("20001");
        user.setToken("tk-20001");
        // A saved login gives the session end something to clear.
        SpUtils.saveLoginInfo(app, user);

        // The cached value is a JSON string. getLocalCache sends it back parsed, so answer is read
        // as a field.
        ContentPages.toLocalEvent(page, "setLocalCache", "{\"key\":\"draft\",\"value\":\"{\\\"answer\\\":\\\"B\\\"}\",\"persistent\":true}");
        ContentPages.toLocalEvent(page, "getLocalCache", "{\"key\":\"draft\",\"callBack\":\"onDraft\"}");
        awaitSent(page, "onDraft");
        assertEquals("B", sentToPage(page, "onDraft").getString("answer"));

        // The payload here is the plain message text, not JSON.
        ContentPages.toLocalEvent(page, "ek_login_failed", "登录已过期，请重新登录");
        // Ending the session finishes the page, clears the stored uid to "" and opens the login
        // screen.
        assertTrue(page.isFinishing());
        assertEquals("", SpUtils.getLoginInfo(app).getUid());
        assertTrue(runner.screen(), runner.settle(300) instanceof RealNameLoginAct);

        page = openFromPush(report);
        // Withdrawing consent asks first. Confirming clears the consent flag and closes every
        // screen, so settle finds none on top.
        ContentPages.toLocalEvent(page, "ek_privacy_back", "{}");
        assertTrue(runner.screen(), runner.screen().contains("撤回提醒"));
        runner.tap("确定");
        assertFalse(SpUtils.isShowSecrecy(app));
        assertNull(runner.screen(), runner.settle(200));
    }

    /**
     * Nothing in the app shows the check and classroom fragments: each is hosted as the main
     * screen hosts its tabs, in its container, over them.
     */
    private WebView hostOnMain(MainActivity main, BaseFragment frg) throws InterruptedException {
        // main.start adds the fragment in the main screen's container. 300 ms lets its view and
        // web view come up.
        main.start(frg);
        runner.settle(300);
        return ContentPages.find(frg.getView());
    }

    /** Hidden behind home, then shown again, as the bottom bar switches tabs. */
    private void showAgain(MainActivity main, BaseFragment frg) throws InterruptedException {
        // Showing home hides frg, and showing frg again hides home, each with 100 ms to settle.
        main.showHideFragment(main.findFragment(IndexHomeMainFrg.class));
        runner.settle(100);
        main.showHideFragment(frg);
        runner.settle(100);
    }

    @Test
    public void checkFragmentLoadsEachTimeItShowsExceptRightAfterItsOwnReloadAndAsksForNotificationsOnceInTenDays() throws Exception {
        runner.storedLogin();
        MainActivity main = runner.openMain();
        CheckWorkMainFrg check = CheckWorkMainFrg.newInstance("https://api.example/teacher/check/index");
        WebView web = hostOnMain(main, check);
        // After a hide and a show, the page has loaded the index URL with the uid appended.
        showAgain(main, check);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.example/teacher/check/index?uid=" + LanvifenTeacherApp.getInstance().getUid() + "&"));

        // reloadPage loads another URL. The next show keeps that URL, and only the show after it
        // loads the index URL again.
        check.reloadPage("https://api.example/teacher/check/list");
        String list = shadowOf(web).getLastLoadedUrl();
        assertTrue(list, list.startsWith("https://api.example/teacher/check/list?uid="));
        showAgain(main, check);
        assertEquals(list, shadowOf(web).getLastLoadedUrl());
        showAgain(main, check);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ContentPages.toLocalEvent(web, "openNotify", "{\"message\":\"打开通知，及时收到批改提醒\"}");
        assertTrue(runner.screen(), runner.screen().contains("打开通知，及时收到批改提醒"));
        // Confirming opens the system settings.
        AppRunner.shownDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // A second request straight after gets no dialog, since the ask is made at most once in
        // ten days.
        ContentPages.toLocalEvent(web, "openNotify", "{\"message\":\"打开通知，及时收到批改提醒\"}");
        assertNull(runner.screen(), AppRunner.showing(BannerTwoDialog.class));
    }

    /**
     * The engine tells the page's web view that its page has finished loading. The script the web
     * view then runs leaves the page where it is, as on a device.
     */
    private static void finishLoad(WebView web) {
        String url = web.getUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        web.loadUrl(url);
    }

    @Test
    public void classroomFragmentLoadsItsHomeAndItsPageOpensAndClosesPagesSetsTheBarCachesDataAndFails() throws Exception {
        runner.storedLogin();
        MainActivity main = runner.openMain();
        WisdomClassMainFrg wisdom = WisdomClassMainFrg.newInstance("wisdom");
        WebView web = hostOnMain(main, wisdom);
        String home = shadowOf(web).getLastLoadedUrl();
        // The classroom home gets the common parameters and the uid of the stored login.
        assertTrue(home, home.startsWith("https://api.teacher-app.example/wise/index?&os=Android&driverCode="));
        assertTrue(home, home.contains("&uid=" + LanvifenTeacherApp.getInstance().getUid() + "&"));
        View loading = wisdom.getView().findViewById(R.id.loading_view);
        // Reporting that the load finished hides the loading view.
        finishLoad(web);
        assertEquals(View.GONE, loading.getVisibility());

        // A page opened from it, and one from that: the fragment's page closes the newest.
        ContentPages.toLocalEvent(web, "openView", "{\"url\":\"https://h5.example/lesson/1\",\"title\":\"课件\"}");
        Activity lesson = runner.settleOn(BaseLanvifenWebViewAct.class, 10000);
        // The main screen stops while a page covers it.
        runner.controller(main).pause().stop();
        ContentPages.toLocalEvent(lesson, "openView", "{\"url\":\"https://h5.example/lesson/1/2\",\"title\":\"第2页\"}");
        Activity page = runner.settleUntil(() -> runner.top() != lesson, 10000);
        // removeHistory sent by the fragment's page closes the newest page, not the lesson page
        // below it.
        ContentPages.toLocalEvent(web, "removeHistory", "1");
        assertTrue(page.isFinishing());
        assertFalse(lesson.isFinishing());
        // Back on the main screen, the fragment loads its page again, once.
        ContentPages.toLocalEvent(lesson, "goback", "{}");
        // Coming back, the fragment reloads and shows loading. Once that load finishes, a further
        // pause and resume does not reload.
        runner.controller(main).restart().resume();
        assertEquals(View.VISIBLE, loading.getVisibility());
        finishLoad(web);
        runner.controller(main).pause().resume();
        // The check tab sets the bar 100 ms after each resume; the page sets it after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, loading.getVisibility());

        ContentPages.toLocalEvent(web, "setNaviBar", "{\"red\":20,\"green\":60,\"blue\":120}");
        // On the fragment's page, setNaviBar colors the window's status bar.
        assertEquals(Color.rgb(20, 60, 120), main.getWindow().getStatusBarColor());

        ContentPages.toLocalEvent(web, "setLocalCache", "{\"key\":\"lesson\",\"value\":\"{\\\"index\\\":3}\"}");
        // cover false keeps the first value, so the page gets index 3.
        ContentPages.toLocalEvent(web, "setLocalCache", "{\"key\":\"lesson\",\"value\":\"{\\\"index\\\":4}\",\"cover\":false}");
        ContentPages.toLocalEvent(web, "getLocalCache", "{\"key\":\"lesson\",\"callBack\":\"onLesson\"}");
        assertEquals(3, sentToPage(web, "onLesson").getInt("index"));

        // html_failure shows the retry view with the given text as its message.
        ContentPages.toLocalEvent(web, "html_failure", "课件不存在");
        assertEquals(View.VISIBLE, wisdom.getView().findViewById(R.id.again_loading_view).getVisibility());
        assertEquals("课件不存在", ((TextView) wisdom.getView().findViewById(R.id.tv_net_failure)).getText().toString());
    }

    @Test
    public void classroomFragmentPausesItsPageAudioWhileHiddenReloadsOnRefreshAndOffersARetryAfterATimeout() throws Exception {
        runner.storedLogin();
        MainActivity main = runner.openMain();
        WisdomClassMainFrg wisdom = WisdomClassMainFrg.newInstance("wisdom");
        WebView web = hostOnMain(main, wisdom);
        View loading = wisdom.getView().findViewById(R.id.loading_view);

        // Nothing finishes loading: after a minute the fragment gives up and offers a retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The 61 s wait passes the one-minute limit. The result is a toast, loading hidden, and
        // the retry view with the usual failure hint.
        assertEquals("网络信号不好", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, wisdom.getView().findViewById(R.id.again_loading_view).getVisibility());
        assertEquals(app.getString(R.string.webview_fail_hint),
                ((TextView) wisdom.getView().findViewById(R.id.tv_net_failure)).getText().toString());
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the retry only toasts and does not load. The saved network info
        // is put back afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        wisdom.getView().findViewById(R.id.btn_net_failure).performClick();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        // Once online again, the retry shows loading until the load finishes.
        wisdom.getView().findViewById(R.id.btn_net_failure).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        finishLoad(web);
        assertEquals(View.GONE, loading.getVisibility());
        // refresh starts a new load, so loading shows again.
        wisdom.refresh();
        assertEquals(View.VISIBLE, loading.getVisibility());

        String apple = server.baseUrl() + "/audio/unit1/apple.wav";
        // A 60 s length keeps the audio playing through the checks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(apple), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ContentPages.toLocalEvent(web, "playAudio", "{\"src\":\"" + apple + "\",\"run\":\"play\",\"callBack\":\"onAudio\"}");
        // Pausing the main screen pauses the page's audio, and resuming plays it again.
        runner.controller(main).pause();
        ContentPages.toLocalEvent(web, "playStatus", "{\"src\":\"" + apple + "\",\"callBack\":\"onStatus\"}");
        assertFalse(sentToPage(web, "onStatus").getBoolean("isPlaying"));
        runner.controller(main).resume();
        ContentPages.toLocalEvent(web, "playStatus", "{\"src\":\"" + apple + "\",\"callBack\":\"onStatus\"}");
        assertTrue(sentToPage(web, "onStatus").getBoolean("isPlaying"));
    }
}
