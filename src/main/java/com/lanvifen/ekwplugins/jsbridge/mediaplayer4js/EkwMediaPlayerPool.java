/*
 * Keeps a list of wrappers around Android MediaPlayer that play audio URLs for a web view, and
 * reports playback to script callbacks by name. Public calls normalise the URL with checkAudioUrl
 * and then look up wrappers by URL under a lock on the class object, so every pool instance shares
 * one lock. Each wrapper loads asynchronously. Its prepared, seek-complete, completion and error
 * listeners move its State forward and call doStart, doEnd or doError, which send EkwPlaybackData
 * as JSON through the web view. While details are requested, a runnable reposted on the handler
 * every 200 ms sends progress until a pause, end, error or release removes it.
 */
package com.lanvifen.ekwplugins.jsbridge.mediaplayer4js;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.lanvifen.ekwplugins.utils.LogUtils;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.utils.JsonBuilder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class EkwMediaPlayerPool {

    /**
     * Held weakly so the pool does not keep the handler alive. Every use checks both this
     * reference and its target, and release sets it to null so no further progress callbacks can
     * be posted.
     */
    private WeakReference<Handler> mHandler;
    /**
     * Ordered oldest first: playWithOldPlayer moves a reused wrapper to the tail or falls back to
     * the tail, and handlePlayEnd scans from the head.
     */
    private LinkedList<EkwMediaPlayer> mPlayers;
    private EkwWebViewBase mWebView;
    /**
     * URL most recently handed to a MediaPlayer for loading. playWithOldPlayer treats a request as
     * the same audio only when it matches both this and the wrapper's URL, and the error listener
     * clears it on reset.
     */
    private String mLatestUrl;

    /**
     * Only a trigger for handlePlayEnd: once the list holds four or more wrappers, ended ones are
     * released. Nothing stops wrappers being added beyond this count.
     */
    private static final int MAX_PLAYER_CT = 4;
    private static final String STATUS_PLAYING = "playing";
    private static final String STATUS_PAUSED = "paused";
    private static final String STATUS_ENDED = "ended";
    private static final String STATUS_ERR = "error";
    /**
     * Milliseconds between progress reports from each wrapper's runnable.
     */
    private static final int PROGRESS_INTERVAL = 200;

    public EkwMediaPlayerPool(EkwWebViewBase webView, Handler handler) {
        mWebView = webView;
        mHandler = new WeakReference<>(handler);
        mPlayers = new LinkedList<>();
        mLatestUrl = null;
    }

    /**
     * Stops any playing MediaPlayer, releases each one and cancels pending progress runnables
     * before emptying the list. The handler reference is dropped only after the loop, because the
     * loop still needs it to remove callbacks.
     */
    public void release() {
        EkwMediaPlayer player;

        synchronized (EkwMediaPlayerPool.class) {
            for (Iterator<EkwMediaPlayer> itr = mPlayers.iterator(); itr.hasNext();) {
                player = itr.next();
                if (player.mState == State.PLAYING && player.mPlayer != null) {
                    player.mPlayer.stop();
                }
                if (player.mPlayer != null) {
                    player.mPlayer.release();
                }

                if (player.mCallbackActivate && (mHandler != null) && (mHandler.get() != null)) {
                    mHandler.get().removeCallbacks(player.mCallbackRunnable);
                    player.mCallbackActivate = false;
                }

            }
            mPlayers.clear();
        }
        mHandler = null;
    }

    public void pause() {
        handlePauseOthers();
    }

    /**
     * Restarts only paused wrappers, but marks every wrapper PLAYING and posts its progress
     * runnable if none is pending, whatever its earlier state or needDetails flag.
     */
    public void resume() {
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer player : mPlayers) {
                if (player.mState == State.PAUSED && player.mPlayer != null) {
                    player.mPlayer.start();
                }
                player.mState = State.PLAYING;
                if (!player.mCallbackActivate && (mHandler != null) && (mHandler.get() != null)) {
                    mHandler.get().postDelayed(player.mCallbackRunnable, PROGRESS_INTERVAL);
                    player.mCallbackActivate = true;
                }
            }
        }
    }

    /**
     * Requests whose src is null or shorter than four characters are ignored. Others are paused
     * before the URL is normalised and matched, so a reused wrapper is paused first and then
     * restarted or reloaded by playWithOldPlayer.
     */
    public void play(String src, int pos, boolean newPlayer, String callBack, boolean pauseOthers, boolean needDetails, boolean loop) {
        if (src != null && src.length() >= 4) {
            if (pauseOthers) {
                handlePauseOthers();
            }
            src = checkAudioUrl(src);
            if (newPlayer) {
                playWithNewPlayer(src, callBack, pos, needDetails, loop);
            } else {
                playWithOldPlayer(src, callBack, pos, needDetails, loop);
            }
        }
    }

    /**
     * Pauses every wrapper whose URL equals the normalised src, sending the paused event to
     * callBack once for each of them.
     */
    public boolean pause(String src, String callBack) {
        src = checkAudioUrl(src);
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer player : mPlayers) {
                Log.e("===>", "in pause, url=" + player.mUrl + ", loaded  url=" + player.mLoadedUrl);
                if (src.equals(player.mUrl)) {
                    doPause(player, callBack);
                }
            }
        }
        return false;
    }

    /**
     * Returns the duration in milliseconds from the first loaded wrapper for this URL. Without
     * one, it prepares a temporary MediaPlayer synchronously on the calling thread, which blocks
     * until the source loads, and answers 0 if loading throws IOException.
     */
    public int getDuration(String src) {

        src = checkAudioUrl(src);
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer player : mPlayers) {
                if (src.equals(player.mUrl) && player.mLoadedUrl != null) {
                    return player.mPlayer.getDuration();
                }
            }
        }

        // 没有已加载的播放器时，临时同步加载一次获取时长
        MediaPlayer player = new MediaPlayer();
        int duration = 0;
        try {
            player.setDataSource(src);
            player.prepare();
            duration = player.getDuration();
            player.release();
        } catch (IOException e) {
            player.release();
            return 0;
        }

        return duration;
    }

    /**
     * Only the first wrapper with a matching URL is consulted; if none matches, the answer is
     * false.
     */
    public boolean isPlaying(String src) {
        src = checkAudioUrl(src);
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer player : mPlayers) {
                if (src.equals(player.mUrl)) {
                    return player.mPlayer.isPlaying();
                }
            }
        }
        return false;

    }

    /**
     * The wrapper starts loading in its own constructor, so playback begins from its prepared
     * listener; this method only registers it in the list.
     */
    private void playWithNewPlayer(String url, String callBack, int pos, boolean needDetails, boolean loop) {
        EkwMediaPlayer player = new EkwMediaPlayer(url, callBack, pos, needDetails, loop, this);
        synchronized (EkwMediaPlayerPool.class) {
            mPlayers.add(player);
        }
    }

    /**
     * 找到地址和回调都相同的播放器则复用并移到队尾，否则复用最后一个播放器；没有播放器时新建。
     */
    private void playWithOldPlayer(String url, String callBack, int pos, boolean needDetails, boolean loop) {
        EkwMediaPlayer player = null;
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer p : mPlayers) {
                // A wrapper counts as the same only when both URL and callback name match;
                // callBack must be non-null here, or equals throws.
                if (url.equals(p.mUrl) && callBack.equals(p.mJsEvent)) {
                    player = p;
                    break;
                }
            }
            if (player == null) {
                if (mPlayers.size() > 0) {
                    // With no exact match, the most recently used wrapper is taken over, and its
                    // callback and source are replaced below.
                    player = mPlayers.getLast();
                }
            } else {
                // 把复用的提到最后去
                mPlayers.remove(player);
                mPlayers.add(player);
            }
        }

        if (player == null) {
            playWithNewPlayer(url, callBack, pos, needDetails, loop);
        } else {
            // 设置属性
            player.mJsEvent = callBack;
            player.mOffsetMs = pos;
            player.mNeedDetails = needDetails;
            player.mLoop = loop;
            // Looping is applied at once, so it also changes a player that is already loaded and
            // reused unchanged.
            player.mPlayer.setLooping(loop);

            // 同一段音频：需要时定位，暂停或已结束则继续播放
            if (url.equals(mLatestUrl) && url.equals(player.mUrl)) {
                // Example: replaying the current URL with pos 1500 seeks to 1500 ms and
                // mCompeleteCb then starts playback. With pos 0, a paused or ended player
                // restarts, and one already playing is left alone.
                if (pos > 0) {
                    player.mPlayer.seekTo(pos);
                    player.mState = State.SEEKING;
                    player.mPlayer.setOnSeekCompleteListener(player.mCompeleteCb);
                    return;
                } else if (player.mState == State.PAUSED || player.mState == State.PLAY_END) {
                    doStart(player);
                    return;
                }
                return;
            } else {
                // 如果不是播放当前音频, 则重新装载音频文件
                player.mPlayer.reset();
                player.mState = State.IDLE;
            }

            // Cleared so that doStart, doPause and doProgress treat the player as not loaded until
            // onPrepared sets it again.
            player.mLoadedUrl = null;

            // The previous source's progress runnable is cancelled so that it does not report on
            // the player while it reloads.
            if (mHandler != null && mHandler.get() != null && player.mCallbackActivate) {
                mHandler.get().removeCallbacks(player.mCallbackRunnable);
                player.mCallbackActivate = false;
            }

            try {
                player.mUrl = url;
                player.mPlayer.setDataSource(url);
                player.mState = State.SOURCE_SET;
                player.mPlayer.prepareAsync();
                // mLatestUrl changes only after setDataSource succeeds. On IOException the wrapper
                // stays in the list in SOURCE_ERR and no error event is sent.
                mLatestUrl = url;
            } catch (java.io.IOException e) {
                player.mState = State.SOURCE_ERR;
            }
        }
    }

    /**
     * 暂停所有未空闲、未出错、未播放结束的播放器。
     */
    private void handlePauseOthers() {
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer player : mPlayers) {
                if ((player.mState != State.IDLE) && (player.mState != State.SOURCE_ERR)
                        && (player.mState != State.PLAY_END)) {
                    // A null callback pauses silently. doPause also skips states from PLAY_END
                    // onward, the same states excluded here.
                    doPause(player, null);
                }
            }
        }
    }

    /**
     * 播放器数量达到上限时，回收已播放结束的播放器。
     */
    private void handlePlayEnd() {
        synchronized (EkwMediaPlayerPool.class) {
            int i = 0;
            // Example: with five wrappers whose first two have ended, the first is released,
            // leaving four; the second is then released, leaving three, and the loop stops because
            // the size is below four. The index advances only past wrappers that are kept.
            while (mPlayers.size() >= MAX_PLAYER_CT && i < mPlayers.size()) {
                EkwMediaPlayer player = mPlayers.get(i);
                if (player.mState == State.PLAY_END) {
                    player.mPlayer.release();
                    mPlayers.remove(player);
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * If the source is still loading, only the state becomes PLAYING; the prepared listener sees a
     * state other than PAUSED and calls doStart again, which then starts playback.
     */
    private void doStart(EkwMediaPlayer player) {
        // 音频加载完成后才真正开始播放
        if (player.mLoadedUrl != null) {
            player.mPlayer.start();
        }
        player.mState = State.PLAYING;

        Log.e("===>", "send start callback with " + player.mJsEvent);

        // An immediate progress event announces the start; doProgress sends nothing until the
        // source is loaded.
        doProgress(player);

        if (player.mNeedDetails && (mHandler != null) && (mHandler.get() != null)) {
            // Any pending runnable is removed before reposting, so each wrapper has at most one
            // progress loop on the handler.
            if (player.mCallbackActivate) {
                mHandler.get().removeCallbacks(player.mCallbackRunnable);
                player.mCallbackActivate = false;
            }
            mHandler.get().postDelayed(player.mCallbackRunnable, PROGRESS_INTERVAL);
            player.mCallbackActivate = true;
        }
    }

    private void doPause(EkwMediaPlayer player, String callBack) {

        LogUtils.d("===>", "state=" + player.mState.toString());

        // Acts only on states before PLAY_END, so ended and errored wrappers are ignored.
        if (player.mState.ordinal() < State.PLAY_END.ordinal()) {
            if (player.mPlayer.isPlaying()) {
                player.mPlayer.pause();
            }

            player.mState = State.PAUSED;

            if (callBack != null && mWebView != null) {
                EkwPlaybackData evtData = new EkwPlaybackData(STATUS_PAUSED, player.mUrl);
                // Duration is -1 when nothing is loaded; the event then reports both duration and
                // progress as 0.
                evtData.duration = player.mLoadedUrl != null ? player.mPlayer.getDuration() : -1;
                if (evtData.duration < 0) {
                    evtData.progress = evtData.duration = 0;
                } else {
                    evtData.progress = player.mPlayer.getCurrentPosition();
                }
                Log.e("===>", "send pause callback with " + callBack);
                mWebView.send(callBack, JsonBuilder.toJsonString(evtData));
            }
            if (mHandler != null && mHandler.get() != null && player.mCallbackActivate) {
                mHandler.get().removeCallbacks(player.mCallbackRunnable);
                player.mCallbackActivate = false;
            }

        }
    }

    /**
     * Sends the ended event with the final position, stops progress reports, and rewinds before
     * stopping, so the wrapper rests at PLAY_END.
     */
    private void doEnd(EkwMediaPlayer player) {
        EkwPlaybackData evtData = new EkwPlaybackData(STATUS_ENDED, player.mUrl);
        evtData.duration = player.mPlayer.getDuration();
        if (evtData.duration < 0) {
            evtData.progress = evtData.duration = 0;
        } else {
            evtData.progress = player.mPlayer.getCurrentPosition();
        }
        if (mWebView != null) {
            mWebView.send(player.mJsEvent, JsonBuilder.toJsonString(evtData));
        }
        if (mHandler != null && mHandler != null && mHandler.get() != null && player.mCallbackActivate) {
            mHandler.get().removeCallbacks(player.mCallbackRunnable);
            player.mCallbackActivate = false;
        }

        player.mPlayer.seekTo(0);
        player.mPlayer.stop();

        player.mState = State.PLAY_END;

        // clean player pool
        handlePlayEnd();
    }

    /**
     * The error event carries only the status and the URL; duration and progress stay 0 from the
     * constructor.
     */
    private void doError(EkwMediaPlayer player) {
        if (mWebView != null) {
            EkwPlaybackData evtData = new EkwPlaybackData(STATUS_ERR, player.mUrl);
            mWebView.send(player.mJsEvent, JsonBuilder.toJsonString(evtData));
        }
    }

    private void doProgress(EkwMediaPlayer player) {
        EkwPlaybackData evtData = new EkwPlaybackData(STATUS_PLAYING, player.mUrl);

        // Nothing is sent until the source is loaded, even when the periodic runnable calls this.
        // A negative duration is reported as 0, with progress 0.
        if (player.mPlayer != null && player.mLoadedUrl != null) {
            evtData.duration = player.mPlayer.getDuration();
            if (evtData.duration < 0) {
                evtData.duration = evtData.progress = 0;
            } else {
                evtData.progress = player.mPlayer.getCurrentPosition();
            }

            if (mWebView != null) {
                mWebView.send(player.mJsEvent, JsonBuilder.toJsonString(evtData));
            }
        }
    }

    private boolean canPlay(EkwMediaPlayer player) {
        return (player.mState == State.PLAY_END || player.mState == State.PREPARED
                || player.mState == State.PAUSED);
    }

    /**
     * The completion listener calls this after doEnd, so the MediaPlayer is released and the
     * wrapper leaves the pool.
     */
    private void removeEkwMediaPlayer(EkwMediaPlayer player) {
        synchronized (EkwMediaPlayerPool.class) {
            if (player.mPlayer != null) {
                player.mPlayer.release();
            }
            mPlayers.remove(player);
        }
    }

    /**
     * Returns an empty string for null, so callers can call equals on the result. Example:
     * path/rec.wav.mp3 becomes path/rec.wav. On the one host checked here, every .mp3 occurrence
     * is removed first.
     */
    private static String checkAudioUrl(String src) {
        // hivoice.cn 下的地址去掉 .mp3，录音的 .wav.mp3 还原为 .wav
        if (src == null) {
            return "";
        }

        if (src.contains("hivoice.cn") && src.contains(".mp3")) {
            src = src.replace(".mp3", "");
        }

        return src.replace(".wav.mp3", ".wav");
    }

    private void releasePlayers(EkwMediaPlayer player) {
        if (player == null || player.mUrl == null) {
            return;
        }

        synchronized (EkwMediaPlayerPool.class) {
            EkwMediaPlayer player1;
            // Walks backwards so that removing by index skips no entries. Every wrapper with the
            // same URL, ignoring case, including the given one, is released and its MediaPlayer
            // cleared.
            for (int i = mPlayers.size() - 1; i >= 0; i--) {
                player1 = mPlayers.get(i);
                if (player1 != null && player.mUrl.equalsIgnoreCase(player1.mUrl)) {
                    if (player1.mPlayer != null) {
                        player1.mPlayer.release();
                        player1.mPlayer = null;
                    }
                    mPlayers.remove(i);
                }
            }


            // One fresh wrapper with the given wrapper's settings is appended, and it begins
            // loading at once.
            EkwMediaPlayer player2 = new EkwMediaPlayer(player.mUrl, player.mJsEvent, player.mOffsetMs, player.mNeedDetails, player.mLoop, this);
            mPlayers.add(player2);
        }
    }

    /**
     * Order matters: doPause acts on ordinals below PLAY_END, and the completion listener acts on
     * ordinals from SEEK_END upward.
     */
    enum State {
        IDLE, // 空闲
        SOURCE_SET, // 设置源
        PREPARING,
        PREPARED,
        SEEKING, // seek位置中
        SEEK_END, // seek结束
        PLAYING, // 播放中
        PAUSED, // 暂停中
        PLAY_END,
        SOURCE_ERR // 资源错误
    }

    /**
     * An inner class, not static, so its listeners call the pool's doStart, doEnd and doError and
     * read mHandler and mLatestUrl directly.
     */
    private class EkwMediaPlayer {
        public String mUrl;
        public String mJsEvent;
        public int mOffsetMs;
        public MediaPlayer mPlayer;
        /**
         * Written both by pool methods and by MediaPlayer listener callbacks.
         */
        public volatile State mState;
        public boolean mNeedDetails;
        public boolean mLoop;
        /**
         * True while mCallbackRunnable is posted on the handler; each site that cancels it checks
         * and clears this flag.
         */
        public boolean mCallbackActivate;
        private EkwMediaPlayerPool mContainer;
        /**
         * Set to mUrl in onPrepared and cleared on every reload or reset; non-null means duration
         * and position can be read.
         */
        public String mLoadedUrl;
        public Runnable mCallbackRunnable;

        public EkwMediaPlayer(String url, String jsEvent, int offsetMs, boolean needDetails, boolean loop, EkwMediaPlayerPool container) {
            mUrl = url;
            mJsEvent = jsEvent;
            mOffsetMs = offsetMs;
            mPlayer = new MediaPlayer();
            mState = State.IDLE;
            mNeedDetails = needDetails;
            mLoop = loop;

            mPlayer.setLooping(mLoop);

            mCallbackActivate = false;
            mContainer = container;
            mLoadedUrl = null;

            // Sends a progress event and reposts itself, so once posted it repeats every
            // PROGRESS_INTERVAL until removeCallbacks is called or the handler is gone.
            mCallbackRunnable = new Runnable() {
                public void run() {
                    doProgress(EkwMediaPlayer.this);
                    if (mHandler != null && mHandler.get() != null) {
                        mHandler.get().postDelayed(this, PROGRESS_INTERVAL);
                    }
                }
            };

            // An IOException here sends the error event at once and leaves the wrapper in
            // SOURCE_ERR.
            try {
                mPlayer.setDataSource(mUrl);
                mState = State.SOURCE_SET;
                mPlayer.prepareAsync();
                mLatestUrl = mUrl;
            } catch (java.io.IOException e) {
                mState = State.SOURCE_ERR;
                doError(this);
            }
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                    Log.d("ttt", "OnError - Error code: " + what + " Extra code: " + extra);
                    // A playing wrapper is ended first, which may also free pool slots; its
                    // progress loop is then cancelled before reloading or resetting.
                    if (mState == State.PLAYING) {
                        doEnd(EkwMediaPlayer.this);
                    }
                    if (mCallbackActivate && (mHandler != null) && (mHandler.get() != null)) {
                        mHandler.get().removeCallbacks(mCallbackRunnable);
                        mCallbackActivate = false;
                    }
                    // 错误码为 -1003 且是 https 地址时，改用 http 重新加载
                    if (what == -1003 && mUrl != null && mUrl.contains("https")) {
                        try {
                            mUrl = mUrl.replace("https", "http");
                            mPlayer.reset();
                            mLoadedUrl = null;
                            mPlayer.setDataSource(mUrl);
                            mState = State.SOURCE_SET;
                            mPlayer.prepareAsync();
                            mLatestUrl = mUrl;
                        } catch (java.io.IOException e) {
                            mState = State.SOURCE_ERR;
                            doError(EkwMediaPlayer.this);
                        }
                    } else {
                        try {
                            // An IllegalStateException from reset is swallowed so the listener
                            // still reaches the rebuild check below.
                            if (mState != State.IDLE) {
                                mPlayer.reset();
                                mState = State.IDLE;
                                mLatestUrl = null;
                                mLoadedUrl = null;
                            }
                        } catch (IllegalStateException e) {
                        }
                        // 附加码为 -1011 时，重建该地址的播放器
                        if (extra == -1011) {
                            // releasePlayers removes this wrapper as well and appends a new one
                            // for the same URL, so this object is no longer in the pool
                            // afterwards.
                            mContainer.releasePlayers(EkwMediaPlayer.this);
                            mLoadedUrl = null;
                        }
                    }
                    // Returning false makes MediaPlayer also call the completion listener. After a
                    // reset or reload the state is IDLE or SOURCE_SET, below SEEK_END, so that
                    // listener then does nothing.
                    return false;
                }
            });

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    mLoadedUrl = mUrl;
                    // A pause that arrived during loading is kept: the player stays paused and
                    // neither seeks nor starts. Example: an offset of 5000 on a 3000 ms clip is
                    // reset to 0 and playback starts at once, while an offset of 1000 seeks first
                    // and mCompeleteCb starts playback.
                    if (mState != State.PAUSED) {
                        mState = State.PREPARED;
                        int duration = mPlayer.getDuration();
                        if (duration < 0 || mOffsetMs > duration) {
                            mOffsetMs = 0;
                        }
                        if (mOffsetMs > 0) {
                            mPlayer.seekTo(mOffsetMs);
                            if (mState != State.PAUSED) {
                                mState = State.SEEKING;
                            }
                            mPlayer.setOnSeekCompleteListener(mCompeleteCb);
                        } else if (mState != State.PAUSED) {
                            mState = State.SEEK_END;
                            doStart(EkwMediaPlayer.this);
                        }
                    }
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    // Looping players never end here, and a completion before any start, with the
                    // state below SEEK_END, is ignored. An ended wrapper leaves the pool right
                    // after doEnd.
                    if (!mLoop && mState.ordinal() >= State.SEEK_END.ordinal()) {
                        doEnd(EkwMediaPlayer.this);
                        removeEkwMediaPlayer(EkwMediaPlayer.this);
                    }
                }
            });
        }

        /**
         * Shared by the prepared listener and by playWithOldPlayer's seek; a pause during the seek
         * keeps the player paused.
         */
        public MediaPlayer.OnSeekCompleteListener mCompeleteCb = new MediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(MediaPlayer player) {
                if (mState != State.PAUSED) {
                    mState = State.SEEK_END;
                    doStart(EkwMediaPlayer.this);
                }
            }
        };
    }
}
