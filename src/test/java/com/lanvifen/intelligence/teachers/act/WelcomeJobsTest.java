/*
 * Starts the app through WelAct under Robolectric from different stored states and checks which
 * dialog or screen comes next. The states are consent, privacy version, login flag, first-run
 * value and the server's banners. Each test sets its SpUtils values or server state before
 * runner.launch() or runner.start(), since start-up reads them then. AppRunner.consentGiven()
 * skips the privacy dialog in tests that don't concern it.
 */
package com.lanvifen.intelligence.teachers.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.PrivacyDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.PrivacyUpdateDialog;

import io.flutter.embedding.engine.FlutterEngineCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The welcome jobs, each from the app's start over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobsTest extends AppTest {

    @Test
    public void firstRunShowsPrivacyDialogAndCancelExits() throws Exception {
        runner.launch();
        runner.settle(500);
        assertTrue(runner.screen(), AppRunner.shownDialog() instanceof PrivacyDialog);

        // Refusing must kill the app's own process and leave consent unrecorded.
        runner.tap("不同意");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(SpUtils.isShowSecrecy(app));
    }

    @Test
    public void agreeingRecordsConsentStartsTheSdksAndGoesToTheGuide() throws Exception {
        runner.launch();
        runner.settle(500);
        runner.tap("同意");
        Activity top = runner.settle(1000);

        assertTrue(SpUtils.isShowSecrecy(app));
        // Agreeing stores privacy version "3" along with the consent flag.
        assertEquals("3", SpUtils.getPrivacyVersion(app));
        // Agreeing also starts a Flutter engine and caches it under this key.
        assertTrue(FlutterEngineCache.getInstance().contains("fragment_flutter_engine"));
        assertTrue(runner.screen(), top instanceof GuideActivity);
    }

    @Test
    public void newerPrivacyVersionShowsTheUpdateDialog() throws Exception {
        AppRunner.consentGiven();
        // A stored version of "2" is older than the "3" recorded on agreeing, so start-up shows
        // the update dialog in place of the plain privacy dialog.
        SpUtils.setPrivacyVersion(app, "2");
        runner.launch();
        runner.settle(1000);
        assertTrue(runner.screen(), AppRunner.shownDialog() instanceof PrivacyUpdateDialog);
    }

    @Test
    public void bannerWithImageOpensTheSplashThatCountsAndSkips() throws Exception {
        AppRunner.consentGiven();
        // With the banners present and the "fast" flag, start-up goes to the splash, and skipping
        // it leads to LoginMainAct.
        SpUtils.setLoginFlag(app, "fast");
        runner.launch();
        // Waits for the skip label to become visible, not only for FlushActivity to be on top.
        Activity top = runner.settleUntil(() -> runner.top() instanceof FlushActivity
                && runner.top().findViewById(R.id.tv_skip).getVisibility() == View.VISIBLE, 10000);
        assertTrue(runner.screen(), top instanceof FlushActivity);
        TextView skip = top.findViewById(R.id.tv_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The label must end in a countdown digit from 1 to 5 followed by S.
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过[1-5]S"));

        skip.performClick();
        assertTrue(runner.screen(), runner.settle(500) instanceof LoginMainAct);
    }

    @Test
    public void withoutBannerTheLastLoginFlagPicksTheScreen() throws Exception {
        // With no banners there is no splash, and the "real" flag leads straight to
        // RealNameLoginAct.
        server.removeBanners();
        AppRunner.consentGiven();
        SpUtils.setLoginFlag(app, "real");
        runner.launch();
        assertTrue(runner.screen(), runner.settle(3000) instanceof RealNameLoginAct);
    }

    @Test
    public void guidePagesEndInTheRealNameLogin() throws Exception {
        AppRunner.consentGiven();
        // A first-run value of 0 makes start-up open the guide.
        SpUtils.setTheFirst(app, 0);
        runner.launch();
        Activity guide = runner.settle(3000);
        assertTrue(runner.screen(), guide instanceof GuideActivity);

        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // Jumps straight to the last page, where the start button is pressed.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.guide_btn_start).performClick();
        assertTrue(runner.screen(), runner.settle(500) instanceof RealNameLoginAct);
        // Pressing start replaces the 0 set above with 321.
        assertEquals(321, SpUtils.getTheFirst(app));
    }

    @Test
    public void pushDeepLinkOpensItsPage() throws Exception {
        AppRunner.consentGiven();
        String page = "{\"url\":\"https://h5.example/notice/1\",\"title\":\"通知\"}";
        // quote turns the page JSON into a JSON string, so data holds JSON text. Uri.encode then
        // escapes the whole value for the query.
        String json = "{\"data\":" + org.json.JSONObject.quote(page) + "}";
        // The explicit class sends the push link to WelAct.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("lanvifen://push?json=" + Uri.encode(json)))
                .setClass(app, WelAct.class);
        runner.start(push);
        // Waits for whichever activity ends up on top carrying an openViewJson extra.
        Activity top = runner.settleUntil(() -> runner.top() != null
                && runner.top().getIntent().getStringExtra("openViewJson") != null, 10000);
        assertTrue(runner.screen(), top.getIntent().getStringExtra("openViewJson").contains("https://h5.example/notice/1"));
    }
}
