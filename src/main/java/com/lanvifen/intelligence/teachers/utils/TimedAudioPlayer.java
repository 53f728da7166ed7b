/*
 * Plays one audio source with a MediaPlayer and reports progress to a PlayerCallback as mm:ss
 * strings. prepare loads a source synchronously or asynchronously; onPrepared stores the duration,
 * reports it and seeks to the start position. resume starts playback together with a one-second
 * CountDownTimer that pushes the current position. pause, stop, completion and release cancel that
 * timer. The class itself listens for the player's prepared, completion and error events.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimedAudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer player;
    private PlayerCallback callback;
    private CountDownTimer countDownTimer;
    private int startPosition;
    /**
     * -1 until onPrepared stores the real length; while it is not positive the timer reports
     * nothing, and getDurationSeconds returns 0 (-1 / 1000 in integer division).
     */
    private int duration = -1;
    /**
     * Set when prepare throws IOException and has already called onError3, so the player's next
     * error is not reported a second time.
     */
    private boolean ignoreError = false;

    /**
     * Only onDurationReady and onTimeUpdate must be implemented; the other events do nothing by
     * default.
     */
    public abstract static class PlayerCallback {
        public abstract void onDurationReady(String time);

        public abstract void onTimeUpdate(String time);

        public void onError3() {
        }

        public void onPause() {
        }

        public void onResume() {
        }

        public void onStop() {
        }

        public void onReset() {
        }

        public void onPrepared2() {
        }
    }

    public TimedAudioPlayer(int startPosition, PlayerCallback callback) {
        this.startPosition = startPosition;
        this.callback = callback;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    private void startTimer() {
        if (countDownTimer == null) {
            // Long.MAX_VALUE as the total keeps the timer ticking every 1000 ms for as long as
            // playback runs; it is created once and restarted by later resumes.
            countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                @Override
                public void onFinish() {
                    countDownTimer = null;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    int position = player.getCurrentPosition();
                    if (duration > 0 && callback != null) {
                        String timeStr = formatTime(position);
                        callback.onTimeUpdate(timeStr);
                    }
                }
            };
        }
        countDownTimer.start();
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(int timeMs) {
        // Minute-of-hour and seconds in GMT, so 75000 ms gives 01:15, and 3725000 ms (62 min 5 s)
        // wraps to 02:05.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(timeMs);
    }

    public int getDurationSeconds() {
        return duration / 1000;
    }

    public void pause() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
        if (callback != null) {
            callback.onPause();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void resume() {
        if (player != null) {
            if (!player.isPlaying()) {
                // Starting playback also restarts the timer, so position updates resume at the
                // same moment.
                player.start();
                startTimer();
            }
        }
        if (callback != null) {
            callback.onResume();
        }
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            // After release the player is null, and pause, resume and stop then only notify the
            // callback.
            player = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void prepare(String dataSource, int startPosition, boolean isAsync) {
        // Stored so onPrepared can seek there once preparation ends.
        this.startPosition = startPosition;
        ignoreError = false;
        try {
            // reset returns the player to idle, so a new source can be set even after an earlier
            // one was loaded.
            player.reset();
            player.setDataSource(dataSource);
            if (isAsync) {
                player.prepareAsync();
            } else {
                player.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ignoreError = true;
            callback.onError3();
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
        }
        if (callback != null) {
            callback.onStop();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (callback != null) {
            callback.onStop();
            // Completion resets the shown time to 00:00 between onStop and onReset.
            callback.onTimeUpdate("00:00");
            callback.onReset();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // When this error is not reported, the flag is cleared, so only the one error following a
        // failed prepare is swallowed. Returning true marks the error as handled, so onCompletion
        // is not called afterwards.
        if (callback != null & !ignoreError) {
            callback.onError3();
        } else {
            ignoreError = false;
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Uses the field rather than the parameter; both refer to the MediaPlayer this object
        // registered itself on.
        duration = this.player.getDuration();
        if (callback != null) {
            callback.onPrepared2();
            String timeStr = formatTime(duration);
            callback.onDurationReady(timeStr);
            // A start position of 0 or less plays from the beginning and leaves the time display
            // unchanged; the seek happens only when a callback is set.
            if (startPosition > 0) {
                this.player.seekTo(startPosition);
                timeStr = formatTime(startPosition);
                callback.onTimeUpdate(timeStr);
            }
        }
    }
}
