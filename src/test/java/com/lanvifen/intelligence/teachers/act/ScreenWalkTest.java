/*
 * Walks the app from first launch through privacy consent, the guide, the login screens, school
 * selection, login, the home pop-ups, user info and the bottom tabs on a 360 by 740 dp screen.
 * Each tap is a real down and up MotionEvent sent to the root view, so a control must have size,
 * lie on the screen and receive the touch by hit-testing. touch(String) looks up text only in the
 * window from window(), which is a showing dialog's when there is one. Each step then waits with
 * settleOn for the activity class it should open, so the walk depends on the order of screens.
 */
package com.lanvifen.intelligence.teachers.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.login.LoginMainAct;
import com.lanvifen.intelligence.teachers.act.login.RealNameLoginAct;
import com.lanvifen.intelligence.teachers.act.login.SearchSchoolActivity;
import com.lanvifen.intelligence.teachers.act.login.SelectCountyActivity;
import com.lanvifen.intelligence.teachers.act.login.SelectSchoolActivity;
import com.lanvifen.intelligence.teachers.act.login.SignUpAdvisoryAct;
import com.lanvifen.intelligence.teachers.act.login.pwd.RetrievePasswordAct;
import com.lanvifen.intelligence.teachers.act.usercenter.ChooseUserInfoActivity;
import com.lanvifen.intelligence.teachers.act.usercenter.InfoCenterActivity;
import com.lanvifen.intelligence.teachers.act.usercenter.UserInfoAct;
import com.lanvifen.intelligence.teachers.act.usercenter.UserMoreAndBagAct;
import com.lanvifen.intelligence.teachers.act.usercenter.UserSettingAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The ways in from the first screen on a phone of 360 by 740 dp, drawn with native graphics and
 * followed by touch: a control that is 0 px or off the screen fails, and so does one that a touch
 * doesn't reach, as the screen it opens doesn't come.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends AppTest {

    /** The window the user sees: the showing dialog's, or else the top activity's. */
    private View window() {
        // A dialog's window takes touches before the activity beneath it, so it is chosen first.
        Dialog dialog = AppRunner.shownDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : runner.top().getWindow().getDecorView();
    }

    private void touch(String text) throws InterruptedException {
        // Searching only the top window keeps text hidden under a dialog from matching.
        View view = AppRunner.findByText(window(), text);
        assertNotNull("nothing shows \"" + text + "\":\n" + runner.screen(), view);
        touch(view);
    }

    /** A finger's down and up at the view's centre, sent to its window. */
    private void touch(View view) throws InterruptedException {
        // Location within the window plus half the size gives the centre. A view at (20, 100)
        // sized 200 by 40 is touched at (120, 120).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // A zero-sized view can't be hit, so it fails here with the screen dump instead of
        // silently missing.
        assertTrue("0 px: " + view + "\n" + runner.screen(), view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue("off the screen: " + view + "\n" + runner.screen(),
                x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and the up follows 50 ms later, so the view sees a short
        // tap rather than a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waits long enough for a screen opened by the tap to start.
        runner.settle(1500);
    }

    /** A finger's swipe from right to left across the view. */
    private void swipeLeft(View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Swipes along the vertical centre from 80% to 20% of the width. For a 1000 px view at x 0
        // that runs from 800 to 200 in ten 60 px moves, 10 ms apart.
        float y = at[1] + view.getHeight() / 2f;
        float from = at[0] + view.getWidth() * 0.8f;
        float to = at[0] + view.getWidth() * 0.2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        // The up arrives at 110 ms, 10 ms after the last move, at the end point.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, to, y, 0));
        // The page slides in as frames are drawn; here no frame is, so each one's scroll is asked for.
        for (int i = 0; i < 40; i++) {
            runner.settle(20);
            view.computeScroll();
        }
    }

    private void back() throws InterruptedException {
        // Back goes to whichever activity is on top, which may differ from the one last waited
        // for.
        runner.top().onBackPressed();
        runner.settle(1000);
    }

    @Test
    public void fromTheFirstScreenThroughTheLoginToTheUserCentre() throws Exception {
        runner.launch();
        runner.settle(500);
        // Agreeing in the privacy dialog starts the way to the guide.
        touch("同意");
        runner.settleOn(GuideActivity.class, 10000);
        ViewPager pager = runner.top().findViewById(R.id.guide_pager);
        // Swipes until the last guide page. Each swipe must advance the page, so a swipe that
        // doesn't turn it fails instead of looping forever.
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            int page = pager.getCurrentItem();
            swipeLeft(pager);
            assertTrue("the guide doesn't turn", pager.getCurrentItem() > page);
        }
        touch("立即体验");
        runner.settleOn(RealNameLoginAct.class, 10000);

        // The account login and its help screens are each opened and left with back before
        // returning to the real-name form.
        touch("账号登录");
        runner.settleOn(LoginMainAct.class, 10000);
        touch("忘记密码？");
        runner.settleOn(RetrievePasswordAct.class, 10000);
        back();
        touch("注册帮助");
        runner.settleOn(SignUpAdvisoryAct.class, 10000);
        back();
        touch("实名登录");
        // This form instance is kept because the school choice later returns to it, and its fields
        // are filled afterwards.
        Activity form = runner.settleOn(RealNameLoginAct.class, 10000);

        // The school field opens the county selection, and its search field opens the school
        // search.
        touch(form.findViewById(R.id.et_real_login_school));
        runner.settleOn(SelectCountyActivity.class, 10000);
        touch(runner.top().findViewById(R.id.et_search));
        runner.settleOn(SearchSchoolActivity.class, 10000);
        touch("没有找到学校？按地区选择");
        touch("完成");
        runner.settleOn(SelectSchoolActivity.class, 10000);
        // Choosing a school returns to the real-name form.
        touch("东城实验小学");
        runner.settleOn(RealNameLoginAct.class, 10000);

        AppRunner.type(form, R.id.et_real_login_name, "张伟");
        AppRunner.type(form, R.id.et_real_login_password, "123456");
        // The privacy checkbox is ticked by touch, so it must be on the screen and reachable
        // before login.
        touch(form.findViewById(R.id.checkbox_pri));
        touch("登录");
        runner.settleOn(MainActivity.class, 10000);

        // The home's guides and pop-ups, each closed as it shows: a dialog over the guide first.
        runner.settleUntil(() -> AppRunner.findByText(window(), "我知道了") != null, 10000);
        // At most ten rounds, each closing what shows while a dialog is up or a guide text
        // remains.
        for (int i = 0; i < 10 && (AppRunner.shownDialog() != null || AppRunner.findByText(window(), "我知道了") != null); i++) {
            View shown = window();
            // The close icon is the default, and a button with one of the texts below replaces it.
            // When several are found, the last in array order is used.
            View close = shown.findViewById(R.id.iv_close);
            for (String text : new String[] {"我知道了", "以后再说", "依然关闭"}) {
                View button = AppRunner.findByText(shown, text);
                close = button != null ? button : close;
            }
            touch(close);
        }
        // Once everything is closed, main must still be the top activity.
        runner.settleOn(MainActivity.class, 10000);
        touch(runner.top().findViewById(R.id.iv_user_avatar));
        runner.settleOn(UserInfoAct.class, 10000);
        touch("性别");
        runner.settleOn(ChooseUserInfoActivity.class, 10000);
        // The first back leaves the chooser and the second leaves user info, returning to main.
        back();
        back();

        BottomNavigationViewEx tabs = runner.top().findViewById(R.id.bottom_navigation_bar);
        String[] tabNames = {"检查", "班级", "我的"};
        // Tab index 0 is home, so the i-th name in the array must select item i + 1.
        for (int i = 0; i < tabNames.length; i++) {
            touch(tabNames[i]);
            assertEquals(tabNames[i], i + 1, tabs.getCurrentItem());
        }
        // These entries belong to the last tab opened in the loop above.
        touch("消息中心");
        runner.settleOn(InfoCenterActivity.class, 10000);
        back();
        touch("设置");
        runner.settleOn(UserSettingAct.class, 10000);
        touch("账号与安全");
        runner.settleOn(UserMoreAndBagAct.class, 10000);
    }
}
