/*
 * Drives the fast login screen from a fresh launch. Each test types the account and password,
 * ticks the policy box and taps a button by its text. It then checks the screen it lands on, the
 * toast or dialog shown, and what SpUtils saved. setUp prepares the server and the saved state
 * before anything launches, and loginScreen is the only way the tests reach the form. The helpers
 * type and agree set views directly on the activity that loginScreen returned, so they must be
 * called after it.
 */
package com.lanvifen.intelligence.teachers.act.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The fast login screen's jobs, each from the app's start (last login "fast", no banner). */
@RunWith(RobolectricTestRunner.class)
public class FastLoginTest extends AppTest {

    /**
     * Expected second entry of the saved fast-login list after the first test's login. The reuse
     * test also seeds this value as the saved password, so no password is typed there.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    @Before
    public void setUp() throws Exception {
        server.removeBanners();
        AppRunner.consentGiven();
        // The first test asserts this flag is still "fast" after a successful login, so a login
        // must not change it.
        SpUtils.setLoginFlag(app, "fast");
    }

    private Activity loginScreen() throws Exception {
        runner.launch();
        // Returns the activity that settleOn reports. Later steps look up views on it by id.
        return runner.settleOn(LoginMainAct.class, 15000);
    }

    /**
     * Sets both fields in one call. An empty string clears a field, which inputChecks uses to
     * switch the login button off again.
     */
    private static void type(Activity login, String account, String password) {
        ((TextView) login.findViewById(R.id.et_fast_login_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_fast_login_password)).setText(password);
    }

    private static void agree(Activity login) {
        ((CheckBox) login.findViewById(R.id.checkbox_pri)).setChecked(true);
    }

    @Test
    public void accountAndPasswordSignInAndOpenTheMainScreen() throws Exception {
        Activity login = loginScreen();
        type(login, "zhangwei01", "123456");
        agree(login);
        runner.tap("登录");

        runner.settleOn(MainActivity.class, 15000);
        assertEquals("fast", SpUtils.getLoginFlag(app));
        assertTrue(SpUtils.isLoggedIn(app));
        assertEquals("100001", SpUtils.getLoginInfo(app).getUid());
        // The saved list has four entries in this order: account, password value, "6", uid. The
        // reuse test seeds a list of the same shape.
        assertEquals(Arrays.asList("zhangwei01", MD5_123456, "6", "100001"), SpUtils.getFastLoginInfo(app));
    }

    @Test
    public void theSavedPasswordIsReusedForThePhone() throws Exception {
        // Seeding the list before launch makes the screen prefill the account. No password is
        // typed, so the login can only succeed through the saved value.
        SpUtils.saveFastLoginInfo(app, Arrays.asList("13800000001", MD5_123456, "6", "100001"));
        Activity login = loginScreen();
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.et_fast_login_account)).getText().toString());
        agree(login);
        runner.tap("登录");

        runner.settleOn(MainActivity.class, 15000);
        assertEquals("100001", SpUtils.getLoginInfo(app).getUid());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = loginScreen();
        type(login, "zhangwei01", "654321");
        agree(login);
        // Resetting before the tap keeps a toast shown earlier from ending the wait below.
        ShadowToast.reset();
        runner.tap("登录");
        // Waits for a toast instead of a fixed time, because the message comes back only after the
        // server answers.
        runner.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000);

        assertTrue(runner.screen(), runner.top() instanceof LoginMainAct);
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtils.isLoggedIn(app));
    }

    @Test
    public void anUnknownAccountShowsTheNotFoundDialog() throws Exception {
        Activity login = loginScreen();
        type(login, "nobody", "123456");
        agree(login);
        runner.tap("登录");
        // Waits until a TwoBtnDialog is the shown dialog. Any other dialog does not end the wait.
        runner.settleUntil(() -> AppRunner.shownDialog() instanceof TwoBtnDialog, 15000);

        assertTrue(runner.screen(), runner.screen().contains("该账号不存在，如有疑问，可以联系客服咨询"));
        // Tapping the dialog's button must leave no dialog showing.
        runner.tap("我知道了");
        assertNull(AppRunner.shownDialog());
        assertFalse(SpUtils.isLoggedIn(app));
    }

    @Test
    public void theTouristSignsInWithTheFixedAccount() throws Exception {
        // The tourist entry needs no typed fields, only the agreement.
        agree(loginScreen());
        runner.tap("游客体验");

        runner.settleOn(MainActivity.class, 15000);
        assertEquals("900001", SpUtils.getLoginInfo(app).getUid());
        assertTrue(SpUtils.getLoginInfo(app).isTourist());
        // The tourist login writes its own flag, separate from the login flag that setUp sets.
        assertEquals("tourist_fast", SpUtils.getTouristLoginFlag(app));
    }

    @Test
    public void inputChecks() throws Exception {
        Activity login = loginScreen();
        TextView button = login.findViewById(R.id.btn_login);
        // Empty fields keep the login button off.
        assertFalse(button.isEnabled());
        type(login, "zhangwei01", "");
        assertFalse(button.isEnabled());
        type(login, "zhangwei01", "123456");
        assertTrue(button.isEnabled());
        type(login, "", "");
        assertFalse(button.isEnabled());

        // Without the policies agreed, login, tourist and scan all ask for it and send nothing.
        type(login, "zhangwei01", "123456");
        // Tries each entry on the same screen. The assertion message names the entry that failed.
        for (String entry : new String[]{"登录", "游客体验", "扫码登录"}) {
            ShadowToast.reset();
            runner.settle(100); // the app shows the same toast text again only a moment later
            runner.tap(entry);
            assertEquals(entry, "请先阅读并勾选协议政策", ShadowToast.getTextOfLatestToast());
        }
        // Settling one more second shows that no tap opened another screen or saved a login.
        assertTrue(runner.screen(), runner.settle(1000) instanceof LoginMainAct);
        assertFalse(SpUtils.isLoggedIn(app));
    }
}
