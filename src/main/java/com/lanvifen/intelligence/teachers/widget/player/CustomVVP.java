/*
 * Shows a video with an IjkVideoView, together with a cover image, download status, a back button
 * and a controls overlay. It can also play a separate audio track through MediaUtilsAnother and
 * mute the video during given time fragments. setVideoPath loads the source and reads its length
 * into the seek bar and time labels. playVideo then starts a segment, and a Handler loop drives
 * playback from there: message 1 is a 500 ms tick that updates the time, applies the mute windows
 * and finishes playback near the end, and message 2 hides the controls. The view never decides to
 * play or pause by itself. Play, pause, back, full-screen, completion and error events go to the
 * host through PlayerCallback.
 */
package com.lanvifen.intelligence.teachers.widget.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvifen.ekplayer.widget.media.IjkVideoView;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.TimeFragment;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.MediaUtils;
import com.lanvifen.intelligence.teachers.utils.MediaUtilsAnother;
import com.lanvifen.intelligence.teachers.utils.PushUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * All three constructors cast the Context to Activity, so the view must be created with an
 * Activity context or construction fails.
 */
public class CustomVVP extends FrameLayout {
    private Activity activity;
    private View rootView;
    private IjkVideoView videoView;
    private ImageView coverView;
    private CircleProgressBarTutor downloadProgressBar;
    private ImageView downloadResultView;
    private ImageView backButton;
    private ImageView backButton2;
    private RelativeLayout controlsLayout;
    private TextView titleView;
    private ImageView playButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressSeekBar;
    private ImageView screenSwitchButton;
    /**
     * Video length in ms from getVideoDuration. On a metadata failure it is 30, and the near-end
     * check in the tick only runs when it is above 30.
     */
    private int duration;
    /**
     * Last known position in ms. The tick, pausePlayback and getCurrentPlayTime update it, and
     * restorePlayback seeks back to it.
     */
    private int currentPosition = 0;
    protected MediaUtils progressReporter;
    protected MediaUtilsAnother mediaUtils;
    private PlayerCallback playerCallback;
    /**
     * The timer that stops a played segment. Its identity lets a pending task know whether it was
     * replaced or cancelled.
     */
    private Timer seekTimer;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    /**
     * Gate that lets only one mute window be active at a time. Entering a fragment clears it, and
     * the delayed runnable sets it again.
     */
    boolean audioAllowed = true;
    /**
     * Windows of video position, start and end in ms, during which the video's own sound is muted.
     */
    private List<TimeFragment> timeFragments = null;
    /**
     * The Handler has no explicit Looper, so it runs on the thread that builds the view, normally
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Playback tick: it copies the player position into the label and the seek bar,
                // then handles mute windows and the end of the video.
                case 1:
                    currentPosition = videoView.getCurrentPosition();
                    showTime(currentTimeView, currentPosition);
                    progressSeekBar.setProgress(currentPosition);
                    if (audioAllowed && timeFragments != null && timeFragments.size() > 0) {
                        for (int i = 0; i < timeFragments.size(); i++) {
                            int startTime = timeFragments.get(i).getStart();
                            int endTime = timeFragments.get(i).getEnd();
                            // Both bounds are strict. With a fragment of 2000–5000 and position
                            // 2500, sound is muted and an unmute is posted after 2500 ms. A
                            // fragment shorter than the 500 ms tick spacing can fall between two
                            // ticks and be missed.
                            if (audioAllowed && (currentPosition > startTime) && (currentPosition < endTime)) {
                                audioAllowed = false;
                                setSilence(true);
                                // The unmute delay counts real time from this tick, not video
                                // time, so pausing the video does not push it back.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unmutes and reopens the gate once the fragment is over.
                                        audioAllowed = true;
                                        setSilence(false);
                                    }
                                }, endTime - currentPosition);
                            }
                        }
                    }
                    // Treats playback as finished when less than a second remains. For example,
                    // duration 60000 and position 59200 leave 800. The player is reset,
                    // onCompletion fires, and the break skips rescheduling so the tick stops.
                    if (duration > 30 && Math.abs(duration - currentPosition) < 1000) {
                        resetPlayer();
                        if (playerCallback != null) {
                            playerCallback.onCompletion();
                        }
                        break;
                    }
                    // Reschedules itself every 500 ms. resetPlayer, pausePlayback and the seek bar
                    // stop the loop by removing message 1.
                    handler.sendEmptyMessageDelayed(1, 500);
                    break;
                // Sent 3000 ms after showControls to hide the overlay on its own.
                case 2:
                    hideControls();
                    break;
            }
        }
    };

    /**
     * 竖屏时是否隐藏小屏幕返回按钮
     */
    boolean imgBack2Hidden = false;
    /**
     * 竖屏时的特殊比例
     */
    private boolean specialWidthEnabled = false;
    /**
     * that special width
     */
    private int specialWidth = DeviceUtils.screenWidth;

