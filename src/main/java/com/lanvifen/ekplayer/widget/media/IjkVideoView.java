/*
 * Wraps one IjkMediaPlayer at a time behind a small state machine: currentState is what the player
 * has reached, and targetState is what the caller last asked for. Requests made before preparation
 * finishes are kept, with start setting targetState and seekTo storing seekWhenPrepared, and the
 * onPrepared listener applies them. The surface callback attaches or detaches the display as the
 * surface comes and goes, so the player draws to it whichever of the two exists first. The size
 * reported by onVideoSizeChanged feeds onMeasure.
 */
package com.lanvifen.ekplayer.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view on ijkplayer, used like android.widget.VideoView: setVideoPath prepares the video,
 * start/pause/seekTo act at once when it is prepared or are applied when it gets there, and the
 * picture keeps the video's aspect ratio inside the view.
 */
public class IjkVideoView extends SurfaceView {

    /**
     * Only PREPARED, PLAYING, PAUSED and COMPLETED count as playable in isInPlaybackState; IDLE,
     * PREPARING and ERROR do not.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private IMediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private int currentState = STATE_IDLE;
    /**
     * targetState outlives a player: release(false) keeps it, so a start() before setVideoPath
     * still plays the new video once it is prepared.
     */
    private int targetState = STATE_IDLE;
    /** Position to go to once prepared, or 0. */
    private long seekWhenPrepared;
    /** Volume in percent, 100 being full. */
    private float volume = 100f;
    private int videoWidth;
    private int videoHeight;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Kept so setVideoPath can attach a surface that already exists when the player is
                // created.
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaching on destroy leaves the player without a display until the next
                // surfaceCreated attaches the new holder.
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Starts preparing the video at the path or URL; a video opened before is released.
     */
    public void setVideoPath(String path) {
        // A start() asked for before the path was set still applies to this video.
        release(false);
        // Per-video values are cleared so a pending seek or the previous video's size does not
        // carry over to the new one.
        seekWhenPrepared = 0;
        videoWidth = 0;
        videoHeight = 0;
        IjkMediaPlayer player = new IjkMediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                currentState = STATE_PREPARED;
                // The pending seek runs before start() so playback begins at the kept position.
                if (seekWhenPrepared != 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                videoWidth = width;
                videoHeight = height;
                // requestLayout makes onMeasure run again with the new video size.
                requestLayout();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // COMPLETED is still a playback state, so a later start() calls start on the same
                // player again.
                currentState = STATE_COMPLETED;
                targetState = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                // The caller's listener decides the return value passed back to the player; with
                // no listener it is false.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        try {
            // Any exception while setting the source, display, volume or preparing goes to the
            // catch, which marks both states as errors and reports what=1, extra=0 to the
            // listener.
            player.setDataSource(path);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setScreenOnWhilePlaying(true);
            // A volume set before this video is applied to the new player.
            applyVolume();
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            e.printStackTrace();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(player, 1, 0);
            }
        }
    }

    public void start() {
        // Not yet playable: only targetState changes, and onPrepared starts playback later.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Pausing a player that is not playing only records the target, so a later onPrepared will
        // not start it.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Goes to the position (ms); before the video is prepared, it is kept for then.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // Before preparation only the last request is kept; seekTo(5000) then seekTo(8000)
            // seeks to 8000 once prepared, and 0 means no seek.
            seekWhenPrepared = msec;
        }
    }

    /** Playback position in ms, 0 before the video is prepared. */
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public boolean canPause() {
        return isInPlaybackState();
    }

    public boolean canSeekForward() {
        return isInPlaybackState();
    }

    /** The player of the video opened by setVideoPath, or null. */
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Volume in percent of full (0 is silent, 100 full), kept for later videos too.
     */
    public void setVolume(float percent) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0; applyVolume then scales it to
        // 0..1.
        volume = Math.max(0f, Math.min(100f, percent));
        applyVolume();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Releases the player; a later setVideoPath opens a new one.
     */
    public void release() {
        release(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window releases the player and clears targetState, so playback does not
        // resume by itself.
        release(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no video size yet, both sizes are 0 and getDefaultSize falls back to what the
        // measure specs allow.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Fit the video's aspect ratio into the space given.
        if (videoWidth > 0 && videoHeight > 0) {
            // The ratios are compared by cross-multiplying in long to avoid overflow. A 1920x1080
            // video in a 1000x1000 space gives 1920*1000 > 1000*1080, so the height becomes
            // 1000*1080/1920 = 562 and the width stays 1000.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            // The same factor goes to both channels; 50 percent gives 0.5f.
            mediaPlayer.setVolume(volume / 100f, volume / 100f);
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    private void release(boolean clearTarget) {
        if (mediaPlayer != null) {
            // The field is set to null so that every later check sees that there is no player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = STATE_IDLE;
        // setVideoPath passes false here so that a pending start survives the switch to a new
        // video.
        if (clearTarget) {
            targetState = STATE_IDLE;
        }
    }
}
