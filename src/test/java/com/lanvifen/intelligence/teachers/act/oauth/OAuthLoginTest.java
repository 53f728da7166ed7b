/*
 * Drives the authorization flow for another app from end to end. A view intent for the app's
 * custom-scheme link is resolved through the package manager and started on the entry screen. With
 * no login stored, the entry screen leads to real-name login; the test switches to account login,
 * signs in and grants consent on the confirmation screen. It then brings the entry screen back by
 * hand so the entry screen can answer. The answer is checked as a view intent to the scheme and
 * host named in the link's query, carrying a code, the user id and an auth code the server side
 * ties to that user.
 */
package com.lanvifen.intelligence.teachers.act.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** OAuth for another app: its deep link, a login when needed, the consent and the answer sent back. */
@RunWith(RobolectricTestRunner.class)
public class OAuthLoginTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Consent is recorded before afterAgreePrivacy runs, so the start it replays is the one
        // after consent.
        AppRunner.consentGiven();
        // What the application does on a start after consent.
        LanvifenTeacherApp.getInstance().afterAgreePrivacy();
    }

    @Test
    public void deepLinkLogsInFirstThenSendsTheAuthorizedCodeBack() throws Exception {
        // The calling app opens the link; the system resolves it to the screen that declares it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lanvifen://oauth?scheme=ekstudent&event=authorized"));
        // If no screen in the manifest declared this link, found would be null and the test would
        // fail here, before any screen is built.
        ResolveInfo found = app.getPackageManager().resolveActivity(link, 0);
        link.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        // setup() runs create, start and resume. The controller is kept because Robolectric leaves
        // this screen's lifecycle to the test while other screens open over it.
        ActivityController<OAuthMainActivity> entry = Robolectric.buildActivity(OAuthMainActivity.class, link).setup();

        Activity login = runner.settleUntil(() -> runner.top() instanceof RealNameLoginAct, 10000);
        assertTrue(runner.screen(), login instanceof RealNameLoginAct);
        // The entry screen is paused and stopped by hand, as a device would do once the login
        // screen covers it.
        entry.pause().stop();
        runner.tap("账号登录");
        login = runner.settleUntil(() -> runner.top() instanceof LoginMainAct, 10000);
        ((TextView) login.findViewById(R.id.et_fast_login_account)).setText("zhangwei01");
        ((TextView) login.findViewById(R.id.et_fast_login_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.checkbox_pri)).setChecked(true);
        runner.tap("登录");

        // The wait also covers the name field, so the info text below is not read before the
        // confirmation screen has filled it.
        Activity confirm = runner.settleUntil(() -> runner.top() instanceof OAuthConfirmActivity
                && "学生练习".equals(((TextView) runner.top().findViewById(R.id.tv_oauth_name)).getText().toString()), 15000);
        assertTrue(runner.screen(), confirm instanceof OAuthConfirmActivity);
        assertEquals("申请使用您的账号信息登录学生练习", ((TextView) confirm.findViewById(R.id.tv_oauth_info)).getText().toString());
        runner.tap("确认授权");
        // Granting consent finishes the confirmation screen; waiting on isFinishing avoids racing
        // the tap.
        runner.settleUntil(confirm::isFinishing, 10000);
        assertTrue(runner.screen(), confirm.isFinishing());

        // Back on the entry screen, the answer goes to the calling app.
        entry.restart().resume();
        // getNextStartedActivity takes the oldest intent this screen started that the test has not
        // yet read. Here that is the answer, since the steps above read none of this screen's
        // started intents.
        Intent answer = shadowOf(entry.get()).getNextStartedActivity();
        Uri uri = answer.getData();
        assertEquals(Intent.ACTION_VIEW, answer.getAction());
        // Scheme and host of the answer equal the link's scheme and event query values, ekstudent
        // and authorized.
        assertEquals("ekstudent", uri.getScheme());
        assertEquals("authorized", uri.getHost());
        assertEquals("10001", uri.getQueryParameter("code"));
        assertEquals("100001", uri.getQueryParameter("uid"));
        // The auth code is looked up on the server side and must belong to the same user id that
        // the uid parameter carries.
        assertEquals("100001", server.oauthCodeOwner(uri.getQueryParameter("authCode")));
        assertTrue(entry.get().isFinishing());
    }
}
