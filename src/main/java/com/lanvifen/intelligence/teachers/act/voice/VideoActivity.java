/*
 * Plays a bundled introduction video from the download folder. onCreate reads the "act" extra,
 * copies the file from assets if it is missing and sets up the player. Each onResume hides the
 * floating window, starts playback and attaches a back callback. onStop pauses playback and, if
 * the app is still showing and the page was not opened with "main", shows the floating window
 * again; onDestroy pauses and releases the player.
 */
package com.lanvifen.intelligence.teachers.act.voice;

import android.graphics.Color;
import android.os.Bundle;

import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.customview.player.CustomVVP;
import com.lanvifen.intelligence.teachers.utils.FileUtils2;
import com.lanvifen.intelligence.teachers.utils.FloatPrefs;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.zhuge.Constants;

/**
 * 播放本地视频
 */
public class VideoActivity extends BaseActivity {
    private CustomVVP videoPlayer;
    private CustomVVP.PlayerCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        readIntentExtras();
        // On first open the video is copied from assets into the download folder. If the copy leaves no file,
        // the exists check in onResume skips playback.
        ensureVideoDownloaded();
        initVideoPlayer();
    }

    /**
     * Holds the "act" extra, and only the value "main" is checked: it stops onStop from bringing
     * back the floating window and sets the watched flag in onPause. It stays null when no extras
     * are passed, as from AboutEActivity.
     */
    private String fromPage;

    private void readIntentExtras() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            fromPage = mBundle.getString("act");
        }
    }

    private void ensureVideoDownloaded() {
        if (!FileUtils2.fileExists(Constants.DOWNLOAD_PATH + "video_introduced.mp4")) {
            FileUtils2.copyAssetFile(this, "video_introduced.mp4", Constants.DOWNLOAD_PATH);
        }
    }

    private void initVideoPlayer() {
        videoPlayer = findViewById(R.id.video);
        videoPlayer.setImgBackVisible(true);
        videoPlayer.setControlsEnabled(true, true, false,
                true, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logInfo("VideoActivity", "onResume-->");
        // The floating window is hidden while the video is in front; onStop is the counterpart
        // that may show it again.
        LanvifenTeacherApp.getInstance().hideFloat();
        // 播放
        if (FileUtils2.fileExists(Constants.DOWNLOAD_PATH + "video_introduced.mp4")) {
            videoPlayer.setVideoPath(Constants.DOWNLOAD_PATH + "video_introduced.mp4");
            videoPlayer.startPlayback();
        }
        // A new callback is built on every resume; its back action finishes the activity after the
        // base handling.
        callback = new CustomVVP.PlayerCallback(this, videoPlayer) {
            @Override
            public void onBack() {
                super.onBack();
                VideoActivity.this.finish();
            }
        };
        videoPlayer.setPlayerCallback(callback);
        if (videoPlayer != null) videoPlayer.restorePosition();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the video as watched whenever a page opened with "main" leaves the foreground,
        // even if playback did not finish.
        if ("main".equals(fromPage)) {
            FloatPrefs.setVideoWatched(this, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayer != null)
            videoPlayer.pausePlayback();
        // If the app is no longer showing, the floating window stays hidden and the app-foreground
        // flag is cleared instead.
        if (LanvifenTeacherApp.getInstance().isAppShowing()) {
            if (!"main".equals(fromPage)) {
                LanvifenTeacherApp.getInstance().showFloat();
            }
        } else {
            FloatPrefs.setAppForeground(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.pausePlayback();
            videoPlayer.release();
        }
    }

    @Override
    protected void initImmersionBar() {
        statusBarColor = Color.WHITE;
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarWithKitkatEnable(false).statusBarDarkFont(true, 0.5f).init();
    }
}
