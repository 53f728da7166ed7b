/*
 * Exercises the list of spoken answers that a web page opens through a local openView event, and
 * the recommendation screen reached from that list. Each test starts from a stored login on Wi-Fi.
 * It opens the list for an exercise with page data that sets its mode, then acts on rows found by
 * the student's name: a tap plays an answer, a long press offers deletion through a popup, and the
 * recommend bar opens the send screen. Media durations are registered with Robolectric's media
 * shadows before anything plays. Each send is checked through the post the server side received
 * for the class circle.
 */
package com.lanvifen.intelligence.teachers.act.oral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.media.MediaMetadataRetriever;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.lanvifen.intelligence.teachers.AppRunner;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.ContentPages;
import com.lanvifen.intelligence.teachers.act.webpage.LocalPlayVideoActivity;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.utils.record.RecordAudioDialog;
import com.lanvifen.intelligence.teachers.utils.record.RecordingService;
import com.lanvifen.intelligence.teachers.widget.dialog.RecOralPubSucDg;
import com.zhuge.Constants;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Spoken answers: the list a page opens, and the recommendation of its answers to the class circle. */
@RunWith(RobolectricTestRunner.class)
public class SpokenAnswersTest extends AppTest {

    /** The page's data when the exercise's answers are opened to be recommended. */
    private static final String RECOMMEND = "\"type\":\"recommend\",\"circle_id\":\"\"";
    /**
     * Base of the sentence audio URLs. ShadowMediaPlayer needs media info under the exact same
     * data source, or the fake player has nothing for that URL.
     */
    private static final String MEDIA = "https://static.school-app.example/oral/hw1001/";

    /**
     * Every test starts logged in on Wi-Fi; the offline and mobile-data test changes the
     * connection afterwards.
     */
    @Before
    public void setUp() throws Exception {
        runner.storedLogin();
        AppRunner.connect(ConnectivityManager.TYPE_WIFI);
    }

    private boolean shows(String text) {
        // Matches against the whole screen's text, so the text may come from any view, not only
        // the list.
        return runner.screen().contains(text);
    }

    /** A page opens the answers of an exercise in 三年级1班 (extra: more of the page's data), and they load (the student shows). */
    private Activity openAnswers(String fromId, String extra, String student) throws Exception {
        Activity page = ContentPages.openFromHome(runner, "布置作业");
        // The event's intentData names the screen class to start, and its data object is passed to
        // that screen. extra is spliced in as raw JSON members after className, so it must be
        // valid key-value pairs with no leading comma.
        ContentPages.toLocalEvent(page, "openView", "{\"url\":\"https://h5.example/hw/hw1001/oral\",\"title\":\"优秀作品\","
                + "\"intentData\":{\"className_android\":\"" + ExcellentSpokenActivity.class.getName() + "\"},"
                + "\"data\":{\"from_id\":\"" + fromId + "\",\"sys\":\"hw\",\"classid\":\"301\",\"param_term\":\"1\",\"className\":\"三年级1班\"," + extra + "}}");
        // Waiting for the student's name as well as the screen class makes sure the answers have
        // loaded, not just the empty screen.
        Activity answers = runner.settleUntil(() -> runner.top() instanceof ExcellentSpokenActivity && shows(student), 10000);
        assertTrue(runner.screen(), answers instanceof ExcellentSpokenActivity);
        return answers;
    }

    /** The answer row of this student. */
    private View row(Activity answers, String student) {
        // The search is limited to the list, so the same text in a header or dialog is not
        // matched.
        View name = AppRunner.findByText(answers.findViewById(R.id.recyclerView), student);
        assertNotNull(runner.screen(), name);
        // The row is taken to be the name view's direct parent, which holds only while the name
        // sits directly in the row layout.
        return ((View) name.getParent());
    }

    private void delete(Activity answers, String student) {
        row(answers, student).performLongClick();
        // getLatestPopupWindow gives the last popup shown in the app, which is the one the long
        // press just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_sign).performClick();
    }

