/*
 * Robolectric tests for the about page, the intro video it opens, the float bubble shown after
 * that video, and the local video player. setUp registers the intro video's path with the
 * Robolectric media shadows so playback can report a duration. The player tests open a screen from
 * the homework page, wait for playing time to pass, check the total time, pause, and close. The
 * bubble test drives activity lifecycles through runner.controller. It runs FloatService itself
 * from the intents it finds queued, since Robolectric only records started and stopped services.
 */
package com.lanvifen.intelligence.teachers.act.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.ekplayer.widget.media.IjkVideoView;
import com.lanvifen.intelligence.teachers.AppTest;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.ContentPages;
import com.lanvifen.intelligence.teachers.act.webpage.LocalPlayVideoActivity;
import com.lanvifen.intelligence.teachers.customview.player.CustomVVP;
import com.zhuge.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The about page, the intro video it opens and the float bubble, and the local video player. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest extends AppTest {

    private String introVideo;

    @Before
    public void setUp() throws Exception {
        runner.storedLogin();
        introVideo = Constants.DOWNLOAD_PATH + "video_introduced.mp4";
        // MediaInfo(3000, 0) gives a 3000 ms duration with no preparation delay, which the player
        // shows as "00:03". The metadata duration is set to match.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(introVideo), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaMetadataRetriever.addMetadata(introVideo, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    @Test
    public void aboutPagePlaysTheIntroVideoAndBackClosesIt() throws Exception {
        Activity page = ContentPages.openFromHome(runner, "布置作业");
        Activity about = ContentPages.openView(runner, page, AboutEActivity.class, "");
        assertEquals("关于小翼", ((TextView) about.findViewById(R.id.title_tv_title)).getText().toString());

        about.findViewById(R.id.iv_play_video).performClick();
        Activity intro = runner.settleUntil(() -> runner.top() instanceof VideoActivity, 10000);
        assertTrue("the intro video is copied from the assets", new File(introVideo).isFile());
        CustomVVP player = intro.findViewById(R.id.video);
        // Playing time above zero shows that playback started before the pause is tried.
        runner.settleUntil(() -> player.getCurrentPlayTime() > 0, 10000);
        assertEquals("00:03", ((TextView) player.findViewById(R.id.tv_total_time)).getText().toString());

        player.findViewById(R.id.iv_play).performClick();
        assertFalse("the play button pauses a playing video", ((IjkVideoView) player.findViewById(R.id.vv_player)).isPlaying());
        player.findViewById(R.id.iv_back).performClick();
        assertTrue(intro.isFinishing());
    }

    /**
     * Back on the intro video opened from the about page brings up the float bubble; its tap hides
     * it and opens the interactive page, whose close brings it back. The test runs FloatService as
     * the system runs a started and a stopped service, the activities as the system ends them.
     */
    @Test
    public void theIntroVideoBringsUpTheBubbleThatOpensTheInteractivePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = ContentPages.openFromHome(runner, "布置作业");
        Activity about = ContentPages.openView(runner, page, AboutEActivity.class, "");
        about.findViewById(R.id.iv_play_video).performClick();
        Activity intro = runner.settleUntil(() -> runner.top() instanceof VideoActivity, 10000);
        intro.findViewById(R.id.iv_back).performClick();
        // Only after the intro is paused, stopped and destroyed is the FloatService start expected
        // in the queue.
        runner.controller(intro).pause().stop().destroy();
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(FloatService.class.getName(), show.getComponent().getClassName());
        // The queued intent is used to create the service and run startCommand with flags 0 and
        // start id 1, so the service adds its bubble window.
        ServiceController<FloatService> service = Robolectric.buildService(FloatService.class, show).create().startCommand(0, 1);
        View bubble = floatBubble(app);
        assertNotNull("the bubble is on screen", bubble);

        bubble.performClick();
        Activity interactive = runner.settleUntil(() -> runner.top() instanceof InteractiveActivity, 10000);
        assertTrue(runner.screen(), interactive instanceof InteractiveActivity);
        // Tapping the bubble asks for FloatService to stop. destroy then runs the service's
        // teardown, after which no window holds the bubble.
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull("hideFloat takes the bubble away", floatBubble(app));

        interactive.findViewById(R.id.title_iv_left).performClick();
        runner.controller(interactive).pause().stop().destroy();
        // Ending the interactive page starts FloatService again.
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * The views added through the WindowManager shadow are searched for the lav_float view. The
     * method returns null when no window has one.
     */
    private static View floatBubble(Application app) {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (window.findViewById(R.id.lav_float) != null) {
                return window.findViewById(R.id.lav_float);
            }
        }
        return null;
    }

    /** The player's controls over a downloaded video, started as the dubbing screen starts it for an original video. */
    @Test
    public void localPlayerPlaysADownloadedVideoAndCloses() throws Exception {
        File video = new File(Constants.DOWNLOAD_PATH, "dub.mp4");
        video.getParentFile().mkdirs();
        // A one-byte file is enough for the file to exist. The duration comes from the shadows
        // registered below (5000 ms, shown as "00:05").
        java.nio.file.Files.write(video.toPath(), new byte[]{0});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Activity page = ContentPages.openFromHome(runner, "布置作业");
        // The extras match how the dubbing screen starts the player: type "play" and url set to
        // the file path.
        page.startActivity(new Intent(page, LocalPlayVideoActivity.class).putExtra("type", "play").putExtra("url", video.getPath()));
        Activity player = runner.settleUntil(() -> runner.top() instanceof LocalPlayVideoActivity, 10000);
        // This CustomVVP is the widget package's class, written out in full because the imported
        // name is the customview one.
        com.lanvifen.intelligence.teachers.widget.player.CustomVVP view = player.findViewById(R.id.video);
        runner.settleUntil(() -> view.getCurrentPlayTime() > 0, 10000);
        assertEquals("00:05", ((TextView) view.findViewById(R.id.tv_total_time)).getText().toString());

        view.findViewById(R.id.iv_play).performClick();
        assertFalse("the play button pauses a playing video", ((IjkVideoView) view.findViewById(R.id.vv_player)).isPlaying());
        // The local player closes through iv_close, which finishes the activity.
        player.findViewById(R.id.iv_close).performClick();
        assertTrue(player.isFinishing());
    }
}
