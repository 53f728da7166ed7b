/*
 * This test covers extended training. From the home button's page, an assign-training URL is
 * opened in ExpandTrainActivity. The test then taps through categories, the grade dialog, preview
 * and publish, with shows() reading the screen dump as its check. Preview and publish each open a
 * new activity, and the test reads the URL that activity loaded. The preview is finished by hand
 * so that the train screen is on top again before publishing.
 */
package com.lanvifen.intelligence.teachers.act.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.act.ContentPages;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.widget.dialog.GradeSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Extended training: the home button's page opens the assign-training page, which the app shows natively. */
@RunWith(RobolectricTestRunner.class)
public class ExpandTrainTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        runner.storedLogin();
    }

    /**
     * Returns true only when the screen contains every text, so with no arguments it is true.
     * Absence is checked one text at a time with !shows(x), because !shows(a, b) would also pass
     * when just one text is missing.
     */
    private boolean shows(String... texts) {
        String screen = runner.screen();
        for (String text : texts) {
            if (!screen.contains(text)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void gradeCategoriesBooksAndTheCartLeadToPreviewAndPublish() throws Exception {
        Activity page = ContentPages.openFromHome(runner, "拓展训练");
        // The request is made for BaseLanvifenWebViewAct by class name with the assign-train URL,
        // but ExpandTrainActivity is expected to open.
        Activity train = ContentPages.openView(runner, page, BaseLanvifenWebViewAct.class.getName(),
                "\"url\":\"https://mapi.teacher.example/teacher/train/assigntrain\"", ExpandTrainActivity.class);
        assertTrue(runner.screen(), train instanceof ExpandTrainActivity);
        // The teacher's default grade, its categories, the first one's books and note, the cart.
        runner.settleUntil(() -> shows("口算三年级上册", "2"), 10000);
        // The default grade shows 口算天天练 and 阅读理解 but not 应用题专项, so the categories depend on the
        // grade.
        assertTrue(runner.screen(), shows("三年级", "口算天天练", "阅读理解", "口算三年级上册", "口算三年级下册",
                "每天十分钟，口算又快又准", "预计8分钟完成"));
        assertTrue(runner.screen(), !shows("应用题专项"));

        runner.tap("阅读理解");
        // Switching the category replaces the first category's books and its note.
        runner.settleUntil(() -> shows("阅读三年级"), 10000);
        assertTrue(runner.screen(), !shows("口算三年级上册") && !shows("每天十分钟"));

        runner.tap("三年级");
        assertTrue(runner.screen(), AppRunner.shownDialog() instanceof GradeSelectDialog);
        // The grade label opens GradeSelectDialog, and its options may load after it appears,
        // hence the wait for 四年级.
        runner.settleUntil(() -> shows("四年级"), 5000);
        runner.tap("四年级");
        runner.settleUntil(() -> shows("口算四年级上册"), 10000);
        // Grade four brings 应用题专项 and drops 阅读理解, which confirms that the grade decides the
        // category list.
        assertTrue(runner.screen(), shows("四年级", "应用题专项") && !shows("阅读理解"));

        runner.tap("预览");
        // Any activity other than the train screen counts as the preview. Its loaded URL must
        // start with the preview path and sys=train.
        Activity preview = runner.settleUntil(() -> runner.top() != train, 10000);
        assertTrue(ContentPages.lastLoaded(preview), ContentPages.lastLoaded(preview)
                .startsWith("https://mapi.teacher.example/teacher/hw/preview?sys=train&"));
        preview.finish();
        // The preview is finished by hand, and the test waits for the train screen to return to
        // the top before publishing.
        runner.settleUntil(() -> runner.top() == train, 5000);

        // Categories grouped by level (isGroup 2): the teacher picks by grade or by class.
        runner.tap("布置");
        // The second tap chooses the by-grade option, and the publish URL then carries hw_type=2.
        runner.tap("按年级布置");
        Activity publish = runner.settleUntil(() -> runner.top() != train, 10000);
        String url = ContentPages.lastLoaded(publish);
        assertTrue(url, url.startsWith("https://mapi.teacher.example/teacher/hw/publish?sys=train&hw_type=2&"));
        // The exact class is compared, so a subclass of BaseLanvifenWebViewAct would fail here.
        assertEquals(BaseLanvifenWebViewAct.class, publish.getClass());
    }
}