    /**
     * Each constructor ends in initialize, which loads the native player and builds the views.
     */
    public CustomVVP(Context context) {
        super(context);
        initialize(context);
    }

    public CustomVVP(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomVVP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Does not start or pause the video itself. It only reports the wish to the callback, and the
     * host then calls startPlayback or pausePlayback.
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            if (playerCallback != null) playerCallback.onPause();
        } else {
            if (playerCallback != null) playerCallback.onPlay();
        }
    }

    /**
     * Applies the immersive system UI flags on API 19 and above. It is used in landscape and on
     * restore.
     */
    private void setImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    private void restoreSystemUi() {
        View decorView = activity.getWindow().getDecorView();
        // Activities are matched by simple class name. On API above 22 these get a separate flag
        // value, and all other activities clear the flags on API 19 and above.
        if (activity.getClass().getSimpleName().equals("HwMovieClipsAct")
                || activity.getClass().getSimpleName().equals("HwFunnyDubbingSubmitVideoAct")
                || activity.getClass().getSimpleName().equals("FunnyDubbingSubmitVideoAct")) {
            int Version = Build.VERSION.SDK_INT;
            if (Version > 22) {
                decorView.setSystemUiVisibility(1792);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * Gives this view and the inner video view the same size. It expects the view to already have
     * layout params.
     */
    private void setVideoViewSize(int width, int height) {
        LogUtils.logError("CustomVVP", "setVideoViewScale—screen—>width=" + width + "——>height=" + height);
        ViewGroup.LayoutParams customParams = getLayoutParams();
        customParams.width = width;
        customParams.height = height;
        setLayoutParams(customParams);
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = width;
        params.height = height;
        videoView.setLayoutParams(params);

    }

    /**
     * Each call queues another hide message. hideControls removes all of them at once.
     */
    private void showControls() {

        controlsLayout.setVisibility(VISIBLE);
        backButton.setVisibility(GONE);
        handler.sendEmptyMessageDelayed(2, 3000);
    }

    /**
     * Bound to ACTION_DOWN on the video, so every tap flips the overlay.
     */
    private void toggleControls() {
        // 控制器可见时隐藏，否则显示
        if (controlsLayout.getVisibility() == VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void switchScreen() {
        LogUtils.logError("CustomVVP", "switchScreen—screen—>orientation=" + this.getResources().getConfiguration().orientation);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (playerCallback != null) playerCallback.onExitFullScreen();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            screenSwitchButton.setImageResource(R.drawable.full_screen_selector);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (playerCallback != null) playerCallback.onEnterFullScreen();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            screenSwitchButton.setImageResource(R.drawable.btn_miniscreen_selector);
        }
    }

    //  视频控制进度显示
    private void showTime(TextView textView, int mm) {
        // Formats ms as mm:ss, or hh:mm:ss from one hour up. For example, 3725000 gives 3725 s,
        // shown as "01:02:05", and 65000 gives "01:05".
        String showTime;
        int seconds = mm / 1000;
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour != 0) {
            showTime = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            showTime = String.format("%02d:%02d", minute, second);
        }
        textView.setText(showTime);
    }

    /**
     * 静音或恢复视频声音
     *
     * @param isOpen true 时静音
     */
    private void setSilence(boolean isOpen) {
        // Volume is set to 0 or 1 on both channels.
        int videoSoundState = 1; // 1表示有声 ,0 表示无声
        if (isOpen) {
            videoSoundState = 0;
        }
        // Any exception from getting the player or setting the volume is logged and swallowed.
        try {
            IMediaPlayer mediaPlayer = videoView.getMediaPlayer();
            mediaPlayer.setVolume(videoSoundState, videoSoundState);
        } catch (Exception e) {
            LogUtils.logError("CustomVVP", e.toString());
        }
    }

    /**
     * Stops playback after end − start ms of real time. For example, 2000 and 7000 stop it 5000 ms
     * later. A negative start or an end not after start schedules nothing, so playback runs on.
     */
    private void scheduleStop(int start, int end) {
        if (start >= 0 && end > start) {
            try {
                // Only one stop timer is live; an earlier one is cancelled first.
                if (seekTimer != null) {
                    seekTimer.cancel();
                }
                final Timer timer = new Timer();
                seekTimer = timer;
                seekTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on a background thread, so the stop is posted to the UI
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the task if pausePlayback, resetPlayer or a newer
                                // scheduleStop replaced or cleared the timer in the meantime.
                                if (seekTimer == timer) {
                                    stopPlayback();
                                }
                            }
                        });
                    }
                }, end - start);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        // Inflates the layout into this FrameLayout, so all child lookups go through rootView.
        rootView = inflate(activity, R.layout.custom_videoview_ijk, this);
        videoView = (IjkVideoView) rootView.findViewById(R.id.vv_player);
        coverView = (ImageView) rootView.findViewById(R.id.iv_cover);
        downloadProgressBar = (CircleProgressBarTutor) rootView.findViewById(R.id.progressbar_download);
        downloadResultView = (ImageView) rootView.findViewById(R.id.iv_download_result);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        backButton2 = (ImageView) rootView.findViewById(R.id.iv_back2);
        controlsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_controller);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        playButton = (ImageView) rootView.findViewById(R.id.iv_play);
        currentTimeView = (TextView) rootView.findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) rootView.findViewById(R.id.tv_total_time);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.sb_play);
        screenSwitchButton = (ImageView) rootView.findViewById(R.id.iv_screen_switch);

        // The progress reporter gets the same Handler as the tick and auto-hide messages.
        progressReporter = new MediaUtils(handler, activity);
        mediaUtils = new MediaUtilsAnother(activity);
    }

    private void bindListeners() {

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        backButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        screenSwitchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchScreen();
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        // Returning true consumes every touch on the video. Only ACTION_DOWN acts: it dismisses
        // the download result icon and toggles the controls.
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (downloadResultView.getVisibility() == VISIBLE) {
                        downloadResultView.setVisibility(GONE);
                    }
                    toggleControls();
                }
                return true;
            }
        });
        // These fields are set by createPlayerListeners, which initialize calls just before this
        // method.
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
    }


    /**
     * 创建一些常用的播放器回调接口
     */
    private void createPlayerListeners() {
        // Natural completion ends the same way as the near-end check in the tick: reset, then
        // onCompletion.
        completionListener = new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                resetPlayer();
                if (playerCallback != null) {
                    playerCallback.onCompletion();
                }
            }
        };
        // Returning true marks the error as handled after the player is reset and the host is
        // told.
        errorListener = new IMediaPlayer.OnErrorListener() {
            /**
             * 播放出错时重置播放器并通知回调
             *
             * @return 返回 true 表示错误已处理
             */
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                resetPlayer();
                if (playerCallback != null) {
                    playerCallback.onError();
                }
                return true;
            }
        };
    }

    /**
     * Order matters: native libraries first, then the views, then the listener objects, then the
     * bindings that use both.
     */
    private void initialize(Context context) {
        activity = (Activity) context;
        // A failed native load is only logged, and building the view continues.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable e) {
            Log.e("CustomVVP", "loadLibraries error——>" + e.toString());
        }
        initViews();
        createPlayerListeners();
        bindListeners();
    }


    /**
     * method to check whether file exist
     *
     * @param file path of a file
     * @return true when file exist, otherwise false will be returned
     */
    public boolean fileExists(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        File f = new File(file);
        return f.exists();
    }

    /**
     * 重置player界面，
     */
    public void resetPlayer() {
        playButton.setImageResource(R.drawable.icon_play_video);
        coverView.setVisibility(VISIBLE);
        if (videoView != null) {
            // Rewinds to 0 and stops the tick, both audio helpers and a scheduled stop. The cover
            // is shown again over the first frame.
            videoView.seekTo(0);
        }
        if (progressSeekBar != null) {
            progressSeekBar.setProgress(0);
        }
        // Restores sound in case a mute fragment was active when the reset happened.
        setSilence(false);
        showTime(currentTimeView, 0);
        videoView.pause();
        // Stopping the tick here keeps it from moving the seek bar away from 0 again.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (progressReporter != null) progressReporter.stop();
        if (mediaUtils != null) mediaUtils.stop();
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer = null;
        }
    }

    /**
     * 暂停视频的播放
     */
    public void pausePlayback() {
        // Does nothing unless the player reports it can pause. It cancels the segment stop, saves
        // the position and stops the tick, but leaves the external audio helpers running.
        if (videoView != null && videoView.canPause()) {
            videoView.pause();
            try {
                if (seekTimer != null) {
                    seekTimer.purge();
                    seekTimer.cancel();
                    seekTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted to the UI thread so the button update is safe from any calling thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playButton.setImageResource(R.drawable.icon_play_video);
                }
            });
            // Saves the position so that onResume and restorePlayback can seek back to it.
            currentPosition = getCurrentPlayTime();
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Pauses the video first, then stops and pauses the progress reporter and pauses the
        // separate audio.
        pausePlayback();
        if (progressReporter != null) {
            progressReporter.stop();
            progressReporter.pause();
        }
        if (mediaUtils != null) mediaUtils.pause();
    }


    public void startPlayback() {
        // Hides the cover and controls, starts the video and kicks off the tick immediately. It
        // does not touch the separate audio track.
        if (coverView.getVisibility() == VISIBLE)
            coverView.setVisibility(GONE);
        if (controlsLayout.getVisibility() == VISIBLE) {
            controlsLayout.setVisibility(INVISIBLE);
            if (!imgBack2Hidden)
                backButton.setVisibility(VISIBLE);
        }
        videoView.start();
        playButton.setImageResource(R.drawable.icon_mp_pause);
        handler.sendEmptyMessage(1);
    }

    /**
     * 播放音视频设置
     *
     * @param vPath          视频地址
     * @param videoStartTime 视频开始时间
     * @param videoEndTime   视频结束时间
     * @param audioPath      音频地址
     * @param timeFragments  音频时间片段
     */
    public void playVideo(String vPath, int videoStartTime, int videoEndTime, String audioPath, List<TimeFragment> timeFragments) {
        // A missing or empty local file makes the whole call do nothing.
        if (videoView != null && fileExists(vPath)) {
            if (audioPath != null) {
                // The separate audio starts first, at videoStartTime, so it lines up with where
                // the video is about to seek.
                mediaUtils.playDataSource(audioPath, videoStartTime);
            }
            coverView.setVisibility(GONE);
            if (videoView.isPlaying()) {
                pausePlayback();
            }
            // A negative start skips the seek, and scheduleStop then ignores the range too.
            if (videoStartTime >= 0) {
                videoView.seekTo(videoStartTime);
            }
            CustomVVP.this.timeFragments = timeFragments;
            // Fresh fragments start with the mute gate open.
            audioAllowed = true;
            startPlayback();
            scheduleStop(videoStartTime, videoEndTime);
        }
    }

    public void onResume() {
        // Seeks back to the saved position and resumes both audio helpers. It does not start the
        // video itself.
        restorePlayback();
        if (progressReporter != null)
            progressReporter.play();
        if (mediaUtils != null)
            mediaUtils.start();
    }

    /**
     * 设置控制栏各部分是否可用与可见
     *
     * @param seekEnabled      进度条是否可拖动
     * @param showPlay         是否显示播放按钮
     * @param showScreenSwitch 是否显示全屏切换按钮
     * @param showThumb        是否显示进度条滑块
     * @param showTitle        是否显示标题
     */
    public void setControlsOptions(boolean seekEnabled, boolean showPlay, boolean showScreenSwitch, boolean showThumb, boolean showTitle) {
        // A null thumb removes the visible handle, and a disabled bar ignores dragging.
        progressSeekBar.setEnabled(seekEnabled);
        playButton.setVisibility(showPlay ? VISIBLE : GONE);
        screenSwitchButton.setVisibility(showScreenSwitch ? VISIBLE : GONE);
        progressSeekBar.setThumb(showThumb ? getResources().getDrawable(R.drawable.biz_video_progress_thumb) : null);
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
    }


    // 显示或隐藏封面
    public void setCover(boolean isShow) {
        if (coverView != null) {
            coverView.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * 设置下载进度
     *
     * @param progress float
     */
    public void setDownloadProgress(final float progress) {
        // Posted to the UI thread, so any thread may call it. The float is truncated, so 42.9
        // shows as 42.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress((int) progress);
                }
            }
        });
    }

    /**
     * 设置是否隐藏第二个返回按钮
     *
     * @param hide boolean
     */
    public void setImgBack2Hide(boolean hide) {
        // The flag also decides whether backButton comes back when the controls hide or playback
        // starts.
        imgBack2Hidden = hide;
        if (imgBack2Hidden) {
            backButton2.setVisibility(GONE);
        } else {
            backButton2.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置返回按钮的显示与隐藏
     *
     * @param visible boolean
     */
    public void setImgBackVisible(boolean visible) {
        if (visible) {
            backButton.setVisibility(VISIBLE);
        } else {
            backButton.setVisibility(GONE);
        }
    }

    /**
     * 设置下载成功与失败图片资源
     *
     * @param result boolean
     */
    public void setIvDownloadResultRes(boolean result) {
        downloadResultView.setImageResource(result ? R.drawable.ic_dubbing_down_success : R.drawable.ic_dubbing_down_falure);
    }

    /**
     * 设置下载失败或成功按钮的显示与隐藏
     *
     * @param visible boolean
     */
    public void setIvDownloadResultVisible(boolean visible) {
        if (downloadResultView != null) {
            downloadResultView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置对外的播放器事件
     */
    public void setPlayerCallback(PlayerCallback callback) {
        // A null callback is ignored, so an existing callback cannot be cleared through this
        // method.
        if (callback != null) {
            playerCallback = callback;
        }
    }

    /**
     * 设置下载进度条的显示与隐藏
     *
     * @param visible is Visiable
     */
    public void setProgressbarDownloadVisible(boolean visible) {
        if (downloadProgressBar != null) {
            downloadProgressBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 播放到某个位置
     */
    public void setSeekTo(int msec) {
        // Only the time label changes here. The seek bar catches up on the next tick, if the tick
        // is running.
        videoView.seekTo(msec);
        showTime(currentTimeView, msec);
    }

    /**
     * 设置具体的标题
     */
    public void setTitle(String videoTitle) {
        titleView.setText(videoTitle);
    }

    /**
     * 使用系统的方式获得视频封面
     */
    public void setVideoCoverByThumbnailUtils(String url) {
        // Only fetches a thumbnail while the cover is hidden, and always shows the cover
        // afterwards.
        if (coverView != null & coverView.getVisibility() == GONE) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                int with = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Scales to 300 px high and keeps the aspect ratio. For example, 640×360 becomes
                // 533×300 after integer division.
                with = with * 300 / height;
                bitmap = Bitmap.createScaledBitmap(bitmap, with, 300, true);
            }
            coverView.setVisibility(VISIBLE);
            coverView.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置视频地址
     */
    public void setVideoPath(String url) {
        try {
            // A null or empty URL only logs and leaves the previous source and duration in place.
            if (url == null || url.equals("")) {
                LogUtils.logError("CustomVVP", "视频是空的-->");
                return;
            }
            // 获得封面
            setVideoCoverByThumbnailUtils(url);
            // 获得视频总时长,赋值给进度条即视频控制seekbar进度条，以及赋值给总时间进度seektextview
            duration = getVideoDuration(url);
            progressSeekBar.setMax(duration);
            showTime(currentTimeView, 0);
            showTime(totalTimeView, duration);
            videoView.setVideoPath(url);
        } catch (Exception e) {
            LogUtils.logError("CustomVVP", "setVideoPath——>e=" + e.toString());
        }
    }


    /**
     * 获取视频时长
     *
     * @param url String
     * @return int
     */
    public int getVideoDuration(String url) {
        int totalDuration = 0;
        // A retriever is created for each call and released when the call finishes.
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            // URLs starting with http use the overload that takes a header map, here an empty one.
            // Anything else is treated as a local path.
            if (url.startsWith("http")) {
                metadataRetriever.setDataSource(url, new HashMap<>());
            } else {
                metadataRetriever.setDataSource(url);
            }
            // The metadata value is a ms string. An unparsable or missing value becomes 0.
            totalDuration = PushUtils.parseIntOrDefault(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception yields 30 instead, which the tick's duration > 30 test excludes.
            totalDuration = 30;
        } finally {
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return totalDuration;
    }


    /**
     * 获取视频进度
     *
     * @return 当前播放位置
     */
    public int getCurrentPlayTime() {
        if (videoView != null) {
            // Without a video view it returns the last stored position.
            currentPosition = videoView.getCurrentPosition();
        }
        return currentPosition;
    }

    /**
     * 恢复播放的视频
     */
    public void restorePlayback() {
        // Seeks only when the player reports it can seek forward. Landscape gets the immersive
        // flags again.
        if (videoView.canSeekForward()) {
            videoView.seekTo(currentPosition);
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setImmersiveMode();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the sizes stored in DeviceUtils, not the new configuration. Landscape passes them
        // swapped as width=height and height=width.
        int width = DeviceUtils.screenWidth;
        int height = DeviceUtils.screenHeight;
        LogUtils.logError("CustomVVP", "onConfigurationChanged—screen—>width=" + width + "——>height=" + height);
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setImmersiveMode();
            setVideoViewSize(height, width);
            screenSwitchButton.setImageResource(R.drawable.btn_miniscreen_selector);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (specialWidthEnabled) {
                // Portrait uses 16:9. For example, width 1080 gives a height of 1080*9/16 = 607
                // after truncation.
                setVideoViewSize(specialWidth, specialWidth * 9 / 16);
                LogUtils.logError("CustomVVP", "onConfigurationChanged—screen—>isSpecialWidth=" + specialWidthEnabled + "——>SpecialWidth=" + specialWidth + "——>SpecialHeight=" + specialWidth * 9 / 16);
            } else {
                setVideoViewSize(width, width * 9 / 16);
                LogUtils.logError("CustomVVP", "onConfigurationChanged—screen—>isSpecialWidth=" + specialWidthEnabled + "——>width=" + width + "——>height=" + width * 9 / 16);
            }
            screenSwitchButton.setImageResource(R.drawable.full_screen_selector);
            restoreSystemUi();
        }
    }

    public void handleBack() {
        // In either orientation it forwards to onBack. Without a callback, back does nothing.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (playerCallback != null) {
                playerCallback.onBack();
            }
        } else {
            if (playerCallback != null) {
                playerCallback.onBack();
            }
        }
    }

    public void setAudioSource(String localUrl) {
        // Skipped when ListUtils.isEmpty reports the path empty.
        if (!ListUtils.isEmpty(localUrl)) {
            mediaUtils.setDataSource(localUrl);
        }
    }

    /**
     * 隐藏控制按钮
     */
    public void hideControls() {
        // Clears every pending auto-hide message so that a stale one cannot act later.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        controlsLayout.setVisibility(INVISIBLE);
        // INVISIBLE keeps the overlay's space in the layout. The small back button comes back
        // unless setImgBack2Hide hid it.
        if (!imgBack2Hidden)
            backButton.setVisibility(VISIBLE);
    }

    /**
     * 对外的一些接口回调，类似于播放的状态变化监听器
     */
    public interface PlayerCallback {

        void onError();

        void onEnterFullScreen();

        /**
         * 播放
         */
        void onPlay();

        /**
         * 暂停
         */
        void onPause();

        void onExitFullScreen();

        void onCompletion();

        void onBack();
    }

    /**
     * 播放控制监听
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        //滚动时,应当暂停后台定时器
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the tick while the user drags so it cannot pull the thumb back to the playing
            // position. A paused video is started so the user sees frames while dragging.
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            if (!videoView.isPlaying()) {
                playButton.setImageResource(R.drawable.mp_pause);
                videoView.start();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //滚动完毕后,获取到绝对进度,应当给当前播放位置textview赋值,开启后台线程
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. The tick's own setProgress calls arrive with fromUser false
            // and so cannot cause a seek.
            if (fromUser) {
                if (coverView.getVisibility() == VISIBLE)
                    coverView.setVisibility(GONE);
                videoView.seekTo(progress);
                showTime(currentTimeView, progress);
            }
        }
    }
}
