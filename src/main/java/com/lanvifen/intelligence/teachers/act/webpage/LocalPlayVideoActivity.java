/*
 * Plays one video in a full-width 16:9 box, with the source chosen by intent extras. onCreate
 * reads the extras, wires the close icon, sizes the player and installs its callback, then picks a
 * start path by the "type" extra. "play" and "compose" need an existing local file, and "compose"
 * also passes a separate audio source and time fragments to playVideo. Any other type plays any
 * non-empty url. Playback stops in onStop and the player is reset and released in onDestroy.
 */
package com.lanvifen.intelligence.teachers.act.webpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseActivity;
import com.lanvifen.intelligence.teachers.entity.TimeFragment;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.FileUtils2;
import com.lanvifen.intelligence.teachers.widget.player.CustomVVP;
import com.zhuge.VideoPlayerCallback;

import java.util.ArrayList;

public class LocalPlayVideoActivity extends BaseActivity {

    private CustomVVP videoView;
    private ImageView closeButton;

    private String playType;
    private String videoUrl;
    private String audioUrl;
    private ArrayList<TimeFragment> timeFragments;

    private VideoPlayerCallback player;

    private void initView() {
        videoView = findViewById(R.id.video);

        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
    }

    /**
     * Only the "http" type gets a fade on close; other types finish with the window animation set
     * in BaseActivity.onCreate.
     */
    private void exitPage() {
        if ("http".equals(playType)) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        finish();
    }

    /**
     * If there are no extras, playType and videoUrl stay null. exitPage then skips the fade, and
     * setupData reaches its last branch, where TextUtils.isEmpty(null) is true, so nothing plays.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (null == extras) {
            return;
        }
        playType = extras.getString("type", "");
        videoUrl = extras.getString("url", "");
        if ("compose".equals(playType)) {
            audioUrl = extras.getString("audioUrl", "");
            // The fragments are read only for "compose". An absent "times" key gives null, which
            // is passed as is to playVideo.
            timeFragments = (ArrayList<TimeFragment>) extras.getSerializable("times");
        }
    }

    private void setupPlayer() {
        // screenWidth is filled by DeviceUtils.initScreenSize in BaseActivity.onCreate, which has
        // already run through super.onCreate.
        int w = DeviceUtils.screenWidth;
        // This cast requires the video view's parent in activity_local_play_video to be a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        // Integer division gives the 16:9 height; for example, a width of 1080 gives 9720 / 16 =
        // 607.
        int h = w * 9 / 16;
        params.height = h;
        videoView.setLayoutParams(params);
        videoView.setControlsOptions(true, true, false, true, false);
        videoView.setImgBackVisible(false);
        videoView.setImgBack2Hide(true);
        player = new VideoPlayerCallback(LocalPlayVideoActivity.this, videoView) {
            @Override
            public void onPlayStart() {
                super.onPlayStart();
            }

            @Override
            public void onPlayComplete() {
                super.onPlayComplete();
            }

            // A pause request from the player stops playback on the view, and a resume request
            // calls the view's onResume.
            @Override
            public void onPauseRequested() {
                super.onPauseRequested();
                videoView.stopPlayback();
            }

            @Override
            public void onResumeRequested() {
                super.onResumeRequested();
                videoView.onResume();
            }

            @Override
            public void onFullScreen() {
                super.onFullScreen();
            }

            @Override
            public void onExitFullScreen() {
                super.onExitFullScreen();
            }

            // This is left empty and does not call super, so the player's own back action does
            // nothing here. The page closes only through the close icon or the back key.
            @Override
            public void onBack() {

            }
        };
        videoView.setPlayerCallback(player);

    }

    private void setupData() {
        // "play" and "compose" start only when FileUtils2.fileExists(videoUrl) passes; otherwise
        // the view is left without a source.
        if ("play".equals(playType)) {
            if (FileUtils2.fileExists(videoUrl)) {
                videoView.setVideoPath(videoUrl);
                videoView.startPlayback();
            }
        } else if ("compose".equals(playType)) {
            if (FileUtils2.fileExists(videoUrl)) {
                videoView.setVideoPath(videoUrl);
                videoView.setAudioSource(audioUrl);
                // restorePlayback runs before playVideo, which receives the current play time and
                // the file's duration together with the audio source and fragments.
                videoView.restorePlayback();
                videoView.playVideo(videoUrl, videoView.getCurrentPlayTime(), videoView.getVideoDuration(videoUrl), audioUrl, timeFragments);
            }
        } else {
            if (!TextUtils.isEmpty(videoUrl)) {
                videoView.setVideoPath(videoUrl);
                videoView.startPlayback();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_play_video);
        readIntentExtras();
        initView();
        setupPlayer();
        // The order matters: extras are read before setupData branches on them, and the view is
        // found before setupPlayer sizes it and installs the callback ahead of any playback.
        setupData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.resetPlayer();
            videoView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key runs exitPage, and the event is still passed on to super.onKeyDown.
            exitPage();
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null) {
            // Playback stops whenever the activity leaves the screen, and nothing in this class
            // restarts it.
            videoView.stopPlayback();
        }
    }
}
