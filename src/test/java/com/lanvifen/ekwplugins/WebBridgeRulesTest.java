/*
 * Checks four rules of the web page layer under Robolectric: how openView turns a page's JSON into
 * an Intent, the JSON the proxy answers on failure, which cache entries outlive a restart, and
 * that releasing the bridge with a request still pending does not fail. The cache test resets
 * singletons by reflection to act as a fresh process, and read polls the asynchronous cache answer
 * while draining the main looper.
 */
package com.lanvifen.ekwplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.lanvifen.ekwplugins.db.CacheDatabase;
import com.lanvifen.ekwplugins.http.EkwProxyUtils;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView;
import com.lanvifen.ekwplugins.utils.EkCacheManager;
import com.lanvifen.intelligence.teachers.act.login.SignUpAdvisoryAct;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The rules the web page jobs rest on: openView's Intent, the proxy's failure answer, the cache's lifetime. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeRulesTest {

    @Test
    public void openViewJsonMapsToTheNamedScreenOrTheWebPage() {
        // openView builds its Intent from a page, so a real web page activity is created and set
        // up first.
        Activity page = Robolectric.buildActivity(BaseLanvifenWebViewAct.class,
                new Intent().putExtra("url", "https://h5.example/home")).setup().get();

        // intentData names a native screen by class. Its other fields become extras, with "false"
        // read as a boolean and the school name trimmed, while the routing keys are not copied.
        Intent nativeScreen = EkwWebBaseAct.openView("{\"url\":\"\",\"intentData\":{\"className_android\":"
                + "\"com.lanvifen.intelligence.teachers.act.login.SignUpAdvisoryAct\",\"isHaveSchool\":\"false\","
                + "\"schoolName\":\" 东城实验小学 \",\"jump\":\"check\"}}", page, false);
        assertEquals(SignUpAdvisoryAct.class.getName(), nativeScreen.getComponent().getClassName());
        // The default of true proves the extra was really set to false.
        assertFalse(nativeScreen.getBooleanExtra("isHaveSchool", true));
        assertEquals("东城实验小学", nativeScreen.getStringExtra("schoolName"));
        assertFalse(nativeScreen.hasExtra("jump") || nativeScreen.hasExtra("className_android") || nativeScreen.hasExtra("openViewJson"));

        // A JSON with a full URL opens the web page screen. The whole JSON travels as
        // openViewJson, the true third argument sets newJsType, refreshCallBack arrives as
        // refreshCallback, and red 9, green 214, blue 162 becomes argb(255, 9, 214, 162).
        String web = "{\"url\":\"https://h5.example/a\",\"title\":\"A\",\"needRefresh\":true,\"refreshCallBack\":\"reload\","
                + "\"naviBarColor\":{\"red\":9,\"green\":214,\"blue\":162}}";
        Intent webPage = EkwWebBaseAct.openView(web, page, true);
        assertEquals(BaseLanvifenWebViewAct.class.getName(), webPage.getComponent().getClassName());
        assertEquals(web, webPage.getStringExtra("openViewJson"));
        assertTrue(webPage.getBooleanExtra("newJsType", false));
        assertTrue(webPage.getBooleanExtra("needRefresh", false));
        assertEquals("reload", webPage.getStringExtra("refreshCallback"));
        assertEquals(Color.argb(255, 9, 214, 162), webPage.getIntExtra("titleColor", 0));
        assertTrue((webPage.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A relative URL with no intentData opens nothing, so the result is null.
        assertNull(EkwWebBaseAct.openView("{\"url\":\"notice.html\"}", page, false));
    }

    @Test
    public void proxyFailureAnswersStatusOneWithTheCodeAndTheHttpStatus() throws Exception {
        // The status is 1, errCode is the first argument and detailCode the second. The message
        // gains the detail code in full-width brackets, here 404.
        JSONObject httpError = new JSONObject(EkwProxyUtils.getFailedJson(404, 404, "服务器异常，请稍后重试"));
        assertEquals(1, httpError.getInt("status"));
        assertEquals(404, httpError.getJSONObject("data").getInt("errCode"));
        assertEquals("服务器异常，请稍后重试（404）", httpError.getJSONObject("data").getString("errMsg"));
        assertEquals(404, httpError.getJSONObject("data").getInt("detailCode"));

        // Without a connection the detail code is -1, while errCode keeps the app's own code.
        JSONObject noConnection = new JSONObject(EkwProxyUtils.getFailedJson(1002, -1, "无法连接服务器，请检查网络"));
        assertEquals(1002, noConnection.getJSONObject("data").getInt("errCode"));
        assertEquals(-1, noConnection.getJSONObject("data").getInt("detailCode"));
    }

    @Test
    public void tempCacheEndsWithTheRunWhileFirmAndAnswerCacheStay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EkCacheManager cache = newRun(app);
        // The draft is written plainly and the settings with the last flag set. q1 is written
        // twice, and the second write, with the fourth flag false, leaves B in place.
        cache.setData(null, "draft", "temp-1", true, false);
        cache.setData(null, "settings", "firm-1", true, true);
        cache.setData("answer", "q1", "B", true, false);
        cache.setData("answer", "q1", "C", false, false);
        assertEquals("temp-1", read(cache, null, "draft"));
        assertEquals("firm-1", read(cache, "firm", "settings"));
        assertEquals("B", read(cache, "answer", "q1"));

        // After the restart the plain draft reads as empty, while the settings and the answer keep
        // their values.
        cache = newRun(app);
        assertEquals("", read(cache, null, "draft"));
        assertEquals("firm-1", read(cache, null, "settings"));
        assertEquals("B", read(cache, "answer", "q1"));
    }

    @Test
    public void aSysInfoRequestStillQueuedWhenItsPageGoesIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        EkwJsBridge bridge = new EkwJsBridge(app, new Handler(Looper.getMainLooper()), new EkwX5WebView(app), "jscomm");
        // The request is sent through the bridge's private local handler, and release follows at
        // once, before the main looper is idled.
        EkwJsBridge.EkwLocalEventHandle page = ReflectionHelpers.getField(bridge, "mLocalHandle");
        page.handleLocalEvent("getSysInfo", "{\"request\":\"screenWidth\",\"callBack\":\"onSysInfo\"}");
        bridge.release();
        // Running whatever was queued after release must throw nothing; the test makes no other
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cache as a new process of the app finds it: no manager or database opened yet. */
    private static EkCacheManager newRun(Application app) throws Exception {
        // Clearing both singletons makes getInstance open the manager and the database again over
        // the same app storage.
        for (Field f : new Field[]{EkCacheManager.class.getDeclaredField("sInstance"), CacheDatabase.class.getDeclaredField("mInstance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        return EkCacheManager.getInstance(app);
    }

    private static String read(EkCacheManager cache, String type, String key) throws InterruptedException {
        Map<String, String> got = new HashMap<>();
        cache.getData(type, key, "cb", (callBack, values) -> got.put(callBack, values));
        // The answer comes back on a callback, so this polls up to 200 times at 10 ms, about two
        // seconds, idling the main looper each round. If no answer arrives, it returns null.
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get("cb");
    }
}
