/*
 * Wraps an IJK-based video view in a FrameLayout, together with a cover image, a controller bar
 * (play button, seek bar, time labels, screen switch), two back buttons, and download progress and
 * result views, all inflated into this view on construction. A page loads a file with
 * setVideoPath, then calls play to seek, start and, for a start..end range, schedule a stop. A
 * Handler loop ticking every 500 ms moves the seek bar, mutes inside the given time fragments and
 * resets near the end. Play and pause taps go through a PlayerCallback, which also hears
 * completion, error, full-screen and back events. Rotation is requested by the screen switch and
 * applied in onConfigurationChanged by resizing this view and the video view; the Handler, the
 * Timer, currentPosition and the mute latch are shared by these paths, and release ends them all.
 */
package com.lanvifen.intelligence.teachers.customview.player;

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

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.TimeFragment;
import com.lanvifen.intelligence.teachers.utils.MediaUtilsAnother;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.MediaUtils;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.widget.player.CircleProgressBarTutor;
import com.lanvifen.intelligence.teachers.widget.player.CustomVVIJK;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CustomVVP extends FrameLayout {
    private final static String TAG = "CustomVVP";

    private CustomVVIJK videoView;
    private ImageView coverImage;//视频封面view
    private CircleProgressBarTutor downloadProgressBar;//下载进度
    private ImageView downloadResultImage;//下载结果
    private ImageView backImage, backImage2;//返回按钮
    private RelativeLayout controllerLayout;//控制布局
    private TextView titleText;//标题view
    private ImageView playImage;//开始、暂停按钮
    private TextView currentTimeText, totalTimeText;//播放时间view
    private SeekBar seekBar;//播放进度条
    private ImageView screenSwitchImage;//全屏、正常切换按钮
    private PlayerCallback playerCallback;//自定义按钮点击回调接口

    private View rootView;//整个布局view
    private Activity activity;//宿主Activity

    /**
     * Milliseconds read from the file's metadata, also used as the seek bar maximum. Values of 30
     * or less, which include getVideoDuration's fallback, switch off the near-end check in the
     * tick.
     */
    private int videoDuration;//视频时长
    /**
     * Written by the tick, by getCurrentPlayTime and by pausePlayback; restorePosition seeks back
     * to it.
     */
    private int currentPosition = 0;//视频当前播放位置
    /**
     * At most one Timer is held: scheduleHide replaces it, and pausePlayback and cancelHideTimer
     * drop it.
     */
    private Timer hideTimer;//定时停止播放
    protected MediaUtils progressHelper;//播放计时器
    protected MediaUtilsAnother audioHelper;//正常模式音频播放对象
    /**
     * Only sets the first back button once; showController later hides it, and hideController and
     * startPlayback show it again unless imgBack2Hidden is true.
     */
    public void setImgBackVisible(boolean visiable) {
        if (visiable) {
            backImage.setVisibility(View.VISIBLE);
        }else {
            backImage.setVisibility(GONE);
        }
    }
    public void setCover(boolean cover) {
        if (coverImage != null) {
            coverImage.setVisibility(cover ? VISIBLE : GONE);
        }
    }
    /**
     * When true, besides hiding backImage2, it stops hideController and startPlayback from making
     * backImage visible.
     */
    boolean imgBack2Hidden = false;
    public void setImgBack2Hide(boolean imgBack2Hidden) {
        this.imgBack2Hidden = imgBack2Hidden;
        if (imgBack2Hidden) {
            backImage2.setVisibility(View.GONE);
        }else {
            backImage2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page's answer to the player's controls, built from the page and its player. The play
     * button only asks for play or pause (see togglePlayPause), so this starts or pauses the
     * player; a page overrides what it handles itself, such as back.
     */
    public static class PlayerCallback {
        protected final Activity activity;
        protected final CustomVVP player;

        public PlayerCallback(Activity activity, CustomVVP player) {
            this.activity = activity;
            this.player = player;
        }

        public void onEnterFullScreen() {
        }

        public void onExitFullScreen() {
        }

        public void onPlay() {
            player.startPlayback();
        }

        public void onPause() {
            player.pausePlayback();
        }

        public void onPlay2() {
        }

        public void onError2() {
        }

        public void onBack() {
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * A null argument is ignored, so any earlier callback stays. With no callback set, the play
     * button does nothing, because togglePlayPause only calls the callback.
     */
    public void setPlayerCallback(PlayerCallback pc) {
        if (pc != null) {
            playerCallback = pc;
        }
    }

    private IMediaPlayer.OnCompletionListener completionListener;//播放完毕监听
    private IMediaPlayer.OnErrorListener errorListener;//播放异常监听
    /**
     * Created lazily by getVideoDuration, reused for every later path, and released and cleared by
     * release.
     */
    private MediaMetadataRetriever metadataRetriever;

    public CustomVVP(Context context) {
        super(context);
        initPlayer(context);
    }

    public CustomVVP(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    public CustomVVP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer(context);
    }
    /**
     * The context is cast to Activity, so building this view from any other context throws a
     * ClassCastException. A failure to load the native libraries is only logged, so construction
     * goes on. findViews must run first because the other two steps use its views, and
     * initListeners must run before bindClickListeners, which hands completionListener and
     * errorListener to the video view; swapped, it would register nulls.
     */
    private void initPlayer(Context context) {
        this.activity = (Activity) context;
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable e) {
            Log.e(TAG, "loadLibraries error——>" + e.toString());
        }
        findViews();
        initListeners();
        bindClickListeners();
    }
    /**
     * Millisecond ranges handed in by play; on each tick, a position strictly between a fragment's
     * start and end mutes the video until that end.
     */
    private List<TimeFragment> timeFragments = null;
    /**
     * A latch that is false while a fragment mute is pending, so later ticks inside the same
     * fragment do not mute again or post more unmutes. play and startPlayback set it back to true.
     */
    boolean audioEnabled = true;
    /**
     * Field initializers run right after super() and before the constructor body, so this handler
     * already exists when initPlayer hands it to MediaUtils. Message 1 is the 500 ms
     * progress tick and message 2 hides the controller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The tick copies the position into the time label and the seek bar;
                    // setProgress reports fromUser false, so SeekListener does not seek back.
                    currentPosition = videoView.getCurrentPosition();
                    setTimeText(currentTimeText, currentPosition);
                    seekBar.setProgress(currentPosition);
                    // With a fragment of 2000..5000 and a tick at 2300, the video is muted and an
                    // unmute is posted 2700 ms later. The latch is tested again inside the loop
                    // because the first match clears it, so at most one fragment can mute per
                    // tick.
                    if (audioEnabled && timeFragments != null && timeFragments.size() > 0) {
                        for (int i = 0; i < timeFragments.size(); i++) {
                            int start = timeFragments.get(i).getStart();
                            int end = timeFragments.get(i).getEnd();
                            if (audioEnabled && (currentPosition > start && currentPosition < end)) {
                                audioEnabled = false;
                                setSilence(true);
                                // The delay end - currentPosition is always positive here, since
                                // currentPosition < end was just checked.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The unmute only happens while a tick is still queued,
                                        // meaning playback is still running. After a pause or
                                        // reset, the latch stays false until playback starts again.
                                        if(handler.hasMessages(1)){
                                            audioEnabled = true;
                                            setSilence(false);
                                        }else{
                                            return;
                                        }
                                    }
                                }, end - currentPosition);
                            }
                        }
                    }
                    /**播放完毕currentposition小于duration,示范播放完毕处理*/
                    if (videoDuration > 30 && Math.abs(videoDuration - currentPosition) < 1000) {
                        resetPlayer();
                        if (playerCallback != null) {
                            playerCallback.onPlay2();
                        }
                        break;
                    }
                    // The loop lives only as long as this re-post. pausePlayback, resetPlayer,
                    // release and a seek bar drag remove message 1 to end it.
                    handler.sendEmptyMessageDelayed(1, 500);
                    break;
                // Posted by showController 3000 ms after the controls appear.
                case 2:
                    hideController();
                    break;
            }
        }
    };

    /**
     * Plays whatever setVideoPath loaded; path is only checked to exist as a local file, and when
     * it does not, nothing happens, including the audio. With start 1000 and end 6000 the audio
     * starts at 1000, the video seeks to 1000, starts, and a stop is scheduled. With start -1
     * there is neither a seek nor a scheduled stop. fragments may be null, which turns off muting.
     */
    public void play(String path, int start, int end,String audio,List<TimeFragment> fragments){
        if (videoView == null || !isFileExists(path)) return;
        if(audio!=null){
            audioHelper.playDataSource(audio,start);
        }
        coverImage.setVisibility(GONE);
        if(videoView.isPlaying()){
            pausePlayback();
        }
        if(start>=0){
            videoView.seekTo(start);
        }
        timeFragments = fragments;
        audioEnabled = true;
        startPlayback();
        scheduleHide(start, end);
    }
    /**
     * Timer.cancel drops any task that has not yet run; clearing the field lets scheduleHide
     * create a fresh Timer.
     */
    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    private void scheduleHide(final int start, int end){
        // A stop is scheduled only when start is 0 or more and end is greater than start. Each
        // call first cancels any Timer still held, then creates a new one.
        cancelHideTimer();
        if(start>=0 && end>start){
            try {
                hideTimer = new Timer();
                // The task runs on the Timer's own thread and posts stopAll to the UI thread. With
                // start 1000 and end 6000, everything stops 5000 ms of wall time after the call,
                // whatever seeking happens in between.
                hideTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopAll();
                            }
                        });
                    }
                }, end - start);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only while the cover is hidden, so a cover that is already showing keeps its image. The
     * thumbnail is scaled to 300 px high while keeping its aspect ratio, for example 1280x720
     * becomes 533x300 after integer division. A null thumbnail still shows the cover, with no
     * image.
     */
    public void setVideoCoverByThumbnailUtils(String videoPath) {
        if (coverImage != null & coverImage.getVisibility() == GONE) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 300 * bitmap.getWidth() / bitmap.getHeight(), 300, true);
            }
            coverImage.setVisibility(VISIBLE);
            coverImage.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置播放slider可视
     */
    public void setControlsEnabled(boolean Seekbarvisiable,
                                   boolean ibtn_play_v,
                                   boolean ibtn_screen_v,
                                   boolean ivdot,
                                   boolean tvtime) {
        // The first flag enables or disables dragging rather than hiding the seek bar; the fourth
        // removes the thumb drawable when false, and the last one controls the title text.
        seekBar.setEnabled(Seekbarvisiable);
        playImage.setVisibility(ibtn_play_v?VISIBLE:GONE);
        screenSwitchImage.setVisibility(ibtn_screen_v?VISIBLE:GONE);
        seekBar.setThumb(ivdot?getResources().getDrawable(R.drawable.biz_video_progress_thumb):null);
        titleText.setVisibility(tvtime?VISIBLE:GONE);
    }
    /**
     * Null or empty paths return false. Any other string is tested as a file on the local file
     * system, so play accepts only existing local files.
     */
    public boolean isFileExists(String path){
        if (TextUtils.isEmpty(path))return false;
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns the metadata duration in milliseconds. 30 is returned only when an exception is
     * thrown, for example by a null path at startsWith or by a source the retriever cannot open. A
     * path starting with "http" uses the overload that takes a header map, here empty; any other
     * path is opened directly.
     */
    public int getVideoDuration(String path) {
        int duration = 30;
        try {
            if (metadataRetriever == null) {
                metadataRetriever = new MediaMetadataRetriever();
            }
            if(path.startsWith("http")){
                Map<String, String> headers = new HashMap<String, String>();
                metadataRetriever.setDataSource(path, headers);
            } else {
                metadataRetriever.setDataSource(path);
            }
            String durStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing or non-numeric duration string goes through parseIntOrDefault with 0 as
            // its second argument, so it does not reach the catch block.
            duration = PushUtils.parseIntOrDefault(durStr,0);
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    private void findViews() {
        // Inflating with this as the parent attaches the layout to this FrameLayout and returns
        // it, so rootView is the player itself.
        rootView = View.inflate(activity, R.layout.custom_videoview_ijk, this);
        videoView = (CustomVVIJK) rootView.findViewById(R.id.vv_player);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);
        downloadProgressBar = (CircleProgressBarTutor) rootView.findViewById(R.id.progressbar_download);
        downloadResultImage = (ImageView) rootView.findViewById(R.id.iv_download_result);
        backImage = (ImageView) rootView.findViewById(R.id.iv_back);
        backImage2 = (ImageView) rootView.findViewById(R.id.iv_back2);
        controllerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_controller);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        playImage = (ImageView) rootView.findViewById(R.id.iv_play);
        currentTimeText = (TextView) rootView.findViewById(R.id.tv_current_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_total_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.sb_play);
        screenSwitchImage = (ImageView) rootView.findViewById(R.id.iv_screen_switch);
        progressHelper = new MediaUtils(handler, activity);
        audioHelper = new MediaUtilsAnother(activity);
    }

    private void initListeners() {
        // A natural end shows the cover again, rewinds to 0 and tells the page through onPlay2.
        completionListener = new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                resetPlayer();
                if(playerCallback != null ) {
                    playerCallback.onPlay2();
                }
            }
        };

        // Errors get the same reset and report onError2. Returning true reports the error as
        // handled.
        errorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                resetPlayer();
                if(playerCallback != null ) {
                    playerCallback.onError2();
                }
                return true;
            }
        };
    }

    private void bindClickListeners() {
        //播放、暂停按钮
        playImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        //返回按钮
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        //返回按钮
        backImage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        //横竖屏切换
        screenSwitchImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchScreen();
            }
        });
        //播放进度拖拽
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        //点击视频，切换控制栏显示
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (downloadResultImage.getVisibility() == VISIBLE) {
                            downloadResultImage.setVisibility(GONE);
                        }
                        toggleController();
                        break;
                }
                return true;
            }
        });
        /**状态监听*/
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
    }

    private boolean specialWidthEnabled = false;
    /**
     * Both values are fixed when the view is created; when enabled, portrait layout takes
     * specialWidth instead of the screen width.
     */
    private int specialWidth = DeviceUtils.screenWidth;

    /**
     * 设置视频路径
     */
    public void setVideoPath(String videoSource) {
        try {
            if (videoSource != null && !videoSource.equals("")) {
                setVideoCoverByThumbnailUtils(videoSource);
                videoDuration = getVideoDuration(videoSource);
                seekBar.setMax(videoDuration);
                setTimeText(currentTimeText, 0);
                setTimeText(totalTimeText, videoDuration);
                videoView.setVideoPath(videoSource);
            } else {
                LogUtils.logError(TAG, "视频是空的-->");
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "setVideoPath——>e=" + e.toString());
        }
    }

    public void setAudioSource(String audioSource) {
        if(!ListUtils.isEmpty(audioSource)){
            audioHelper.setDataSource(audioSource);
        }
    }

    /**
     * Both orientations report onBack; the orientation is read from the Activity's current
     * configuration.
     */
    public void onBackClick() {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (playerCallback != null) {
                playerCallback.onBack();
            }
        } else {
            if (playerCallback != null) {
                playerCallback.onBack();
            }
        }
    }

    /**
     * During a drag the tick is stopped so it cannot move the thumb back, and it is restarted on
     * release. Starting a drag while paused starts the video directly, bypassing the callback, the
     * mute latch and the hide timer.
     */
    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the tick's own setProgress calls arrive with fromUser false
            // and are ignored here.
            if (fromUser) {
                if (coverImage.getVisibility() == VISIBLE) {
                    coverImage.setVisibility(GONE);
                }
                videoView.seekTo(progress);
                setTimeText(currentTimeText, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            if (!videoView.isPlaying()) {
                playImage.setImageResource(R.drawable.mp_pause);
                videoView.start();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts the tick immediately, so the labels and thumb follow the new position.
            handler.sendEmptyMessage(1);
        }
    }

    private void toggleController() {
        if (controllerLayout.getVisibility() == VISIBLE) {
            hideController();
        } else {
            showController();
        }
    }

    /**
     * Removing any pending message 2 keeps a later auto-hide from firing after this manual hide.
     * INVISIBLE keeps the controller's space in the layout.
     */
    public void hideController() {
            if (handler.hasMessages(2)) {
                handler.removeMessages(2);
            }
            controllerLayout.setVisibility(INVISIBLE);
            if (!imgBack2Hidden) {
                backImage.setVisibility(VISIBLE);
            }
    }

    /**
     * The first back button hides while the controls show, and the controls hide themselves after
     * 3000 ms.
     */
    private void showController() {
        controllerLayout.setVisibility(VISIBLE);
        backImage.setVisibility(GONE);

        handler.sendEmptyMessageDelayed(2, 3000);
    }

    /**
     * Chooses by the video view's current state, so with the default callback a tap while playing
     * pauses, and a tap while stopped calls startPlayback.
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            if (playerCallback != null) {
                playerCallback.onPause();
            }
        } else {
            if (playerCallback != null) {
                playerCallback.onPlay();
            }
        }
    }

    /**
     * Caches the position, which restorePosition later uses as its seek target.
     */
    public int getCurrentPlayTime() {
        if (videoView != null) {
            currentPosition = videoView.getCurrentPosition();
        }
        return currentPosition;
    }

    /**
     * Hides the cover and controller, lifts a fragment mute left from an earlier fragment, then
     * starts and queues a tick. It neither seeks nor schedules a stop; play does both.
     */
    public void startPlayback() {
        if (coverImage.getVisibility() == VISIBLE) {
            coverImage.setVisibility(GONE);
        }
        if (controllerLayout.getVisibility() == VISIBLE) {
            controllerLayout.setVisibility(INVISIBLE);
            if (!imgBack2Hidden) {
                backImage.setVisibility(VISIBLE);
            }
        }
        if (!audioEnabled) {
            audioEnabled = true;
            setSilence(false);
        }
        videoView.start();
        playImage.setImageResource(R.drawable.icon_mp_pause);
        handler.sendEmptyMessage(1);
    }

    /**
     * Does nothing unless the view can pause, so in that case a scheduled stop also stays.
     * Otherwise it drops the scheduled stop, so only another play call schedules a new one, saves
     * the position, and ends the tick. A pending fragment unmute then finds no queued tick and
     * leaves the sound muted.
     */
    public void pausePlayback() {
        if (videoView != null && videoView.canPause()) {
            videoView.pause();
            try{
                if (hideTimer != null) {
                    hideTimer.purge();
                    hideTimer.cancel();
                    hideTimer = null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
            // icon change is safe from either.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playImage.setImageResource(R.drawable.icon_play_video);
                }
            });
            getCurrentPlayTime();
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
        }
    }

    /**
     * Runs on the UI thread, also when scheduleHide's timer fires.
     */
    public void stopAll() {
        pausePlayback();
        if (progressHelper != null) {
            progressHelper.stop();
            progressHelper.pause();
        }
        if (audioHelper != null) {
            audioHelper.pause();
        }
    }

    /**
     * Seeks the video back to the saved position and resumes the two helpers, but does not call
     * start on the video view itself.
     */
    public void resumeAll() {
        restorePosition();
        if (progressHelper != null) {
            progressHelper.play();
        }
        if (audioHelper != null) {
            audioHelper.start();
        }
    }

    /**
     * The seek is skipped when the view reports it cannot seek forward. In landscape the immersive
     * flags are applied again.
     */
    public void restorePosition() {
        if (videoView.canSeekForward()) {
            videoView.seekTo(currentPosition);
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenUi();
        }
    }

    /**
     * Returns to the shown-before-playback state: cover visible, position 0, sound on, paused,
     * tick ended, helpers stopped. The audioEnabled latch is left as it is; startPlayback checks
     * it.
     */
    public void resetPlayer() {
        playImage.setImageResource(R.drawable.icon_play_video);
        coverImage.setVisibility(VISIBLE);
        if (videoView != null) {
            videoView.seekTo(0);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setSilence(false);
        setTimeText(currentTimeText, 0);
        videoView.pause();
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (progressHelper!=null) {
            progressHelper.stop();
        }
        if (audioHelper!=null) {
            audioHelper.stop();
        }
    }

    /**
     * 横竖屏切换
     */
    private void switchScreen() {
        LogUtils.logError(TAG, "switchScreen—screen—>orientation=" + getResources().getConfiguration().orientation);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (playerCallback != null) {
                playerCallback.onExitFullScreen();
            }
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            screenSwitchImage.setImageResource(R.drawable.full_screen_selector);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (playerCallback != null) {
                playerCallback.onEnterFullScreen();
            }
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            screenSwitchImage.setImageResource(R.drawable.btn_miniscreen_selector);
        }
    }

    /**隐藏导航栏状态栏*/
    private void setFullScreenUi() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY needs API 19, hence the KitKat check. With it, bars that
        // the user swipes in hide again on their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 退出全屏，还原状态栏
     */
    private void restoreSystemUi() {
        // Three Activity classes, matched by simple name, keep the layout flags from API 23
        // onward, so their content stays drawn under the bars, and return before the general path.
        // Every other Activity on KitKat or later has all flags cleared.
        View decorView = activity.getWindow().getDecorView();
        if (activity.getClass().getSimpleName().equals("HwMovieClipsAct") || activity.getClass().getSimpleName().equals("HwFunnyDubbingSubmitVideoAct") || activity.getClass().getSimpleName().equals("FunnyDubbingSubmitVideoAct")) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    //竖屏视频等比例缩小显示 width 屏幕宽 height屏幕高
    //横屏视频填充屏幕显示
    private void setVideoSize(int width, int height) {
        LogUtils.logError(TAG, "setVideoViewScale—screen—>width=" + width + "——>height=" + height);
        // getLayoutParams is null until this view is added to a parent, so this needs an attached
        // view. Both this view and the video view get the same size.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        layoutParams = videoView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * 屏幕旋转，重新排版界面
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the stored screen width and height are swapped before sizing. In portrait
        // the height is width * 9 / 16 with integer division, so a width of 1080 gives 607.
        int screenWidth = DeviceUtils.screenWidth;
        int screenHeight = DeviceUtils.screenHeight;
        int width = screenWidth, height = screenHeight;
        LogUtils.logError(TAG, "onConfigurationChanged—screen—>width=" + width + "——>height=" + height);
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenUi();
            setVideoSize(screenHeight, screenWidth);
            screenSwitchImage.setImageResource(R.drawable.btn_miniscreen_selector);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (specialWidthEnabled) {
                //使用指定宽度，按16:9计算高度
                width = specialWidth;
                height = width * 9 / 16;
                setVideoSize(width, height);
                LogUtils.logError(TAG, "onConfigurationChanged—screen—>isSpecialWidth=" + specialWidthEnabled + "——>SpecialWidth=" + specialWidth + "——>SpecialHeight=" + height);
            } else {
                //若是正常状态，按照竖屏的宽高比例映射
                width = screenWidth;
                height = width * 9 / 16;
                setVideoSize(width, height);
                LogUtils.logError(TAG, "onConfigurationChanged—screen—>isSpecialWidth=" + specialWidthEnabled + "——>width=" + width + "——>height=" + height);
            }
            screenSwitchImage.setImageResource(R.drawable.full_screen_selector);
            restoreSystemUi();
        }
    }

    /**
     * Hours appear only when nonzero: 3725000 ms gives 01:02:05, and 65000 ms gives 01:05.
     * Leftover milliseconds are dropped, not rounded.
     */
    private void setTimeText(TextView textView, int ms){
        int sec = ms / 1000;
        int hour = sec / 3600;
        int min = sec % 3600 / 60;
        sec = sec % 60;
        if(hour != 0){
            textView.setText(String.format("%02d:%02d:%02d",hour,min,sec));
        }else{
            textView.setText(String.format("%02d:%02d",min,sec));
        }
    }
    /**
     * Moves only the video and the current-time label; the seek bar follows on the next tick.
     */
    public void setSeekTo(int seekTo) {
        videoView.seekTo(seekTo);
        setTimeText(currentTimeText, seekTo);
    }

    //暂停时候的音量控制，还有播放时分段音量控制
    public void setSilence(boolean silence) {
        if (videoView != null) {
            try {
                if (silence) {
                    videoView.mute();
                } else {
                    videoView.unmute();
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, e.toString());
            }
        }
    }

    public void setProgressbarDownloadVisible(boolean vidible) {
        if (downloadProgressBar != null) {
            downloadProgressBar.setVisibility(vidible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置下载进度
     */
    public void setDownloadProgress(final float progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress((int) progress);
                }
            }
        });
    }

    public void setIvDownloadResultVisible(boolean vidible) {
        if (downloadResultImage != null) {
            downloadResultImage.setVisibility(vidible ? VISIBLE : GONE);
        }
    }

    /**
     * Frees the video view's player; the page calls this once, when it is destroyed.
     */
    public void release() {
        // Ending the tick, the timer and then every queued message also drops pending unmutes and
        // stopAll posts. Cancelling the timer before the queue is cleared keeps it from posting a
        // stop afterwards, unless its task is already running.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        cancelHideTimer();
        handler.removeCallbacksAndMessages(null);
        if (progressHelper != null) {
            progressHelper.stop();
        }
        if (audioHelper != null) {
            audioHelper.stop();
        }
        if (metadataRetriever != null) {
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so that a later getVideoDuration would create a fresh retriever instead of
            // using a released one.
            metadataRetriever = null;
        }
        videoView.release();
    }

    /**
     * Only picks the icon; setIvDownloadResultVisible shows it, and a tap on the video hides it.
     */
    public void setIvDownloadResultRes(boolean success) {
        downloadResultImage.setImageResource(success ? R.drawable.ic_dubbing_down_success : R.drawable.ic_dubbing_down_falure);
    }
}
