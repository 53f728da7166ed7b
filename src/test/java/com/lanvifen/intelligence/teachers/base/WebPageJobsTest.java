package com.lanvifen.intelligence.teachers.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.WelAct;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.act.login.SignUpAdvisoryAct;
import com.lanvifen.intelligence.teachers.act.webpage.ZoomableImageAct;
import com.lanvifen.intelligence.teachers.entity.UserLoginInfoEntity;
import com.lanvifen.intelligence.teachers.utils.SpUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StubServer;

/** The web page jobs: a page opened from the app's start, its side played through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

    private static StubServer server;
    private Application app;
    private AppRunner runner;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        runner = new AppRunner(server);
        SpUtils.setShowSecrecy(app, true);
        SpUtils.setPrivacyVersion(app, "3");
        SpUtils.setTheFirst(app, 321);
    }

    /** Starts the app from a push whose data is the given openView JSON, and returns the page it opens. */
    private Activity openFromPush(String openViewJson) throws Exception {
        String json = "{\"data\":" + JSONObject.quote(openViewJson) + "}";
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("lanvifen://push?json=" + Uri.encode(json)))
                .setClass(app, WelAct.class));
        return settleUntil(BaseLanvifenWebViewAct.class);
    }

    /** Lets the app run until an activity of this class is on top (none when null), or about ten seconds. */
    private Activity settleUntil(Class<?> cls) throws Exception {
        Activity top = runner.settle(100);
        for (int i = 0; i < 40 && (cls == null ? top != null : !cls.isInstance(top)); i++) {
            top = runner.settle(250);
        }
        return top;
    }

    /** The engine's view under the page's X5 web view: what it was asked to load and its JS interface. */
    private static WebView engine(Activity page) {
        return find(page.findViewById(R.id.common_wv));
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page calls window.jscomm.toLocalEvent(name, json). */
    private static void toLocalEvent(Activity page, String name, String json) {
        ((EkwJsInterface) shadowOf(engine(page)).getJavascriptInterface("jscomm")).toLocalEvent(name, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What native code last sent to the page (bridgeClass.toJsEvent) or loaded. */
    private static String lastLoaded(Activity page) {
        return shadowOf(engine(page)).getLastLoadedUrl();
    }

    @Test
    public void openViewPageLoadsWithCommonParamsAndRetriesAfterAFailedLoad() throws Exception {
        Activity page = openFromPush("{\"url\":\"https://h5.example/notice/1\",\"title\":\"通知\",\"localTitleBar\":true}");
        assertTrue(runner.screen(), page instanceof BaseLanvifenWebViewAct);
        assertEquals("通知", ((TextView) page.findViewById(R.id.title_tv_title)).getText().toString());
        String url = lastLoaded(page);
        assertTrue(url, url.startsWith("https://h5.example/notice/1?&os=Android&driverCode="));
        assertTrue(url, url.contains("&v=3.2.1"));

        // Nothing finishes loading here: the load timer runs out and the retry view shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, page.findViewById(R.id.again_loading_view).getVisibility());
        engine(page).loadUrl("about:blank");
        runner.tap("重新加载");
        assertEquals(url, lastLoaded(page));
        assertEquals(View.GONE, page.findViewById(R.id.again_loading_view).getVisibility());

        toLocalEvent(page, "goback", "{}");
        assertTrue(page.isFinishing());
    }

    /** The JSON of the last bridgeClass.toJsEvent(name, json) sent to the page for this name. */
    private static JSONObject sentToPage(Activity page, String name) throws Exception {
        String js = lastLoaded(page);
        String head = "javascript:bridgeClass.toJsEvent(" + JSONObject.quote(name) + ",";
        assertTrue(js, js != null && js.startsWith(head) && js.endsWith(");"));
        return new JSONObject(js.substring(head.length(), js.length() - 2));
    }

    /** Lets native requests reach the server stand-in and their answers reach the page. */
    private void awaitSent(Activity page, String name) throws Exception {
        String head = "javascript:bridgeClass.toJsEvent(" + JSONObject.quote(name) + ",";
        for (int i = 0; i < 100; i++) {
            runner.settle(50);
            String js = lastLoaded(page);
            if (js != null && js.startsWith(head)) {
                return;
            }
        }
        throw new AssertionError("nothing sent to " + name + "; last: " + lastLoaded(page));
    }

    @Test
    public void pageGetsSysInfoAndProxiesRequestsThroughTheApp() throws Exception {
        Activity page = openFromPush("{\"url\":\"https://h5.example/report/1\",\"title\":\"学情报告\"}");

        toLocalEvent(page, "getSysInfo", "{\"request\":\"screenWidth volume\",\"callBack\":\"onSysInfo\"}");
        JSONObject info = sentToPage(page, "onSysInfo");
        assertEquals("Android", info.getString("platform"));
        assertEquals(String.valueOf(page.getResources().getDisplayMetrics().widthPixels), info.getString("screenWidth"));
        assertTrue(info.toString(), info.has("volume") && info.has("network") && !info.has("ram"));

        toLocalEvent(page, "proxy", "{\"url\":\"https://mapi.teacher.example/teacher/area/getarealist\",\"type\":\"GET\","
                + "\"data\":{},\"success\":\"onAreas\",\"fail\":\"onAreasFailed\"}");
        awaitSent(page, "onAreas");
        JSONObject areas = sentToPage(page, "onAreas");
        assertEquals(0, areas.getInt("status"));
        assertEquals("北京市", areas.getJSONArray("data").getJSONObject(0).getString("name"));

        toLocalEvent(page, "proxy", "{\"url\":\"https://mapi.teacher.example/teacher/h5/nosuchpath\",\"success\":\"onDone\",\"fail\":\"onFailed\"}");
        awaitSent(page, "onFailed");
        JSONObject failed = sentToPage(page, "onFailed");
        assertEquals(1, failed.getInt("status"));
        assertEquals(404, failed.getJSONObject("data").getInt("detailCode"));
    }

    @Test
    public void pageSetsItsBarOpensPagesAndGoesBackOpensImagesAndRegisterHelp() throws Exception {
        SpUtils.setUserType(app, "visitor");
        Activity page = openFromPush("{\"url\":\"https://h5.example/hw/list\",\"title\":\"作业\",\"localTitleBar\":true}");

        toLocalEvent(page, "setNaviBar", "{\"red\":255,\"green\":102,\"blue\":0}");
        assertEquals(Color.rgb(255, 102, 0), ((ColorDrawable) page.findViewById(R.id.title_bg).getBackground()).getColor());

        toLocalEvent(page, "openView", "{\"url\":\"https://h5.example/hw/2\",\"title\":\"作业详情\",\"localTitleBar\":true,"
                + "\"callBack\":\"onOpened\"}");
        Activity detail = runner.settle(100);
        for (int i = 0; i < 40 && detail == page; i++) {
            detail = runner.settle(250);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(runner.screen(), detail instanceof BaseLanvifenWebViewAct && detail != page);
        assertEquals("作业详情", ((TextView) detail.findViewById(R.id.title_tv_title)).getText().toString());
        assertEquals("javascript:bridgeClass.toJsEvent(\"onOpened\",\"\");", lastLoaded(page));
        toLocalEvent(detail, "goback", "{}");
        assertEquals(page, settleUntil(BaseLanvifenWebViewAct.class));

        toLocalEvent(page, "postMsg", "{\"url\":[\"https://static.example/a.png\",\"https://static.example/b.png\"],\"position\":1}");
        Activity images = settleUntil(ZoomableImageAct.class);
        assertTrue(runner.screen(), images instanceof ZoomableImageAct);
        assertEquals(1, ((ViewPager) images.findViewById(R.id.view_pager)).getCurrentItem());
        images.finish();

        toLocalEvent(page, "registerHelp", "{}");
        assertTrue(runner.screen(), settleUntil(SignUpAdvisoryAct.class) instanceof SignUpAdvisoryAct);
    }

    @Test
    public void pageCachesItsDataAndEndsTheSessionOrTheConsent() throws Exception {
        SpUtils.setLoginFlag(app, "real");
        String report = "{\"url\":\"https://h5.example/report/1\",\"title\":\"学情报告\"}";
        Activity page = openFromPush(report);
        UserLoginInfoEntity user = new UserLoginInfoEntity();
        user.setUid("20001");
        user.setToken("tk-20001");
        SpUtils.saveLoginInfo(app, user);

        toLocalEvent(page, "setLocalCache", "{\"key\":\"draft\",\"value\":\"{\\\"answer\\\":\\\"B\\\"}\",\"persistent\":true}");
        toLocalEvent(page, "getLocalCache", "{\"key\":\"draft\",\"callBack\":\"onDraft\"}");
        awaitSent(page, "onDraft");
        assertEquals("B", sentToPage(page, "onDraft").getString("answer"));

        toLocalEvent(page, "ek_login_failed", "登录已过期，请重新登录");
        assertTrue(page.isFinishing());
        assertEquals("", SpUtils.getLoginInfo(app).getUid());
        assertTrue(runner.screen(), settleUntil(RealNameLoginAct.class) instanceof RealNameLoginAct);

        page = openFromPush(report);
        toLocalEvent(page, "ek_privacy_back", "{}");
        assertTrue(runner.screen(), runner.screen().contains("撤回提醒"));
        runner.tap("确定");
        assertFalse(SpUtils.isShowSecrecy(app));
        assertNull(runner.screen(), settleUntil(null));
    }
}
