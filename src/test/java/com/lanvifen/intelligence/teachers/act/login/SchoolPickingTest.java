/*
 * Tests the two routes from the real-name form's empty school field to a chosen school. One route
 * goes through the region picker into the school list with its period tabs; the other uses the
 * search screen with paging and a history. Both start from loginThenCounty, which returns the
 * login activity. That lets each test check that the pick returns to that same instance and fills
 * its school field. The search test also reads SpUtils to see the history cleared.
 */
package com.lanvifen.intelligence.teachers.act.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Picking the school from the real-name login's school field, by region or by search. */
@RunWith(RobolectricTestRunner.class)
public class SchoolPickingTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        server.removeBanners();
        AppRunner.consentGiven();
        SpUtils.setLoginFlag(app, "real");
    }

    /** The login screen, then the region screen its empty school field opens. */
    private Activity loginThenCounty() throws InterruptedException {
        runner.launch();
        Activity login = runner.settle(3000);
        login.findViewById(R.id.et_real_login_school).performClick();
        // An empty school field opens the region screen first, not the school list.
        Activity county = runner.settle(500);
        assertTrue(runner.screen(), county instanceof SelectCountyActivity);
        return login;
    }

    private static String schoolField(Activity login) {
        return ((TextView) login.findViewById(R.id.et_real_login_school)).getText().toString();
    }

    @Test
    public void regionPickerThenPeriodTabsSortedAToZ() throws Exception {
        Activity login = loginThenCounty();
        runner.tap("选择所在地区");
        runner.settle(1000);
        runner.tap("完成");
        Activity select = runner.settle(1000);
        assertTrue(runner.screen(), select instanceof SelectSchoolActivity);
        List<String> texts = AppRunner.texts(select.getWindow().getDecorView());
        // The first text on the list screen names the region picked.
        assertEquals("当前地区：北京市-北京市-东城区", texts.get(0));
        // The whole list by index letter: 安 (A) before 东 (D).
        assertEquals(runner.screen(), "安定门小学", texts.get(texts.indexOf("高中") + 1));

        // Switching period tabs changes the list, and the school tapped next is taken from it.
        runner.tap("高中");
        runner.settle(500);
        runner.tap("东城实验中学");
        assertTrue(runner.screen(), runner.settle(500) == login);
        assertEquals("东城实验中学", schoolField(login));
    }

    @Test
    public void searchPagesOnAndKeepsAClearableHistory() throws Exception {
        Activity login = loginThenCounty();
        runner.top().findViewById(R.id.et_search).performClick();
        Activity search = runner.settle(500);
        ((EditText) search.findViewById(R.id.et_search)).setText("实验");
        runner.settle(1000);
        RecyclerView list = search.findViewById(R.id.rv_school);
        // The first page of search results holds 10 rows. Loading more adds 2, for 12 in all.
        assertEquals(10, list.getAdapter().getItemCount());
        ((SmartRefreshLayout) search.findViewById(R.id.refresh_layout)).autoLoadMore();
        runner.settle(1000);
        assertEquals(12, list.getAdapter().getItemCount());

        runner.tap("东城实验小学");
        assertTrue(runner.screen(), runner.settle(500) == login);
        assertEquals("东城实验小学", schoolField(login));

        login.findViewById(R.id.et_real_login_school).performClick();
        runner.settle(500).findViewById(R.id.et_search).performClick();
        search = runner.settle(500);
        // Reopening search after a pick lists the picked school under the history heading.
        assertTrue(runner.screen(), runner.screen().contains("搜索历史\n  东城实验小学"));
        search.findViewById(R.id.iv_history_delete).performClick();
        runner.settle(200);
        // Clearing the history empties the saved real-login info in SpUtils.
        assertTrue(SpUtils.getRealLoginInfo(app).isEmpty());
        // After clearing, the school name no longer appears anywhere on the screen.
        assertFalse(runner.screen(), runner.screen().contains("东城实验小学"));
    }
}
