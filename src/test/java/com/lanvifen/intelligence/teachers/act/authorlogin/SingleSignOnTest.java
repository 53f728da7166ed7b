/*
 * These tests cover two routes to single sign-on with a ticket and sysCode. In the first, the app
 * starts logged out and a MobLink scene is restored into AgainLoginMainActivity, which ends on a
 * new-account screen. In the second, a teacher who is already logged in scans an SSO code with
 * QrLoginTest's static helpers, called in their needed order (openScan, qrInAlbum, pickFromAlbum),
 * and confirms the switch in AgainLoginActivity. Each test checks the logged-in uid in SpUtils
 * before and after.
 */
package com.lanvifen.intelligence.teachers.act.authorlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Single sign-on with a ticket of the central system: from a web page's scene or a scanned code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleSignOnTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void sceneOfAFirstRegistrationShowsTheNewAccount() throws Exception {
        // Consent, the "fast" login flag and the banner removal are all set before launch, and the
        // app stops on LoginMainAct with no one logged in.
        server.removeBanners();
        AppRunner.consentGiven();
        SpUtils.setLoginFlag(app, "fast");
        runner.launch();
        assertTrue(runner.screen(), runner.settleUntil(() -> runner.top() instanceof LoginMainAct, 10000) instanceof LoginMainAct);

        Scene scene = new Scene();
        scene.path = "/teacher/againLogin";
        scene.params.put("ticket", "st9d27b3f5");
        scene.params.put("sysCode", "ncet");
        // The scene is delivered to AgainLoginMainActivity with a path and the ticket and sysCode
        // parameters. The wait that follows allows up to 20 s for the account screen.
        MobLink.restoreScene(app, AgainLoginMainActivity.class, scene);
        Activity info = runner.settleUntil(() -> runner.top() instanceof AuthorInfoActivity, 20000);
        assertTrue(runner.screen(), info instanceof AuthorInfoActivity);
        String account = ((TextView) info.findViewById(R.id.tv_author_account)).getText().toString();
        // The new account is t1000 followed by two digits, and the password is six digits.
        assertTrue(account, account.matches("t1000\\d\\d"));
        assertTrue(((TextView) info.findViewById(R.id.tv_author_pw)).getText().toString().matches("\\d{6}"));
        assertTrue(SpUtils.isLoggedIn(app));
        // The stored uid is the account without its leading "t": for example t100003 gives 100003.
        assertEquals(account.substring(1), SpUtils.getLoginInfo(app).getUid());

        runner.tap("进入教师端");
        assertTrue(runner.screen(), runner.settleUntil(() -> runner.top() instanceof MainActivity, 5000) instanceof MainActivity);
    }

    @Test
    public void scannedTicketSwitchesTheLoggedInTeacherAfterConfirming() throws Exception {
        QrLoginTest.openScan(runner);
        QrLoginTest.pickFromAlbum(runner, QrLoginTest.qrInAlbum("https://sso.example/ncetqrcode?ticket=st4c81e0a7&sysCode=ncet"));
        Activity again = runner.settleUntil(() -> runner.top() instanceof AgainLoginActivity, 5000);
        // The prompt appears because the stored login, uid 100001, is still active when the ticket
        // arrives.
        assertTrue(runner.screen(), runner.screen().contains("您已登录账号，是否切换为新账号登录？"));
        assertEquals("100001", SpUtils.getLoginInfo(app).getUid());

        runner.tap("切换账号登录");
        // Both conditions must hold: the prompt activity is finishing, and MainActivity is on top.
        // It starts with jumpTag centralLogin and the uid switched to 100002.
        Activity main = runner.settleUntil(() -> again.isFinishing() && runner.top() instanceof MainActivity, 10000);
        assertTrue(runner.screen(), main instanceof MainActivity);
        assertEquals("centralLogin", main.getIntent().getStringExtra("jumpTag"));
        assertEquals("100002", SpUtils.getLoginInfo(app).getUid());
    }
}
