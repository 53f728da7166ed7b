/*
 * This test covers the exam reminder. A logged-in teacher opens the exam page from home.
 * ContentPages.openView then opens ExamRemindActivity with a card_bean extra: a JSON object passed
 * as a quoted string. The test waits for the screen to settle, checks the card's text and the
 * share dialog's failed share, and ends with the back button.
 */
package com.lanvifen.intelligence.teachers.act.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.ContentPages;
import com.lanvifen.intelligence.teachers.widget.dialog.ShareCardDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The exam reminder: the card a page hands over (card_bean) and its share. */
@RunWith(RobolectricTestRunner.class)
public class ExamRemindTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Every test here starts with a stored login, which openFromHome needs.
        runner.storedLogin();
    }

    @Test
    public void cardShowsAfterTheReminderAndSharesItsImage() throws Exception {
        Activity page = ContentPages.openFromHome(runner, "考试");
        // examAsk holds a space ("独立 完成"), but the screen is checked for "独立完成", so the space must
        // be gone from what is shown.
        String card = "{\"className\":\"三年级2班\",\"time\":\"12月20日 18:00\",\"examName\":\"期中模拟\",\"examNum\":\"20题\","
                + "\"examAsk\":\"独立 完成\",\"stuNum\":\"5\"}";
        // JSONObject.quote turns card_bean into a string value holding the card's JSON, not a
        // nested object.
        Activity remind = ContentPages.openView(runner, page, ExamRemindActivity.class, "\"card_bean\":" + JSONObject.quote(card));
        assertTrue(runner.screen(), remind instanceof ExamRemindActivity);
        View back = remind.findViewById(R.id.tv_back);
        // The back button appearing marks the settled card, and at that point ll_remind must be
        // gone.
        runner.settleUntil(() -> back.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, remind.findViewById(R.id.ll_remind).getVisibility());
        String screen = runner.screen();
        assertTrue(screen, screen.contains("三年级2班") && screen.contains("期中模拟") && screen.contains("独立完成")
                && screen.contains("截止目前，还有5名同学没有完成练习，辛苦家长查看并督促孩子完成练习"));

        runner.tap("分享");
        Dialog dialog = AppRunner.shownDialog();
        assertTrue(runner.screen(), dialog instanceof ShareCardDialog);
        // The screen dump lists the dialog's class name, and the class name of 三年级2班 on the next
        // line, indented, shows the card inside the dialog.
        assertTrue(runner.screen(), runner.screen().contains("dialog: " + ShareCardDialog.class.getName() + "\n  三年级2班"));
        // No WeChat here: the share stops before the card is saved, the dialog stays.
        dialog.findViewById(R.id.iv_wei_share).performClick();
        assertEquals("未安装该应用，无法分享", AppRunner.lastToast());
        assertTrue(dialog.isShowing());
        // The close button dismisses the dialog, and back then finishes the activity.
        dialog.findViewById(R.id.iv_close_dg).performClick();
        assertTrue(!dialog.isShowing());

        back.performClick();
        assertTrue(remind.isFinishing());
    }
}
