/*
 * Drives the app from launch under Robolectric and checks three things it offers outside its
 * screens. After a fast-login sign-in, the login content provider gives the stored account,
 * password, client, uid, token and login flag, and an update through it rewrites the app's own
 * login store. A requested hot-fix patch goes through PatchDownService, which downloads it and
 * hands it to SophixManager, recording its version, only when its MD5 matches. The Flutter engines
 * kept in FlutterEngineCache answer the http_proxy method channel.
 */
package com.lanvifen.intelligence.teachers.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvifen.hotfix.HotfixHelper;
import com.lanvifen.hotfix.PatchDownService;
import com.lanvifen.hotfix.SPUtils;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.utils.EkwContentProvider;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.taobao.sophix.SophixManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

/** The app's handlers (content provider, hot-fix patch download, Flutter plugin), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with no banners on the test server, consent already given and the login
        // page in its fast mode, so a launch leads to the account and password fields filled
        // below.
        server.removeBanners();
        AppRunner.consentGiven();
        SpUtils.setLoginFlag(app, "fast");
    }

    @Test
    public void theProviderGivesTheLoginAndTakesItsUpdate() throws Exception {
        runner.launch();
        // settleUntil gives back the top activity once it is a LoginMainAct; runner.screen() is
        // the assertion's message, so a failure shows what was on screen instead.
        Activity login = runner.settleUntil(() -> runner.top() instanceof LoginMainAct, 15000);
        assertTrue(runner.screen(), login instanceof LoginMainAct);
        ((TextView) login.findViewById(R.id.et_fast_login_account)).setText("zhangwei01");
        ((TextView) login.findViewById(R.id.et_fast_login_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.checkbox_pri)).setChecked(true);
        runner.tap("登录");
        assertTrue(runner.screen(), runner.settleUntil(() -> runner.top() instanceof MainActivity, 15000) instanceof MainActivity);

        // Queried with no projection or selection, the provider must still give a first row
        // holding every login column read below.
        try (Cursor c = app.getContentResolver().query(EkwContentProvider.loginUri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("zhangwei01", c.getString(c.getColumnIndexOrThrow("sp_login_fast_account")));
            assertEquals("e10adc3949ba59abbe56e057f20f883e_6", c.getString(c.getColumnIndexOrThrow("sp_login_fast_psw")));
            assertEquals("teacher", c.getString(c.getColumnIndexOrThrow("client")));
            assertEquals("100001", c.getString(c.getColumnIndexOrThrow("sp_user_uid")));
            // The token is compared with the app's own login store rather than a fixed value, so
            // the test holds whatever token the sign-in produced.
            assertEquals(SpUtils.getLoginInfo(app).getToken(), c.getString(c.getColumnIndexOrThrow("sp_user_token")));
            assertEquals("true", c.getString(c.getColumnIndexOrThrow("sp_is_logined")));
        }

        // Another app of the family signs in with a new token and password: the update reaches the app's own login store.
        ContentValues values = new ContentValues();
        values.put("sp_user_token", "token-from-the-family");
        values.put("sp_login_fast_psw", "abcdef0123_8");
        // The provider must report 2 for this two-value update, and the new token then shows in
        // SpUtils' login info.
        assertEquals(2, app.getContentResolver().update(EkwContentProvider.loginUri, values, null, null));
        assertEquals("token-from-the-family", SpUtils.getLoginInfo(app).getToken());
        // The fast-login list keeps the password at index 1, and the stored value drops the "_8"
        // ending given in the update.
        assertEquals("abcdef0123", SpUtils.getFastLoginInfo(app).get(1));
        try (Cursor c = app.getContentResolver().query(EkwContentProvider.loginUri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("token-from-the-family", c.getString(c.getColumnIndexOrThrow("sp_user_token")));
        }
    }

    /** Nothing in the app asks for a patch: the test calls HotfixHelper as an application would. */
    private File requestPatch(boolean taken) throws Exception {
        runner.launch();
        runner.settle(500);
        File dir = new File(app.getCacheDir(), "hotfix");
        HotfixHelper.INSTANCE.init(app);
        HotfixHelper.INSTANCE.requestPatchJar(dir.getAbsolutePath());
        // Robolectric records a started service without running it, so the test waits for that
        // record and then takes it off the queue.
        runner.settleUntil(() -> shadowOf(app).peekNextStartedService() != null, 15000);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PatchDownService.class.getName(), started.getComponent().getClassName());
        assertEquals("3.2.1.2", started.getStringExtra("version"));
        // Creates the service and delivers the intent with flags 0 and start id 1, which starts
        // the download.
        Robolectric.buildService(PatchDownService.class, started).create().startCommand(0, 1);
        File patch = new File(dir, "sophix-patch.jar");
        // Waits until the jar exists and the stored patch version is non-empty exactly when taken
        // is true: with true it waits for the version to be saved, with false it needs only the
        // file while the version stays empty.
        runner.settleUntil(() -> patch.isFile() && taken == !"".equals(SPUtils.INSTANCE.getPathVersion(app)), 15000);
        runner.settle(300);
        return patch;
    }

    @Test
    public void aPatchIsDownloadedCheckedAndHandedToTheHotFixSdk() throws Exception {
        File patch = requestPatch(true);
        assertEquals("PK-patch-3.2.1.2", new String(Files.readAllBytes(patch.toPath()), StandardCharsets.UTF_8));
        assertEquals(patch.getAbsolutePath(), SophixManager.getInstance().getPendingPatch());
        assertEquals("3.2.1.2", SPUtils.INSTANCE.getPathVersion(app));
    }

    @Test
    public void aPatchWhoseMd5DiffersIsNotHandedOver() throws Exception {
        // With the served patch file corrupted, the download still leaves a file, but its path
        // must not reach SophixManager and no version is saved.
        server.corruptPatchFile();
        File patch = requestPatch(false);
        assertTrue(patch.isFile());
        assertFalse(patch.getAbsolutePath().equals(SophixManager.getInstance().getPendingPatch()));
        assertEquals("", SPUtils.INSTANCE.getPathVersion(app));
    }

    @Test
    public void theFlutterEnginesAnswerTheHttpProxyChannel() throws Exception {
        runner.launch();
        runner.settle(500);
        AppRunner.connect(ConnectivityManager.TYPE_WIFI);
        // Both cached engines are checked; the key is each assertion's message, so a failure names
        // the engine.
        for (String key : new String[]{"fragment_flutter_engine", "activity_flutter_engine"}) {
            FlutterEngine engine = FlutterEngineCache.getInstance().get(key);
            MethodChannel channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "http_proxy");
            Object[] answers = new Object[2];
            channel.invokeMethod("getNetworkType", null, answer(answers, 0));
            channel.invokeMethod("getProxy", null, answer(answers, 1));
            // Under Wi-Fi the expected network type is the integer 3, and getProxy must succeed
            // with null, since any other reply leaves a string in the slot.
            assertEquals(key, 3, answers[0]);
            assertNull(key, answers[1]);
        }
    }

    /**
     * The slot starts as "no answer" and an error or not-implemented reply is written as text, so
     * only success can store a non-string or null, and a failed assertion shows which reply came.
     */
    private static MethodChannel.Result answer(Object[] into, int i) {
        into[i] = "no answer";
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                into[i] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                into[i] = "error " + errorCode + ": " + errorMessage;
            }

            @Override
            public void notImplemented() {
                into[i] = "not implemented";
            }
        };
    }
}
