/*
 * Robolectric tests that open two screens of the voice package from the homework page through
 * ContentPages.openView, as a web page's openView call would. Each test checks the screen's
 * contents and how it is left: back returns to the page, and the edit screen returns its text as a
 * result.
 */
package com.lanvifen.intelligence.teachers.act.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.ContentPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voice pages, opened by a web page's openView. */
@RunWith(RobolectricTestRunner.class)
public class VoicePagesTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        runner.storedLogin();
    }

    @Test
    public void helpPageShowsAndGoesBack() throws Exception {
        Activity page = ContentPages.openFromHome(runner, "布置作业");
        Activity help = ContentPages.openView(runner, page, InteractiveHelpActivity.class, "");
        assertTrue(runner.screen(), help instanceof InteractiveHelpActivity);
        assertEquals("帮助", ((TextView) help.findViewById(R.id.title_tv_title)).getText().toString());
        help.findViewById(R.id.title_iv_left).performClick();
        assertTrue(help.isFinishing());
        // After back, the homework page is the top screen again.
        assertEquals(page, runner.top());
    }

    @Test
    public void editPageReturnsTheEditedValue() throws Exception {
        Activity page = ContentPages.openFromHome(runner, "布置作业");
        // The last argument is the JSON fragment passed to openView, and its info value fills the
        // input.
        Activity edit = ContentPages.openView(runner, page, EditUserInfoActivity.class, "\"info\":\"王老师\"");
        EditText input = edit.findViewById(R.id.ed_edit_info);
        assertEquals("王老师", input.getText().toString());
        // The cursor starts at 3, the length of "王老师", which is the end of the prefilled text.
        assertEquals(3, input.getSelectionStart());

        input.append("（语文）");
        // The done action on the keyboard finishes the screen with its result, with no button tap.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(edit.isFinishing());
        // The result code is 2, and requestInfo holds the prefilled text with the appended part.
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals("王老师（语文）", shadowOf(edit).getResultIntent().getStringExtra("requestInfo"));
    }
}