    @Test
    public void answersPlayDownloadTheirMediaAndTheRestAreRecommended() throws Exception {
        for (String sentence : new String[]{"s1-1.wav", "s1-2.wav"}) {
            // Each of the two sentences of the first audio answer lasts 1000 ms with no preparing
            // delay, so playing both takes about 2000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + sentence), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        Activity answers = openAnswers("hw1001", RECOMMEND, "陈静");
        String screen = runner.screen();
        // Class name, exercise titles, each student, a score and the recommend bar must all be on
        // screen at once.
        for (String text : new String[]{"三年级1班", "Unit 1 Fruits 口语练习", "跟读：apple", "李明", "98分", "王芳", "赵强", "配音：My fruit", "陈静", "推荐"}) {
            assertTrue(screen, screen.contains(text));
        }

        // An audio answer plays its sentences one after the other, then the row is free again.
        row(answers, "李明").performClick();
        View progress = row(answers, "李明").getRootView().findViewById(R.id.progressBar);
        // The bar must appear while the sentences play. After 2500 ms, past the 2000 ms of both
        // sentences, it must be hidden again.
        runner.settleUntil(() -> progress.getVisibility() == View.VISIBLE, 5000);
        runner.settle(2500);
        assertFalse(((View) row(answers, "李明").getParent()).findViewById(R.id.progressBar).isShown());

        // A video answer fetches its video, background track and sentences in one batch, lays the
        // sentences over the track and plays the video with it.
        File video = new File(Constants.DOWNLOAD_PATH, "fruit.mp4");
        // The player and the metadata retriever are both given 3000 ms for the downloaded video,
        // the same length as the 3 s track checked below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        row(answers, "陈静").performClick();
        Activity player = runner.settleUntil(() -> runner.top() instanceof LocalPlayVideoActivity, 10000);
        assertTrue(runner.screen(), player instanceof LocalPlayVideoActivity);
        // 136 bytes is the size the video download must reach; the offline test waits for the same
        // length.
        assertEquals(136, video.length());
        // A 1500 ms sentence at 16 kHz, 16-bit mono is 32 bytes per ms (16 000 samples × 2 bytes
        // per second), so 44 + 1500 × 32 = 48 044 bytes, counting the 44-byte WAV header.
        assertEquals(44 + 1500 * 32, new File(Constants.DOWNLOAD_PATH, "s3-1.wav").length());
        // The 3 s track at 16 kHz, 16-bit mono, named after the answer and the track.
        assertEquals(44 + 3000 * 32, new File(player.getIntent().getStringExtra("audioUrl")).length());
        // The player gets the local mixed track in the download folder, not a remote address.
        assertEquals(Constants.DOWNLOAD_PATH + "s3fruit-bg.wav.mp3", player.getIntent().getStringExtra("audioUrl"));
        player.finish();
        // Closing the player must bring back the same list instance, with its state kept for the
        // deletion below.
        runner.settleUntil(() -> runner.top() == answers, 5000);

        // One answer is deleted before recommending, so the post below carries three ids in list
        // order instead of the four posted when nothing is deleted.
        delete(answers, "赵强");
        runner.tap("推荐");
        Activity recommend = runner.settleUntil(() -> runner.top() instanceof RecOralActivity && shows("发送"), 10000);
        assertTrue(runner.screen(), recommend instanceof RecOralActivity);
        runner.tap("发送");
        runner.settleUntil(() -> server.circlePost("w1") != null, 10000);
        JSONObject post = new JSONObject(server.circlePost("w1"));
        assertEquals("[\"s1\",\"s2\",\"s3\"]", post.getJSONArray("answers").toString());
    }

    @Test
    public void aChosenTemplateAndARecordedCommentArePublishedToTheLearningCentre() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Recording audio needs this permission granted, or the record dialog cannot start.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The system binds the recording service as it runs on a device.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordingService.class),
                Robolectric.buildService(RecordingService.class).create().get().onBind(new Intent(app, RecordingService.class)));
        openAnswers("hw1001", RECOMMEND, "陈静");
        runner.tap("推荐");
        Activity recommend = runner.settleUntil(() -> runner.top() instanceof RecOralActivity && shows("发送"), 10000);
        // The title joins the class name and the exercise title with three spaces and cuts the
        // exercise title short with an ellipsis.
        assertEquals("三年级1班   Unit 1 Fru…", ((TextView) recommend.findViewById(R.id.tv_class_name)).getText().toString());

        runner.tap("评语模板");
        runner.settleUntil(() -> shows("口语进步很大，为你点赞！"), 5000);
        runner.tap("口语进步很大，为你点赞！");
        EditText comment = recommend.findViewById(R.id.et_rec_comment);
        // A tapped template replaces the comment field's text.
        assertEquals("口语进步很大，为你点赞！", comment.getText().toString());

        runner.tap("语音评语");
        assertTrue(runner.screen(), AppRunner.shownDialog() instanceof RecordAudioDialog);
        runner.tap("开始录音");
        runner.settle(100);
        // Back while recording cancels it: the recording service is let go, then recording starts anew.
        AppRunner.shownDialog().onBackPressed();
        runner.settle(100);
        // Exactly one unbound connection shows that cancelling with back released the service
        // once.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        runner.tap("语音评语");
        runner.tap("开始录音");
        runner.settle(100);
        // What the microphone recorded, as the device's recorder writes it.
        File recording = new File(Constants.recordDirPath, "recRecord.mp3");
        // mkdirs makes the write below work when the record folder does not yet exist.
        recording.getParentFile().mkdirs();
        byte[] sound = new byte[2048];
        java.util.Arrays.fill(sound, (byte) 0x55);
        // The bytes are filler; the length shown comes from the media info registered next, not
        // from the file.
        Files.write(recording.toPath(), sound);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        runner.tap("完成录音");
        TextView time = recommend.findViewById(R.id.tv_audio_time);
        runner.settleUntil(() -> time.isShown(), 5000);
        // The 4000 ms registered for the file shows as 4 whole seconds in mm:ss, that is 00:04.
        assertEquals("00:04", time.getText().toString());

        runner.tap("发送");
        runner.settleUntil(() -> AppRunner.shownDialog() instanceof RecOralPubSucDg, 10000);
        // The failure message adds the last toast, so a refused send shows its reason.
        assertTrue(runner.screen() + AppRunner.lastToast(), AppRunner.shownDialog() instanceof RecOralPubSucDg);
        JSONObject post = new JSONObject(server.circlePost("w1"));
        assertEquals("口语进步很大，为你点赞！", post.getString("comment"));
        // The recorded comment is posted as an uploaded file address ending in .wav, although the
        // local recording is .mp3.
        assertTrue(post.toString(), post.getString("commentAudio").matches("https://oss.example/oss/lanvifen-files/teacher/\\w+\\.wav"));
        // With nothing deleted, all four answers are posted in list order, so s4 comes before s3.
        assertEquals("[\"s1\",\"s2\",\"s4\",\"s3\"]", post.getJSONArray("answers").toString());

        runner.tap("去学习园地");
        Activity centre = runner.settleUntil(() -> runner.top() instanceof BaseLanvifenWebViewAct, 10000);
        // The learning centre page opens for class 301 from the list's page data, with a circle id
        // that matches the post.
        assertTrue(ContentPages.lastLoaded(centre), ContentPages.lastLoaded(centre).startsWith("https://mapi.school-app.example/teacher/circle/index?classid=301&circle_id=c-w1&"));
        assertTrue(recommend.isFinishing());
    }

    /** Presses the device's back key. */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void deletionsDropEmptyGroupsKeepTheLastAnswerAndBackAsksToRecommendFirst() throws Exception {
        Activity answers = openAnswers("hw1001", RECOMMEND, "陈静");
        back(answers);
        // With no deletions, back closes the list without asking anything.
        assertTrue("back without deletions closes the list", answers.isFinishing());

        answers = openAnswers("hw1001", RECOMMEND, "陈静");
        delete(answers, "陈静");
        runner.settle(100);
        // Deleting the only video answer removes its group heading as well.
        assertFalse(runner.screen(), shows("配音：My fruit"));
        delete(answers, "赵强");
        delete(answers, "王芳");
        delete(answers, "李明");
        runner.settle(100);
        // Deleting the last remaining answer is refused: a toast says at least one must stay, and
        // the row is kept.
        assertEquals("至少保留一个作品", AppRunner.lastToast());
        assertTrue(runner.screen(), shows("李明"));

        back(answers);
        // After deletions, back asks whether to recommend the rest; closing directly is allowed.
        assertTrue(runner.screen(), shows("你删除了部分作品，去推荐剩下的作品吗？"));
        runner.tap("直接关闭");
        assertTrue(answers.isFinishing());
    }

    @Test
    public void aRecommendedExerciseShowsThePostedAnswersAndCanNoLongerBeChanged() throws Exception {
        // From the learning centre's post: its answers, without scores or the recommend bar.
        Activity answers = openAnswers("hw1002", "\"type\":\"display\",\"circle_id\":\"c-w2\"", "李明");
        assertFalse(runner.screen(), shows("王芳") || shows("96分") || answers.findViewById(R.id.spoken_recommend).isShown());
        answers.finish();

        answers = openAnswers("hw1002", RECOMMEND, "李明");
        // In recommend mode an already recommended exercise shows scores and its recommended mark,
        // but only the posted answers.
        assertTrue(runner.screen(), shows("96分") && shows("已推荐") && !shows("王芳"));
        // The bar cannot be tapped, and a long press opens no popup, so posted answers can neither
        // be deleted nor sent again.
        assertFalse(answers.findViewById(R.id.text_spoken_recommend).isClickable());
        row(answers, "李明").performLongClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void videoMediaAreNotFetchedOfflineAndOnMobileDataOnlyOnceTheTeacherAgrees() throws Exception {
        Activity answers = openAnswers("hw1001", RECOMMEND, "陈静");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(answers, "陈静").performClick();
        runner.settle(500);
        // Offline the tap only toasts and fetches nothing.
        assertEquals("网络不可用，请检查网络", AppRunner.lastToast());
        File video = new File(Constants.DOWNLOAD_PATH, "fruit.mp4");
        assertFalse(video.exists());

        AppRunner.connect(ConnectivityManager.TYPE_MOBILE);
        row(answers, "陈静").performClick();
        // On mobile data the tap asks first.
        assertTrue(runner.screen(), shows("当前为移动网络，继续下载将消耗流量，是否继续？"));
        runner.settle(500);
        // Half a second later the video still does not exist, so the download waits for the
        // answer.
        assertFalse(video.exists());
        runner.tap("确定");
        // Confirming starts the download, which must reach the full 136 bytes.
        runner.settleUntil(() -> video.length() == 136, 10000);
        assertEquals(136, video.length());
    }

    @Test
    public void anEmptyCommentIsNotSentAndOnlyAChangedOneIsConfirmedBeforeCancelling() throws Exception {
        openAnswers("hw1001", RECOMMEND, "陈静");
        runner.tap("推荐");
        Activity recommend = runner.settleUntil(() -> runner.top() instanceof RecOralActivity && shows("评语模板"), 10000);
        EditText comment = recommend.findViewById(R.id.et_rec_comment);
        // The comment field is filled with a template after the screen opens; cancelling with that
        // text untouched closes at once.
        runner.settleUntil(() -> comment.length() > 0, 5000);
        runner.tap("取消");
        assertTrue("the template as drawn counts as unchanged", recommend.isFinishing());

        runner.tap("推荐");
        // The condition excludes the first, finishing screen, so the wait ends only on the newly
        // opened one.
        Activity second = runner.settleUntil(() -> runner.top() instanceof RecOralActivity && runner.top() != recommend, 10000);
        EditText text = second.findViewById(R.id.et_rec_comment);
        runner.settleUntil(() -> text.length() > 0, 5000);
        text.setText("");
        runner.tap("发送");
        runner.settle(500);
        assertEquals("评价内容不能为空~", AppRunner.lastToast());
        // An emptied comment is refused with a toast, and nothing is posted.
        assertEquals(null, server.circlePost("w1"));

        text.setText("继续努力");
        runner.tap("取消");
        // A changed comment makes cancel ask for confirmation before closing.
        assertTrue(runner.screen(), shows("确认取消推荐？"));
        runner.tap("确认");
        assertTrue(second.isFinishing());
    }
}
