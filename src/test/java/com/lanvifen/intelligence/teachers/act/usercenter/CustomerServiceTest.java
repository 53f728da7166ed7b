/*
 * Checks the customer-service screen under the user-centre tab. It covers the unread badge on the
 * chat entry, what a failed chat opening does to the badge, and the hotline dialog that starts the
 * dialer.
 */
package com.lanvifen.intelligence.teachers.act.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.zhuge.GradeCodes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Customer service from the user-centre tab: the chat entry with its badge, the hotline. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends AppTest {

    @After
    public void tearDown() {
        // unreadCount is static and outlives the test, so it is reset here or a later test would
        // start with a badge.
        GradeCodes.unreadCount = 0;
    }

    @Test
    public void theChatOpensWithTheTeachersDetailsAndTheHotlineDials() throws Exception {
        AccountRuns.storedFastLogin(runner, "zhangwei01", "123456");
        AccountRuns.userCentre(runner);
        // Messages the chat service counted as unread.
        GradeCodes.unreadCount = 120;
        Activity service = AccountRuns.open(runner, "在线客服");
        assertTrue(runner.screen(), service instanceof OnLineServiceActivity);
        View badge = service.findViewById(R.id.tv_xiaoneng_desc);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // 120 unread shows as 99+, so counts above 99 are capped in the badge.
        assertEquals("99+", ((TextView) badge).getText().toString());

        runner.tap("在线咨询");
        runner.settle(200);
        // The chat SDK's stand-in answers that the service is not available here.
        assertEquals("在线客服暂不可用", AppRunner.lastToast());
        // Opening the chat hides the badge even though the chat could not start.
        assertEquals(View.GONE, badge.getVisibility());

        runner.tap("客服电话");
        assertTrue(runner.screen(), runner.screen().contains("请拨打客服电话 400-000-0000"));
        runner.tap("拨打");
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel data carries the digits without the dashes shown in the dialog.
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
