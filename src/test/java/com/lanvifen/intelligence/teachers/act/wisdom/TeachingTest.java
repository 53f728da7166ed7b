/*
 * Opens a lesson through a page's openView and plays it as a teacher. Its slides load, it begins
 * in a class, a slide is broadcast and the broadcast is ended, offline students are listed, and
 * the lesson ends. beginLesson brings each test to a begun lesson in class 301, checked both on
 * screen and on the test server. The second test times the online-status polls against the clock
 * that Robolectric advances, and checks that they stop once the lesson's screen is destroyed.
 */
package com.lanvifen.intelligence.teachers.act.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.ContentPages;
import com.lanvifen.intelligence.teachers.customview.ProgressButton;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Classroom teaching, opened by a page's openView with the lesson it shows. */
@RunWith(RobolectricTestRunner.class)
public class TeachingTest extends AppTest {

    /** The lesson as the page hands it over: not begun, its slide deck selected. */
    private static final String LESSON = "{\"index\":0,\"title\":\"认识分数\",\"lessonStatus\":0,\"hasStarted\":0,\"bagId\":\"b1\","
            + "\"list\":[{\"type\":0,\"key\":\"k1\",\"title\":\"课件：认识分数\",\"status\":0},"
            + "{\"type\":1,\"url\":\"https://mapi.school-app.example/wise/index/exercise?id=e1\",\"title\":\"课堂练习\",\"status\":0}]}";

    @Before
    public void setUp() throws Exception {
        runner.storedLogin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Wi-Fi is connected before any lesson opens, as beginLesson expects.
        AppRunner.connect(ConnectivityManager.TYPE_WIFI);
    }

    /** Opens the lesson (on Wi-Fi), lets its slides load and begins it in 三年级1班. */
    private Activity beginLesson() throws Exception {
        Activity page = ContentPages.openFromHome(runner, "布置作业");
        // The lesson JSON is handed over as a quoted string under jsonData.
        Activity lesson = ContentPages.openView(runner, page, TeachingActivity.class, "\"jsonData\":" + JSONObject.quote(LESSON));
        ProgressButton hint = lesson.findViewById(R.id.btn_status_hint);
        // The status button's progress reaches 100 once the slides have loaded, and its text then
        // says so.
        runner.settleUntil(() -> hint.getProgress() == 100, 10000);
        assertEquals("课件加载完成，可播发到课堂大屏", hint.getText().toString());

        runner.tap("上课");
        runner.settleUntil(() -> runner.screen().contains("三年级1班"), 10000);
        runner.tap("三年级1班");
        // The lesson counts as begun only when the server holds it for class 301 and the lesson
        // button reads 下课, the button that later ends it.
        runner.settleUntil(() -> server.wiseLessonOf("301") != null
                && ((TextView) lesson.findViewById(R.id.tv_lesson)).getText().toString().equals("下课"), 10000);
        return lesson;
    }

    @Test
    public void lessonBeginsBroadcastsASlideShowsWhoIsOnlineAndEnds() throws Exception {
        Activity lesson = beginLesson();
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.layout_play).getVisibility());
        // The total reads "/4" once the slide deck's page count has arrived.
        runner.settleUntil(() -> "/4".equals(((TextView) lesson.findViewById(R.id.tv_total)).getText().toString()), 10000);

        lesson.findViewById(R.id.image_play).performClick();
        // The broadcast opens a second TeachingActivity on top, and the server's lesson moves to
        // page 1.
        Activity screen = runner.settleUntil(() -> runner.top() != lesson && server.wiseLessonOf("301").get("page").getAsInt() == 1, 10000);
        assertTrue(runner.screen(), screen instanceof TeachingActivity);
        // The server's ppt value is "6" while the slide is broadcast and "4" after the broadcast
        // ends.
        assertEquals("6", server.wiseLessonOf("301").get("ppt").getAsString());
        assertEquals("播发成功", AppRunner.lastToast());

        runner.tap("结束播发");
        runner.settleUntil(() -> runner.top() == lesson, 10000);
        assertEquals("4", server.wiseLessonOf("301").get("ppt").getAsString());

        lesson.findViewById(R.id.tv_online_hint).performClick();
        // The list opened from the online hint reports one student offline and names that student.
        runner.settleUntil(() -> runner.screen().contains("未在线1人"), 10000);
        assertTrue(runner.screen(), runner.screen().contains("赵强"));
        runner.tap("知道了");

        runner.tap("下课");
        runner.tap("确定");
        runner.settleUntil(() -> lesson.isFinishing(), 10000);
        // Ending the lesson removes it from the server.
        assertNull(server.wiseLessonOf("301"));
    }

    @Test
    public void onlineStatusIsPolledEveryFiveSecondsUntilTheLessonEnds() throws Exception {
        Activity lesson = beginLesson();
        // Timing starts at the first poll, so the measured span covers exactly two intervals.
        runner.settleUntil(() -> server.wiseStatusPolls("301") == 1, 10000);
        long first = SystemClock.uptimeMillis();
        runner.settleUntil(() -> server.wiseStatusPolls("301") == 3, 15000);
        long elapsed = SystemClock.uptimeMillis() - first;
        // Two more polls within 10000 to 10500 ms means one every 5 s, with at most 500 ms of
        // slack in total.
        assertTrue("two more polls after " + elapsed + " ms", elapsed >= 10000 && elapsed < 10500);

        runner.tap("下课");
        runner.tap("确定");
        runner.settleUntil(() -> lesson.isFinishing(), 10000);
        // As the system does with a finished screen.
        runner.controller(lesson).pause().stop().destroy();
        // A second of settling lets a poll already under way finish before the count is taken.
        runner.settle(1000);
        int atEnd = server.wiseStatusPolls("301");
        // Twenty more seconds, four poll intervals, must add no poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(atEnd, server.wiseStatusPolls("301"));
    }
}
