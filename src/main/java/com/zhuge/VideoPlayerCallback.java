package com.zhuge;

import android.app.Activity;

import com.lanvifen.intelligence.teachers.widget.player.CustomVVP;

/**
 * A page's answer to widget/player/CustomVVP's controls, built from the page and its player: the
 * player's events come in as the hooks below, which a page overrides. The play button only asks
 * for play or pause, so a request to play starts the player; what a pause does is up to the page.
 */
public class VideoPlayerCallback implements CustomVVP.PlayerCallback {
    protected final Activity activity;
    protected final CustomVVP player;

    public VideoPlayerCallback(Activity activity, CustomVVP player) {
        this.activity = activity;
        this.player = player;
    }

    /** The player started after a request to play. */
    public void onPlayStart() {
    }

    /** The video played to its end (the player is reset to its start). */
    public void onPlayComplete() {
    }

    public void onPauseRequested() {
    }

    public void onResumeRequested() {
        player.startPlayback();
        onPlayStart();
    }

    public void onFullScreen() {
    }

    @Override
    public void onExitFullScreen() {
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onEnterFullScreen() {
        onFullScreen();
    }

    @Override
    public void onPlay() {
        onResumeRequested();
    }

    @Override
    public void onPause() {
        onPauseRequested();
    }

    @Override
    public void onCompletion() {
        onPlayComplete();
    }
}
