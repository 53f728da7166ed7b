/*
 * Wraps one MediaPlayer for play, pause and stop, and reports errors and stops to the caller's
 * Handler as message codes. progressUpdater, once posted, reposts itself every 100 ms to copy
 * duration and position into a progress bar and two time labels. A null Context leaves mediaPlayer
 * and handler null, so each control method returns early.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MediaUtils {
    public MediaPlayer mediaPlayer;
    private Handler handler;
    private boolean notifyOnError = false;
    private boolean isReleased = false;
    private boolean isLooping = false;
    private boolean showHint = true;

    private ProgressBar progressBar;
    private TextView durationText, currentTimeText;

    /*定时刷新进度条和播放时间*/
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop ends once mediaPlayer or progressBar is null or any call throws, because
            // the repost happens only inside the guarded block.
            try {
                LogUtils.logError("MediaUtils", "mediaPlayer--------------------------->" + mediaPlayer);
                LogUtils.logError("MediaUtils", "pb--------------------------->" + progressBar);
                if (mediaPlayer != null && progressBar != null) {
                    progressBar.setMax(mediaPlayer.getDuration());
                    durationText.setText(DateUtils.formatMinutesSeconds(mediaPlayer.getDuration()));
                    progressBar.setProgress(mediaPlayer.getCurrentPosition());
                    currentTimeText.setText(DateUtils.formatMinutesSeconds(mediaPlayer.getCurrentPosition()));
                    LogUtils.logError("MediaUtils", "MediaUtils.mediaPlayer.getDuration()==================play========================>" + mediaPlayer.getDuration());
                    /*这块道理同handler方法一样，在这里完全可以反复调用自己来实现定时操作*/
                    handler.postDelayed(progressUpdater, 100);
                }
            } catch (Exception e) {
            }
        }
    };

    public MediaUtils(Handler handler, Context context) {
        LogUtils.logError("MediaUtils", "init=====================================");
        if (context == null)
            return;
        try {
            this.handler = handler;
            try {
                mediaPlayer = new MediaPlayer();
            } catch (Exception e) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On error, message 118 with arg1 10 is sent only when notifyOnError is set,
                    // and 20019 is always sent; showHint only gates a log line. Returning false
                    // lets MediaPlayer go on to call its completion listener.
                    LogUtils.logError("MediaUtils", "playyzsRecord：setOnErrorListener---------------->");
                    try {
                        if (showHint) {
                            LogUtils.logError("MediaUtils", "mIshint——>" + showHint);
                        }
                        if (notifyOnError) {
                            Message msg = Message.obtain();
                            msg.what = 118;
                            msg.arg1 = 10;
                            MediaUtils.this.handler.sendMessage(msg);
                        }
                        MediaUtils.this.handler.sendEmptyMessage(20019);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetPlayer() {
        // The old player is released and replaced by a fresh, idle one, which needs a new data
        // source before it can play.
        mediaPlayer.release();
        mediaPlayer = null;
        mediaPlayer = new MediaPlayer();
    }

    public void pause() {
        if (mediaPlayer == null)
            return;
        try {
            // isPlaying or pause can throw when the player is in an invalid state. In that case
            // the player is rebuilt rather than kept.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                LogUtils.logError("MediaUtils", "pause——>over");
            }
        } catch (Exception e) {
            /*手动重新new一个MEdiaPaler*/
            resetPlayer();
            LogUtils.logError("MediaUtils", "pause——>asynCode");
        }
    }

    public void play() {
        if (mediaPlayer == null)
            return;
        // Unlike pause and stop, this method lets exceptions reach the caller.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception ex) {
                resetPlayer();
            }
            // Message 116 is sent after every stop attempt, even when the player was not playing
            // or had to be rebuilt.
            handler.sendEmptyMessage(116);
        }
    }
}
