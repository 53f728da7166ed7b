/*
 * Wraps one MediaPlayer kept in a static field, so every instance drives the same player and
 * creating a new instance releases the previous one. The expected sequence is setDataSource, then
 * playDataSource, which prepares asynchronously and, once prepared, seeks to the start position
 * and plays. pause, start and stop act on the current player. When pause or stop throw, the player
 * is released and replaced with a fresh idle one.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaUtilsAnother {
    /**
     * Static and public: shared by all instances and replaced by the constructor and by
     * recreatePlayer.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Counts consecutive failures in playDataSource and is reset to 0 after a successful
     * prepareAsync; it belongs to each instance while the player is shared.
     */
    int errorCount = 0;
    private boolean mIshint = true;

    public MediaUtilsAnother(Context context) {
        if (context == null) {
            return;
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // If release or construction throws, the catch tries once more to create a player; a
            // second failure returns without setting the error listener.
            mediaPlayer = new MediaPlayer();

        } catch (Exception e) {
            try {
                mediaPlayer = new MediaPlayer();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
        try {
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    try {
                        if (mIshint) {
                            LogUtils.logError("MediaUtilsAnother", "mIshint——>"
                                    + mIshint);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returning false lets MediaPlayer go on to call its OnCompletionListener
                    // after an error.
                    return false;
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The new player has no listeners; prepared and completion listeners are set again only by the
     * next playDataSource.
     */
    private void recreatePlayer() {
        mediaPlayer.release();
        mediaPlayer = null;
        mediaPlayer = new MediaPlayer();
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                LogUtils.logError("MediaUtilsAnother", "pause——>over");
            }
        } catch (Exception e) {
            recreatePlayer();
            LogUtils.logError("MediaUtilsAnother", "pause——>asynCode");
        }
    }

    /**
     * <strong>播放网络 url</strong>
     *
     * @param url      需要播放的url
     * @param startPos 开始播放的position(ms)
     */
    public void playDataSource(String url, final int startPos) {
        try {
            // prepareAsync returns at once and onPrepared fires later, so setting the listener
            // right after the call still catches it.
            mediaPlayer.prepareAsync();// 异步准备
            errorCount = 0;
            LogUtils.logError("MediaUtilsAnother", "playDataSource——>prepareAsync over");
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.logError("MediaUtilsAnother", "playDataSource——>setOnPreparedListener start=" + startPos);
                    // startPos is in milliseconds; the seek happens before start, so playback
                    // begins at that point.
                    mediaPlayer.seekTo(startPos);
                    mediaPlayer.start(); // 开始播放
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.logError("MediaUtilsAnother", "playDataSource——>setOnCompletionListener");
                }
            });
        } catch (Exception e) {
            // Each failure resets the source and calls this method again: failures 1 to 4 retry
            // and the fifth stops, so one call makes at most five prepare attempts.
            errorCount++;
            // 播放异常时重新设置播放地址并重新播放,最多重试到第5次
            LogUtils.logError("MediaUtilsAnother", "playDataSource——>e=" + e.toString() + "——>num=" + errorCount);
            if (errorCount < 5) {
                setDataSource(url);
                playDataSource(url, startPos);
            }
        }
        return;
    }

    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void setDataSource(String url) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // reset returns the player to idle, which setDataSource requires. A bad url is only
            // logged; the next prepareAsync then throws in the wrong state and goes down
            // playDataSource's retry path.
            mediaPlayer.reset();
            LogUtils.logError("MediaUtilsAnother", "setDataSource——>path=" + url);
            mediaPlayer.setDataSource(url);
            LogUtils.logError("MediaUtilsAnother", "setDataSource——>path over");
        } catch (Exception e) {
            LogUtils.logError("MediaUtilsAnother", "setDataSource——>e=" + e.toString());
        }
        return;
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                LogUtils.logError("MediaUtilsAnother", "stop——>over");
            }
        } catch (Exception e) {
            recreatePlayer();
            LogUtils.logError("MediaUtilsAnother", "stop——>asynCode");
        }
    }


}
