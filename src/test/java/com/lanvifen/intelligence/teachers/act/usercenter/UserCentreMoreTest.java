/*
 * Robolectric tests that run the profile's "更多" page and the tips kit through the shared runner
 * from AppTest. The first test logs in an individual account and checks the profile fields. It
 * then goes through the school transfer twice: once a school is not found and its name is typed on
 * the feedback page, and once a picked school is applied for. Each pass ends on a one-button
 * dialog whose texts answer() reads. The second test opens the kit and checks the extras that each
 * tip's page is started with. Both helpers wait on AppRunner.shownDialog(), so each must come
 * after the tap that brings up a dialog.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.widget.dialog.OneBtnDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The "more" profile page with the school transfer, and the tips kit, from the user-centre tab. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreMoreTest extends AppTest {

    /** Waits for the picker that opens, takes its first rows, and returns the dialog's answer. */
    private void pick(String button) throws InterruptedException {
        // Tapping before the picker's window holds the button would miss it, so this waits, with
        // 5000 as the limit, until a dialog is up and its decor view shows that text. It then taps
        // the button and settles 300 ms so the dialog's result is handled.
        runner.settleUntil(() -> AppRunner.shownDialog() != null
                && AppRunner.findByText(AppRunner.shownDialog().getWindow().getDecorView(), button) != null, 5000);
        runner.tap(button);
        runner.settle(300);
    }

    private List<String> answer() throws InterruptedException {
        // The dialog's texts are returned in the order AppRunner.texts walks the view, which the
        // tests compare as title, message and button.
        runner.settleUntil(() -> AppRunner.shownDialog() instanceof OneBtnDialog, 5000);
        // The wait above can run out without failing, so this assert turns a missing dialog into a
        // failure that prints the screen.
        assertTrue(runner.screen(), AppRunner.shownDialog() instanceof OneBtnDialog);
        return AppRunner.texts(AppRunner.shownDialog().getWindow().getDecorView());
    }

    @Test
    public void moreShowsTheSchoolAndAnIndividualTeacherTransfers() throws Exception {
        // lina02 has an individual (C-side) account.
        AccountRuns.storedFastLogin(runner, "lina02", "abc123");
        AccountRuns.userCentre(runner);
        // The avatar opens UserInfoAct, and the wait lasts until its "更多" row shows, because that
        // row cannot be opened any earlier.
        runner.top().findViewById(R.id.iv_user_avatar).performClick();
        runner.settleUntil(() -> runner.top() instanceof UserInfoAct && runner.screen().contains("更多"), 5000);
        Activity more = AccountRuns.open(runner, "更多");
        assertTrue(runner.screen(), more instanceof UserMoreAndBagAct);
        List<String> texts = AppRunner.texts(more.getWindow().getDecorView());
        // containsAll ignores order and any other texts on the page, so only these labels and
        // values must be present.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("所在地区", "北京市 北京市 海淀区", "所属学段", "小学",
                "学校", "海淀实验小学", "加入时间", "2023-02-15", "在线客服", "申请转校")));

        // A school not in the picker's list is typed in as feedback.
        Activity transfer = AccountRuns.open(runner, "申请转校");
        assertTrue(runner.screen(), transfer instanceof TransferSchoolActivity);
        // The area is picked before the school field, and taking "完成" accepts the rows the picker
        // preselects.
        transfer.findViewById(R.id.tv_area_name).performClick();
        pick("完成");
        transfer.findViewById(R.id.et_sign_up_school).performClick();
        pick("没有找到学校?");
        Activity feedback = runner.top();
        assertTrue(transfer.isFinishing());
        assertTrue(runner.screen(), runner.screen().contains("学校反馈"));
        feedback.findViewById(R.id.tv_area_name).performClick();
        pick("完成");
        AppRunner.type(feedback, R.id.et_sign_up_school, "东城第二实验小学");
        runner.tap("提交");
        // The message repeats the typed name between the quotes.
        assertEquals(Arrays.asList("反馈已提交", "我们已收到您反馈的学校“东城第二实验小学”，核实后会尽快与您联系。", "知道了"), answer());
        runner.tap("知道了");
        runner.settle(300);
        // Tapping "知道了" closes the feedback page as well as the dialog.
        assertTrue(feedback.isFinishing());

        // A school picked in its area is applied for.
        transfer = AccountRuns.open(runner, "申请转校");
        transfer.findViewById(R.id.tv_area_name).performClick();
        pick("完成");
        transfer.findViewById(R.id.et_sign_up_school).performClick();
        // With no row chosen, the second "完成" takes the picker's preset school, which the dialog
        // names as 东城实验小学.
        pick("完成");
        runner.tap("下一步");
        assertEquals(Arrays.asList("申请已提交", "您转入“东城实验小学”的申请已提交，审核通过后生效。", "知道了"), answer());
        runner.tap("知道了");
        runner.settle(300);
        assertTrue(transfer.isFinishing());
    }

    /**
     * Each tip opens its own page, and the test reads the intent that page was started with.
     */
    @Test
    public void eachTipOfTheKitOpensItsPage() throws Exception {
        AccountRuns.storedFastLogin(runner, "zhangwei01", "123456");
        AccountRuns.userCentre(runner);
        Activity kit = AccountRuns.open(runner, "小锦囊");
        runner.settleUntil(() -> runner.screen().contains("常见问题"), 5000);
        assertTrue(runner.screen(), AppRunner.texts(kit.getWindow().getDecorView()).containsAll(Arrays.asList(
                "翼课小锦囊", "新手指南", "三分钟上手布置作业", "防沉迷攻略", "合理安排学生用时", "常见问题", "登录、作业与班级")));

        Activity page = AccountRuns.open(runner, "防沉迷攻略");
        // The anti-addiction tip's JSON carries its URL, and the intent also sets a title colour
        // of opaque 0x04C28A and showShadow.
        assertTrue(page.getIntent().getStringExtra("openViewJson").contains("https://h5.example/help/anti-addiction"));
        assertEquals(Color.argb(0xFF, 0x04, 0xC2, 0x8A), page.getIntent().getIntExtra("titleColor", 0));
        // The default of true here means the assert only passes when showShadow was put as false.
        assertFalse(page.getIntent().getBooleanExtra("showShadow", true));
        // Finishing the tip page makes the kit the top screen again, so the next open finds
        // "新手指南".
        page.finish();
        runner.settle(100);
        page = AccountRuns.open(runner, "新手指南");
        assertTrue(page.getIntent().getStringExtra("openViewJson").contains("https://h5.example/help/guide"));
        // The guide sets no titleColor extra at all, unlike the anti-addiction tip.
        assertFalse(page.getIntent().hasExtra("titleColor"));
    }
}
