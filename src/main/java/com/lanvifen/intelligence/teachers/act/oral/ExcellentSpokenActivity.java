/*
 * Shows a teacher's list of spoken answers, grouped under header rows, and lets the teacher play,
 * delete or recommend them. The data comes either as a JSON string in the launching intent or from
 * a POST request, and bindSpokenEntity flattens it into the shared sections list that
 * SpokenSectionAdapter renders. Tapping an "audio" row plays that answer's sentence clips one
 * after another through TimedAudioPlayer. Tapping any other row downloads missing media, composes
 * an audio track on a worker thread through ComposeManager, and opens LocalPlayVideoActivity once
 * ActivityHandler receives message 1001. Deletions are tracked against initialSectionCount, and
 * back navigation uses that count to decide whether to ask before leaving.
 */
package com.lanvifen.intelligence.teachers.act.oral;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.act.adapter.SpokenSectionAdapter;
import com.lanvifen.intelligence.teachers.act.webpage.LocalPlayVideoActivity;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.entity.AudioFragment;
import com.lanvifen.intelligence.teachers.entity.EventBean.EventRecOral;
import com.lanvifen.intelligence.teachers.entity.OralBean;
import com.lanvifen.intelligence.teachers.entity.SpokenEntity;
import com.lanvifen.intelligence.teachers.entity.SpokenEntityAdapterSection;
import com.lanvifen.intelligence.teachers.entity.TimeFragment;
import com.lanvifen.intelligence.teachers.http.NetWorkUtil;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.FileUtils2;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.TimedAudioPlayer;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.UrlParamUtils;
import com.lanvifen.intelligence.teachers.widget.dialog.DownloadDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.HintDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.lanvifen.intelligence.teachers.widget.pop.SmartPopupWindow;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.zhuge.DialogClickListener;
import com.zhuge.ComposeManager;
import com.zhuge.Constants;
import com.zhuge.ZhugeAnalytics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 优秀口语
 */
public class ExcellentSpokenActivity extends NetWorkAct {
    private static final String TAG = "ExcellentSpokenActivity";
    private final Activity mContext = this;

    //toolbar
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView titleText;
    private View dividerView;
    /**
     * Remembers the last app bar state, so the icon and divider updates in the offset listener run
     * once per transition into EXPANDED or COLLAPSED, not on every scroll pixel.
     */
    private CollapsingToolbarLayoutState collapseState;
    //banner
    private TextView classText;
    private TextView exerciseText;
    //adapter
    private RecyclerView recyclerView;
    private SpokenSectionAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RelativeLayout recommendLayout;
    private RelativeLayout signLayout;
    private TextView recommendText;
    //列表数据
    private List<SpokenEntityAdapterSection> sections;
    /**
     * -1 means nothing is selected. Otherwise it is an index into sections, and selectedSection is
     * expected to be the element at that index.
     */
    private int selectedPosition = -1;
    private SpokenEntityAdapterSection selectedSection;
    //最初的子项数目，返回时用于判断是否有删除
    private int initialSectionCount = 0;
    //实体
    private SpokenEntity spokenEntity;
    /**
     * Created anew by prepareAndPlay for each playback, and also lazily by the download onStart
     * callback if it is still null.
     */
    private DownloadDialog loadingDialog;
    //引导提示
    private ImageView tipsImage;
    private FrameLayout tipsFrame;
    private View closeTipsView;
    private View footerView;
    private TwoBtnDialog confirmDialog;
    //原始素材的地址
    private String videoUrl, videoBgUrl;
    /**
     * Local copy of videoUrl under Constants.DOWNLOAD_PATH, named by the URL's file name. It is
     * passed to the player as "url".
     */
    private String composedVideoPath;
    /**
     * Local copy of videoBgUrl. It is the input track that composeRunnable hands to
     * ComposeManager.
     */
    private String videoBgPath;
    //合成拼接的地址
    private String audioPath;
    /**
     * A single Intent built in setupData and reused for every direct playback. Its extras are
     * overwritten each time playLocalComposed starts the player.
     */
    private Intent playIntent;
    /**
     * Forwarded unchanged to RecOralActivity. When no entity string is supplied, it is also parsed
     * to build the detail request.
     */
    private String openViewJson;
    /**
     * Groups as parsed from the entity. collectOralResults refills their answer lists from the
     * current sections.
     */
    private List<OralBean> oralList;
    //合成用的音频片段
    private List<AudioFragment> audioFragments;
    //需要下载的文件
    private ArrayList<String> downloadList;
    //合成的具体时间戳
    private ArrayList<TimeFragment> timeFragments;
    /**
     * Sentence clip URLs of the audio row now playing, indexed by playIndex.
     */
    private String[] audioUrls;
    private TimedAudioPlayer audioPlayer;
    /**
     * Zero-based index into audioUrls. The row shows the one-based value playIndex + 1.
     */
    private int playIndex = 0;
    /**
     * Set while sequential clip playback should continue. The onReset callback moves to the next
     * clip only while this is true.
     */
    private boolean audioPlaying = false;
    //入口来源
    private String formSource = "";
    //播放还是编辑
    private boolean displayMode = true;
    //上报用的任务类型
    private String taskType = "";
    //是否首次进入、是否需要显示推荐提示
    private boolean firstIn = true;
    /**
     * Mirrors the persisted "needShowTips" flag. It is cleared for good once the user closes the
     * tips or taps recommend.
     */
    private boolean showTips = true;
    /**
     * Two-second countdown created in setupData. When it ends it swaps the first guide image for
     * the tips frame.
     */
    private CountDownTimer guideTimer;
    /**
     * The only value set in this class is "play". The download and compose completion paths launch
     * the player only when it equals "play".
     */
    private String playAction;
    /**
     * Vertical offset for the delete popup. showPopupAt sets it from its argument, then
     * resolvePopupPosition replaces it with 12dp for the above-the-view layout.
     */
    private int popupOffset;
    /**
     * Replaced with a freshly built window by showPopupLayout on every long press.
     */
    private SmartPopupWindow popupWindow;
    // 长按的下标
    private int longPressPosition;
    /**
     * ActivityHandler built on the main thread in setupData. It is passed to ComposeManager, so
     * compose results are handled on the main thread.
     */
    private Handler handler2;

    /**
     * Coming from RecOralActivity, back reopens that page and finishes this one. Otherwise it
     * finishes directly when the row count matches the first load, and shows confirmDialog when
     * rows were deleted. Only the count is compared: for example, 5 rows at load and 3 after two
     * deletions prompts the dialog.
     */
    private void handleBackAction() {
        if (formSource.equals("RecOralActivity")) {
            startRecOralActivity(true);
        } else {
            if (sections.size() == initialSectionCount) {
                finish();
            } else {
                confirmDialog.show();
            }
        }
    }

    /**
     * 合成的区间数据
     */
    private void buildAudioFragments() {
        // selectedPosition must point at an answer row, because a header row's object cannot be
        // cast to StuAnsBean.
        OralBean.StuAnsBean stuAnsBean = (OralBean.StuAnsBean) sections.get(selectedPosition).getObject();
        List<OralBean.StuAnsBean.SentenceBean> sentenceBeans = stuAnsBean.getSentence();
        // When there are no sentences, audioFragments and timeFragments are not rebuilt and keep
        // whatever they held before.
        if (sentenceBeans != null && sentenceBeans.size() != 0) {
            audioFragments = new ArrayList<>();
            timeFragments = new ArrayList<>();
            // Same formula as in collectDownloadList, so the existence check and the compose
            // output agree on one path. For example, answer id "42" with a background file name
            // "bg.mp4" gives DOWNLOAD_PATH + "42bg.mp4", and ".mp3" is then appended.
            audioPath = Constants.DOWNLOAD_PATH + stuAnsBean.getId() + UrlParamUtils.getFileName(videoBgUrl);
            if (!audioPath.endsWith(".mp3")) {
                audioPath += ".mp3";
            }
            for (int i = 0; i < sentenceBeans.size(); i++) {
                OralBean.StuAnsBean.SentenceBean sentenceBean = sentenceBeans.get(i);
                // Clips are referenced by their file name under DOWNLOAD_PATH, which is exactly
                // where collectDownloadList checks for and startDownload saves them.
                String url = Constants.DOWNLOAD_PATH + UrlParamUtils.getFileName(sentenceBean.getAudioUrl());
                int start = PushUtils.parseIntOrDefault(sentenceBean.getStart(), 0);
                int duration = PushUtils.parseIntOrDefault(sentenceBean.getDuration(), 0);
                AudioFragment audioFragment = new AudioFragment(url, start, duration);
                audioFragments.add(audioFragment);
                // The window ends at start plus duration, in the sentence data's own units. For
                // example, start 1200 and duration 800 give 1200 to 2000. These windows go to the
                // player as "times".
                TimeFragment timeFragment = new TimeFragment(start, start + duration);
                timeFragments.add(timeFragment);
            }
        }
    }

    /**
     * 收集需要下载的文件列表
     */
    private void collectDownloadList() {
        // Relies on videoUrl and videoBgUrl already being taken from the selected row, as
        // prepareAndPlay does just before calling it. It also sets audioPath, composedVideoPath
        // and videoBgPath for the later steps.
        downloadList = new ArrayList<>();
        OralBean.StuAnsBean stuAnsBean = (OralBean.StuAnsBean) sections.get(selectedPosition).getObject();
        audioPath = Constants.DOWNLOAD_PATH + stuAnsBean.getId() + UrlParamUtils.getFileName(videoBgUrl);
        if (!audioPath.endsWith(".mp3")) {
            audioPath += ".mp3";
        }
        composedVideoPath = Constants.DOWNLOAD_PATH + UrlParamUtils.getFileName(videoUrl);
        videoBgPath = Constants.DOWNLOAD_PATH + UrlParamUtils.getFileName(videoBgUrl);
        // Only files missing under Constants.DOWNLOAD_PATH are queued. An empty list means playback can start without
        // downloading.
        if (!FileUtils2.fileExists(composedVideoPath)) {
            downloadList.add(videoUrl);
        }
        if (!FileUtils2.fileExists(videoBgPath)) {
            downloadList.add(videoBgUrl);
        }
        List<OralBean.StuAnsBean.SentenceBean> sentenceBeans = stuAnsBean.getSentence();
        if (sentenceBeans.size() != 0) {
            for (int i = 0; i < sentenceBeans.size(); i++) {
                OralBean.StuAnsBean.SentenceBean sentenceBean = sentenceBeans.get(i);
                // A clip is queued by its full URL, but its presence is tested by the local file
                // name that buildAudioFragments later points the composer at.
                if (!FileUtils2.fileExists(Constants.DOWNLOAD_PATH + UrlParamUtils.getFileName(sentenceBean.getAudioUrl()))) {
                    downloadList.add(sentenceBean.getAudioUrl());
                }
            }
        }
    }

    /**
     * Picks the popup layout and reports where it should sit. The usable height is the screen
     * minus 48dp. The left variants apply when the view starts within 139dp of the left edge and
     * isTop is true. The above-the-view layout is used when less than 81dp remains below the view.
     * At density 3 with a 2000px screen: 2000 - 144 = 1856, and a view at y 1700 leaves 156 < 243,
     * so the result is a TOP variant with a 36px offset.
     */
    private String resolvePopupPosition(View view, boolean isTop) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int mViewHeight = DeviceUtils.screenHeight - DensityUtils.dpToPx(this, 48.0F);
        int mHeight = mViewHeight - location[1];
        if (location[0] < DensityUtils.dpToPx(this, 139.0F) && isTop) {
            if (mHeight < DensityUtils.dpToPx(this, 81.0F)) {
                showPopupLayout(R.layout.layout_recommend_sign_top_pop);
                popupOffset = DensityUtils.dpToPx(this, 12.0F);
                return "LEFT_TOP";
            } else {
                showPopupLayout(R.layout.layout_recommend_sign_popup);
                return "LEFT_BELOW";
            }
        } else {
            if (mHeight < DensityUtils.dpToPx(this, 81.0F)) {
                showPopupLayout(R.layout.layout_recommend_sign_top_pop);
                popupOffset = DensityUtils.dpToPx(this, 12.0F);
                return "RIGHT_TOP";
            } else {
                showPopupLayout(R.layout.layout_recommend_sign_popup);
                return "RIGHT_BELOW";
            }
        }
    }

    /**
     * popupOffset is assigned before resolvePopupPosition because that call may overwrite it.
     * resolvePopupPosition also builds popupWindow, which the switch then shows. TOP labels pass
     * the offset positive, BELOW labels pass it negated, and the horizontal shift is -300 for
     * right-side labels and 300 for left-side ones.
     */
    private void showPopupAt(View view, boolean isTop, int x) {
        popupOffset = x;
        String action = resolvePopupPosition(view, isTop);
        switch (action) {
            case "RIGHT_TOP":
                popupWindow.showRelativeTo(view, 1, 4, -300, popupOffset);
                break;
            case "RIGHT_BELOW":
                popupWindow.showRelativeTo(view, 2, 4, -300, -popupOffset);
                break;
            case "LEFT_TOP":
                popupWindow.showRelativeTo(view, 1, 3, 300, popupOffset);
                break;
            case "LEFT_BELOW":
                popupWindow.showRelativeTo(view, 2, 3, 300, -popupOffset);
                break;
        }
    }

    private void bindListeners() {
        //appbar收缩监听
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float mMagicNumber;
                //根据滑动比例计算标题透明度
                mMagicNumber = 1.0F - Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange());
                titleText.setAlpha(1.0f - mMagicNumber);
                //verticalOffset==0完全展开状态
                if (verticalOffset == 0) {
                    if (collapseState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapseState = CollapsingToolbarLayoutState.EXPANDED;
                        toolbar.setNavigationIcon(R.mipmap.back_white_normal);
                        titleText.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (collapseState != CollapsingToolbarLayoutState.COLLAPSED) {
                        collapseState = CollapsingToolbarLayoutState.COLLAPSED;
                        dividerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    //中间状态
                    titleText.setVisibility(View.VISIBLE);
                    toolbar.setNavigationIcon(R.drawable.back_normal);
                    collapseState = CollapsingToolbarLayoutState.INTERNEDIATE;
                    dividerView.setVisibility(View.GONE);
                }
            }
        });
        //推荐按钮的
        recommendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsFrame.setVisibility(View.GONE);
                //是否需要显示推荐的帮助按钮
                if (showTips) {
                    showTips = false;
                    // setupData reads this key back with a default of true, so once it is set to
                    // false the tips stay hidden in later sessions.
                    SpUtils.setPushFileBoolean(getApplicationContext(), "needShowTips", false);
                }
                // Stops any clip that is still playing before leaving for the recommend page.
                stopCurrentAudio();
                startRecOralActivity(false);
                // trackEvent reads spokenEntity's id, so the event is skipped while no entity is
                // loaded.
                if (spokenEntity != null) {
                    trackEvent("teacher_goodworksList_pageClick", "推荐");
                }
            }
        });
        //关闭提示的
        closeTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsFrame.setVisibility(View.GONE);
                if (showTips) {
                    showTips = false;
                    SpUtils.setPushFileBoolean(getApplicationContext(), "needShowTips", false);
                }
            }
        });
        //列表项点击
        adapter.setListener(new SpokenSectionAdapter.SpokenItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps on header rows are ignored entirely.
                if (!sections.get(position).isHeader()) {
                    // 如果，点击当前播放 并且 播放模式
                    if (position == selectedPosition && selectedSection.getType().equals("audio")) {
                        if (selectedSection.isPlaying()) {
                            selectedSection.setPlaying(false);
                            audioPlayer.pause();
                            audioPlaying = false;
                        } else {
                            selectedSection.setPlaying(true);
                            audioPlayer.resume();
                            audioPlaying = true;
                        }
                        adapter.notifyItemChanged(selectedPosition);
                    } else {
                        // 点击的不是当前项，先重置之前选中的项
                        if (selectedPosition != -1) {
                            if (selectedSection.getType().equals("audio")) {
                                audioPlayer.pause();
                                audioPlaying = false;
                            }
                            selectedSection = sections.get(selectedPosition);
                            selectedSection.setSelected(false);
                            selectedSection.setPlaying(false);
                            adapter.notifyItemChanged(selectedPosition);
                        }
                        selectedPosition = position;
                        selectedSection = sections.get(selectedPosition);
                        selectedSection.setSelected(true);
                        selectedSection.setPlaying(true);
                        adapter.notifyItemChanged(selectedPosition);
                        //判断类型需要播放的是视频还是音频
                        if (selectedSection.getType().equals("audio")) {
                            playAudioAt(selectedPosition);
                        } else {
                            prepareAndPlay();
                        }
                    }
                    // Logged for every answer-row tap, including pause and resume.
                    trackEvent("teacher_goodworksList_pageClick", "播放");
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // 已推荐的不能删除
                if (!spokenEntity.is_pub()) {
                    longPressPosition = position;
                    showPopupAt(view, true, DensityUtils.dpToPx(ExcellentSpokenActivity.this, 14.0F));
                }
            }
        });
        // Shown by handleBackAction after deletions. Confirm opens RecOralActivity without
        // finishing this page; cancel finishes.
        confirmDialog = new TwoBtnDialog(this);
        confirmDialog.setContent(getResources().getString(R.string.spoken_reminder));
        confirmDialog.setConfirmText(getResources().getString(R.string.recommend_go));
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                startRecOralActivity(false);
            }
        });
        confirmDialog.setCancelText(getResources().getString(R.string.close_anything));
        confirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * audioIndex  为当前触发音频的
     *
     * @param audioIndex
     */
    private void playAudioAt(int audioIndex) {
        // Fills audioUrls from the row's sentences and marks the row's progress as 1 of N before
        // starting the first clip. Later clips are chained from the player's onReset callback
        // through playNextAudio. An empty sentence list starts nothing.
        playIndex = 0;
        List<OralBean.StuAnsBean.SentenceBean> sentenceBeans = ((OralBean.StuAnsBean) sections.get(audioIndex).getObject()).getSentence();
        if (sentenceBeans.size() != 0) {
            audioUrls = new String[sentenceBeans.size()];
            sections.get(audioIndex).setMax(audioUrls.length);
            sections.get(audioIndex).setCurrentPlayPosition(1);
            for (int i = 0; i < sentenceBeans.size(); i++) {
                audioUrls[i] = sentenceBeans.get(i).getAudioUrl();
            }
            audioPlayer.prepare(audioUrls[0], 0, false);
            audioPlayer.resume();
            audioPlaying = true;
        }
    }

    /**
     * 下一个
     */
    private void playNextAudio() {
        // Example with 3 clips: playIndex goes 0→1 (shows 2), then 1→2 (shows 3), then reaches 3 ≥
        // 3. At that point the row is cleared, the selection is reset to -1 and playIndex returns
        // to 0.
        playIndex++;
        if (selectedPosition != -1) {
            adapter.notifyItemChanged(selectedPosition);
            //播放完成
            if (playIndex >= audioUrls.length) {
                sections.get(selectedPosition).setPlaying(false);
                sections.get(selectedPosition).setSelected(false);
                playIndex = 0;
                selectedPosition = -1;
                selectedSection = null;
            } else {
                sections.get(selectedPosition).setCurrentPlayPosition(playIndex + 1);
                audioPlayer.prepare(audioUrls[playIndex], 0, false);
                audioPlayer.resume();
            }
        }
    }

    /**
     * @param needFinish 跳转后是否关闭当前页
     */
    private void startRecOralActivity(boolean needFinish) {
        if (spokenEntity != null) {
            // Java evaluates arguments left to right, so collectOralResults() rewrites
            // spokenEntity's groups before toJson2 serializes it. The passed JSON therefore
            // reflects deletions.
            RecOralActivity.startAct(ExcellentSpokenActivity.this, spokenEntity.getTarget(), spokenEntity.getTitle(), taskType, openViewJson, collectOralResults(), JsonUtils.toJson2(spokenEntity), needFinish);
            if (needFinish) {
                finish();
            }
        } else {
            ToastUtils.showCustomToast(mContext, "推荐列表为空~");
        }
    }

    private void stopCurrentAudio() {
        // Acts only while something is playing. A selected row that is paused keeps its selection
        // here.
        if (selectedSection != null && selectedSection.isPlaying()) {
            audioPlayer.stop();
            selectedSection.setPlaying(false);
            selectedSection.setSelected(false);
            adapter.notifyItemChanged(selectedPosition);
            selectedSection = null;
            selectedPosition = -1;
        }
    }

    /**
     * 准备并且播放
     */
    private void prepareAndPlay() {
        // Clearing downloadList first means a stale list from an earlier row cannot be used if
        // collection fails.
        downloadList = null;
        playAction = "play";
        videoUrl = sections.get(selectedPosition).getVideo();
        videoBgUrl = sections.get(selectedPosition).getVideoBg();
        collectDownloadList();
        // Called from the click listener on the main thread, where runOnUiThread runs the block
        // immediately. The new dialog is configured here but not yet shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = new DownloadDialog(ExcellentSpokenActivity.this);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                if (downloadList == null || downloadList.size() == 0) {
                    LogUtils.logError(TAG, "不需要下载-->");
                    playLocalComposed();
                } else {
                    LogUtils.logError(TAG, "需要下载-->" + downloadList.size());
                    checkNetworkAndDownload();
                }
            }
        });
    }

    /**
     * 本地有合成好的直接播放，否则先合成
     */
    private void playLocalComposed() {
        // The existence of the composed mp3 is the only signal that composition already ran for
        // this answer. If it exists, the time windows are rebuilt and the player starts at once.
        // If not, the dialog switches to state 4 and composition starts on a worker thread.
        if (FileUtils2.fileExists(audioPath)) {
            LogUtils.logError(TAG, "播放-->本地有合成的音频  data中视频+合成音频" + composedVideoPath);
            buildAudioFragments();
            playIntent.putExtra("url", composedVideoPath);
            playIntent.putExtra("audioUrl", audioPath);
            playIntent.putExtra("times", timeFragments);
            playIntent.putExtra("type", "compose");
            startActivity(playIntent);
            // When nothing had to be downloaded the dialog was never shown, so the dismiss depends
            // on isShowing.
            if (loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        } else {
            LogUtils.logError(TAG, "播放-->本地没有合成的音频 data中视频+合成音频");
            loadingDialog.showState(4);
            startComposeThread();
        }
    }

    private void deleteComposedAudio() {
        // Removing a failed output matters because playLocalComposed treats any file at audioPath
        // as a finished composition.
        File audioFile = new File(audioPath);
        if (audioFile.exists()) {
            audioFile.delete();
        }
    }

    /**
     * Runs its messages on the main thread's Looper. It returns early once the weak reference has
     * been cleared.
     */
    @SuppressLint("HandlerLeak")
    private class ActivityHandler extends Handler {
        WeakReference<ExcellentSpokenActivity> activityWeakReference;

        public ActivityHandler(ExcellentSpokenActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExcellentSpokenActivity activity = activityWeakReference.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case 1001:
                    // The boolean obj of message 1001 signals success. The player starts only if
                    // the output file is really there and the pending action is "play".
                    if ((boolean) msg.obj) {
                        if (FileUtils2.fileExists(audioPath) && "play".equals(playAction)) {
                            LogUtils.logError(TAG, "合成成功-->视频路径:" + composedVideoPath + "-->音频路径:" + audioPath);
                            loadingDialog.showState(3);
                            Intent intent = new Intent(mContext, LocalPlayVideoActivity.class);
                            intent.putExtra("url", composedVideoPath);
                            intent.putExtra("audioUrl", audioPath);
                            intent.putExtra("times", timeFragments);
                            intent.putExtra("type", "compose");
                            startActivity(intent);
                            if (loadingDialog.isShowing() && !isFinishing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } else {
                        // On failure the partial output is deleted, so the next tap recomposes,
                        // and the dialog switches to state 5 before closing.
                        deleteComposedAudio();
                        loadingDialog.showState(5);
                        if ("play".equals(playAction) && loadingDialog.isShowing() && !isFinishing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds the parameter map for the two known events and sends it to ZhugeAnalytics. Any other
     * event name is sent with an empty map. Both events read spokenEntity, and the page view also
     * reads its class info, so neither should fire before data is bound. pageSource is derived
     * from formSource, and any unknown value maps to the exercise-detail entry.
     */
    private void trackEvent(final String event, String operatorType) {
        HashMap<String, Object> map = new HashMap<>();
        switch (event) {
            case "teacher_goodworksList_pageView":
                map.put("taskType", taskType);
                map.put("haveShared", (spokenEntity.is_pub()) ? "是" : "否");
                map.put("classID", spokenEntity.getClassInfo().getId());
                map.put("taskID", spokenEntity.getId());
                if (formSource.equals("RecOralActivity")) {
                    map.put("pageSource", "推荐编辑页入口");
                } else if (formSource.equals("circle_index")) {
                    map.put("pageSource", "学习园地列表页入口");
                } else {
                    map.put("pageSource", "练习详情页入口");
                }
                break;
            case "teacher_goodworksList_pageClick":
                map.put("clickType", operatorType);
                if (formSource.equals("RecOralActivity")) {
                    map.put("pageSource", "推荐编辑页入口");
                } else if (formSource.equals("circle_index")) {
                    map.put("pageSource", "学习园地列表页入口");
                } else {
                    map.put("pageSource", "练习详情页入口");
                }
                map.put("taskType", taskType);
                map.put("taskID", spokenEntity.getId());
                break;
        }
        ZhugeAnalytics.trackWithParams(event, map);
    }

    /**
     * 读取启动参数
     */
    private void loadIntentData() {
        // Two entry paths. With a "spokenEntity" extra, the entity is bound directly and "isForm"
        // must be present, since equals is called on it. Without it, openViewJson is parsed and
        // the entity is fetched. Any exception on that path is only printed, leaving the list
        // empty.
        Intent intent = getIntent();
        String intentEntityString = intent.getStringExtra("spokenEntity");
        if (intentEntityString != null) {
            formSource = intent.getStringExtra("isForm");
            openViewJson = intent.getStringExtra("openViewJson");
            if (formSource.equals("RecOralActivity")) {
                recommendLayout.setVisibility(View.GONE);
            }
            bindSpokenEntity(intentEntityString);
        } else {
            try {
                openViewJson = getIntent().getStringExtra("openViewJson");
                EkwH5OpenViewData ekwH5OpenViewData = JsonUtils.parseObject(openViewJson, EkwH5OpenViewData.class);
                //展示模式隐藏推荐栏
                if (ekwH5OpenViewData.data.get("type").equals("display")) {
                    displayMode = false;
                    recommendLayout.setVisibility(View.GONE);
                }
                //练习详情入口 ： circle_id为空
                //列表入口 ： circle_id不为空
                if (!TextUtils.isEmpty(ekwH5OpenViewData.data.get("circle_id"))) {
                    formSource = "circle_index";
                } else {
                    formSource = "exercise_detail";
                }
                String uri = "https://mapi.school-app.example/teacher/circle/detail";
                // Names and values are paired by array index, so both arrays must keep the same
                // order. The response goes to requestCallback, which field initialization has
                // already set before onCreate runs.
                reqPostParams(uri, new String[]{"from_id", "sys", "classid", "circle_id", "param_term"},
                        new String[]{ekwH5OpenViewData.data.get("from_id"),
                                ekwH5OpenViewData.data.get("sys"),
                                ekwH5OpenViewData.data.get("classid"),
                                ekwH5OpenViewData.data.get("circle_id"),
                                ekwH5OpenViewData.data.get("param_term")}, 0, requestCallback, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failure shows the server message as a toast. Success feeds the raw response string into the
     * same binding path used for intent data.
     */
    private ReqCallback requestCallback = new ReqCallback() {
        @Override
        public void onReqFailure(int errCode, String message, int dialogCode) {
            ToastUtils.showCustomToast(mContext, message);
        }

        @Override
        public void onReqSuccess(String data, int dialogCode) {
            bindSpokenEntity(data);
        }
    };

    /**
     * Implemented by deleteListener and invoked from the popup's sign view with the long-pressed
     * row index.
     */
    public interface DeleteCallback {
        void onItemDelete(int position);
    }

    private DeleteCallback deleteListener = new DeleteCallback() {
        @Override
        public void onItemDelete(int position) {
            // Two rows means one header plus its single answer, which must be kept.
            if (sections.size() == 2) {
                ToastUtils.showCustomToast(ExcellentSpokenActivity.this, getResources().getString(R.string.at_least_retain));
            } else {
                if (selectedPosition == position) {
                    stopCurrentAudio();
                    // stopCurrentAudio resets the selection only while the row is playing. This
                    // second check covers a selected row that was paused, so the selection never
                    // points at a removed row.
                    if (selectedPosition == position) {
                        audioPlayer.stop();
                        audioPlaying = false;
                        selectedSection.setSelected(false);
                        selectedSection = null;
                        selectedPosition = -1;
                    }
                }
                int sizeBeforeDelete = sections.size();
                // When the answer is the only one in its group (preceded by a header and followed
                // by a header or the list end), the header goes too. The answer is removed first
                // so position - 1 still addresses the header. For example, in [H0, A, H1, B],
                // deleting index 3 leaves [H0, A].
                if (sections.get(position - 1).isHeader() && position + 1 == sections.size() || (sections.get(position - 1).isHeader() && sections.get(position + 1).isHeader())) {//该分组只剩这一项时连同标题一起删除
                    sections.remove(position);
                    sections.remove(position - 1);
                } else {
                    sections.remove(position);
                }
                if (selectedPosition > position) {
                    // Shifts the selection by the one or two rows actually removed. For example, a
                    // selection at 5 with a two-row deletion at 2 moves to 3.
                    selectedPosition -= sizeBeforeDelete - sections.size();
                }
                if (position == 1) {
                    sections.get(0).setPosition(0);
                }
                adapter.setList(sections);
            }
            // Logged even when the deletion was refused because of the one-row minimum.
            trackEvent("teacher_goodworksList_pageClick", "删除");
            popupWindow.dismiss();
            // The list height changed, so whether the app bar may collapse is re-evaluated.
            limitScroll();
        }
    };

    /**
     * Rebuilds the shared sections list in place: one header row per group, followed by its
     * answers. Each answer row carries its group id, media URLs and type, and the index it will
     * occupy. Parsing errors or an empty string skip the rebuild but still run limitScroll. A null
     * group list returns early without it.
     */
    private void bindSpokenEntity(String spokenEntityString) {
        if (!TextUtils.isEmpty(spokenEntityString)) {
            spokenEntity = JsonUtils.parseObject(spokenEntityString, SpokenEntity.class);
            if (spokenEntity != null) {
                if (spokenEntity.getOral() == null) {
                    ToastUtils.showCustomToast(mContext, "数据异常");
                    return;
                }
                oralList = spokenEntity.getOral();
                //已推荐时按钮置灰
                if (spokenEntity.is_pub()) {
                    // Once is_pub() is true, the recommend button is greyed, relabelled and made
                    // unclickable.
                    recommendText.setBackground(getResources().getDrawable(R.drawable.bg_recommend_gray));
                    recommendText.setText(getResources().getText(R.string.recommended));
                    recommendText.setClickable(false);
                }
                if (displayMode) {
                    recommendLayout.setVisibility(View.VISIBLE);
                }
                // Checked after the displayMode branch, so a RecOralActivity origin always hides
                // the bar.
                if (formSource.equals("RecOralActivity")) {
                    recommendLayout.setVisibility(View.GONE);
                }
                //adapter的数据初始化更新
                classText.setText(spokenEntity.getClassInfo().getName());
                exerciseText.setText(spokenEntity.getTitle());
                sections.clear();
                if (oralList != null && !oralList.isEmpty()) {
                    for (int i = 0; i < oralList.size(); i++) {
                        OralBean oralBean = oralList.get(i);
                        sections.add(new SpokenEntityAdapterSection(true, oralBean.getBiz_name(), sections.size()));
                        List<OralBean.StuAnsBean> stuAns = oralBean.getStu_ans();
                        String type = oralBean.getType();
                        for (int j = 0; j < stuAns.size(); j++) {
                            OralBean.StuAnsBean stuAnsBean = stuAns.get(j);
                            SpokenEntityAdapterSection spokenEntityAdapterSection = new SpokenEntityAdapterSection(stuAnsBean, oralBean.getId(), oralBean.getVideo(), oralBean.getVideoBg(), type, sections.size());
                            if (j == 0) {
                                spokenEntityAdapterSection.setFirst(true);
                            }
                            spokenEntityAdapterSection.setDisplay(displayMode);
                            sections.add(spokenEntityAdapterSection);
                        }
                    }
                }
                // Captured only while still 0, so rebinding from an EventRecOral keeps the first
                // load's count as the baseline for back navigation.
                if (initialSectionCount == 0) {
                    initialSectionCount = sections.size();
                }
                adapter.notifyDataSetChanged();
                updateGuideVisibility();
                //上报用的任务类型
                switch (spokenEntity.getSys()) {
                    case "cs":
                        taskType = "听说考试";
                        break;
                    case "hw":
                        taskType = "同步训练";
                        break;
                    case "train":
                        taskType = "拓展训练";
                        break;
                }
                // Sent after taskType is resolved, so the page view carries it.
                trackEvent("teacher_goodworksList_pageView", null);
            }
        }
        limitScroll();
    }

    /**
     * Runs only for entities whose is_pub() is false. On the very first visit, the first guide
     * image shows for two seconds, then guideTimer swaps in the tips frame, and the visit is
     * persisted. The !firstIn test comes before firstIn is cleared, so the frame is not shown
     * immediately on that first visit. Later binds show the frame directly while showTips is set.
     */
    private void updateGuideVisibility() {
        if (!spokenEntity.is_pub()) {
            if (!firstIn) {
                if (showTips) {
                    tipsFrame.setVisibility(View.VISIBLE);
                }
            }
            if (firstIn) {
                tipsImage.setVisibility(View.VISIBLE);
                SpUtils.setPushFileBoolean(getApplicationContext(), "isFirstIn", false);
                firstIn = false;
                guideTimer.start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setupData creates sections before initView hands it to the adapter,
        // bindListeners needs the adapter and views, and loadIntentData may bind data straight
        // into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_spoken);
        DeviceUtils.initScreen(mContext);
        setupData();//设置初始数据
        initView();
        bindListeners();//设置监听
        loadIntentData();
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void setupData() {
        sections = new ArrayList<>();
        firstIn = SpUtils.getPushFileBoolean(getApplicationContext(), "isFirstIn", true);
        showTips = SpUtils.getPushFileBoolean(getApplicationContext(), "needShowTips", true);
        // Only onFinish does work. The one-second tick is unused.
        guideTimer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                tipsImage.setVisibility(View.GONE);
                tipsFrame.setVisibility(View.VISIBLE);
            }
        };
        audioPlayer = new TimedAudioPlayer(0, new TimedAudioPlayer.PlayerCallback() {
            @Override
            public void onReset() {
                super.onReset();
                // Clips advance only while audioPlaying is set, so a pause does not move on to the
                // next clip.
                if (audioPlaying) {
                    playNextAudio();
                }
            }

            @Override
            public void onError3() {
                super.onError3();
                // A clip error skips to the next clip rather than stopping the sequence.
                playNextAudio();
                ToastUtils.showCustomToast(mContext, "音频参数异常");
            }

            @Override
            public void onDurationReady(String message) {
            }

            @Override
            public void onTimeUpdate(String message) {
            }
        });
        playIntent = new Intent(this, LocalPlayVideoActivity.class);
        handler2 = new ActivityHandler(this);
    }

    private void initView() {
        appBarLayout = findViewById(R.id.appBar);
        toolbar = findViewById(R.id.spoken_toolbar);
        // A single space keeps the toolbar's own title blank; the visible title is titleText.
        toolbar.setTitle(" ");
        toolbar.setNavigationIcon(R.mipmap.back_white_normal);
        titleText = findViewById(R.id.spoken_title);
        titleText.setText(getResources().getString(R.string.excellent_spoken));
        dividerView = findViewById(R.id.divider_title_bar);
        classText = findViewById(R.id.text_class);
        exerciseText = findViewById(R.id.text_exercise);
        recyclerView = findViewById(R.id.recyclerView);
        recommendLayout = findViewById(R.id.spoken_recommend);
        recommendText = findViewById(R.id.text_spoken_recommend);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same sections list object. That is why bindSpokenEntity clears
        // and refills it in place instead of replacing it.
        adapter = new SpokenSectionAdapter(R.layout.layout_spken_item, R.layout.layout_spoken, sections);
        // Inflated with the RecyclerView as parent only for layout params; false leaves attaching
        // to the adapter's footer.
        footerView = getLayoutInflater().inflate(R.layout.layout_spoken_footer, recyclerView, false);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        //引导提示
        tipsImage = findViewById(R.id.guide_spoken_tips1);
        tipsFrame = findViewById(R.id.guide_spoken_tips2);
        closeTipsView = findViewById(R.id.tips2_close);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        immersionBar = ImmersionBar.with(this);
        immersionBar.reset();
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.init();
    }

    /**
     * Inflates a new content view per long press and wires its sign view to delete the row stored
     * in longPressPosition. The built window replaces popupWindow.
     */
    private void showPopupLayout(int layoutID) {
        View contentView = LayoutInflater.from(this).inflate(layoutID, null);
        signLayout = contentView.findViewById(R.id.ll_sign);
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onItemDelete(longPressPosition);
                popupWindow.dismiss();
            }
        });
        SmartPopupWindow.Builder builder = SmartPopupWindow.Builder.create(this, contentView);
        builder.setBackgroundAlpha(1.0f);
        popupWindow = builder.build();
    }

    /**
     * Left empty; the status bar is configured at the end of initView instead.
     */
    @Override
    protected void initImmersionBar() {

    }

    @Override
    protected void applyImmersionBar() {

    }

    /**
     * Extra keys match what loadIntentData reads. The request code comes from RecOralActivity.
     */
    public static void startAct(Activity from, String isForm, String openViewJson, String spoken) {
        Intent intent = new Intent(from, ExcellentSpokenActivity.class);
        intent.putExtra("isForm", isForm);
        intent.putExtra("openViewJson", openViewJson);
        intent.putExtra("spokenEntity", spoken);
        from.startActivityForResult(intent, RecOralActivity.mOpenRecCode);
    }

    /**
     * Composes audioFragments over videoBgPath into audioPath. ActivityHandler handles the result
     * as message 1001.
     */
    Runnable composeRunnable = new Runnable() {
        @Override
        public void run() {
            // Fragments are rebuilt here on the worker thread, just before handler2 is passed to
            // ComposeManager.
            buildAudioFragments();
            ComposeManager.getInstance().composeAudio(audioFragments, videoBgPath, audioPath, false, handler2);
        }
    };

    /**
     * 子线程合成数据
     */
    private void startComposeThread() {
        // A new thread is started on each call.
        new Thread(composeRunnable).start();
    }

    private List<OralBean> collectOralResults() {
        // Only the list is copied. Clearing stu_ans below changes the same OralBean objects that
        // oralList holds.
        List<OralBean> oralBeanList = new ArrayList<>(this.oralList);
        for (int i = 0; i < oralBeanList.size(); i++) {
            oralBeanList.get(i).getStu_ans().clear();
            for (int j = 0; j < sections.size(); j++) {
                // An answer row joins a group when its bizId equals the group id. For example, a
                // group with answers a and b, after b is deleted, ends up holding only a.
                if (sections.get(j).getBizId().equals(oralBeanList.get(i).getId()) && !sections.get(j).isHeader()) {
                    oralBeanList.get(i).getStu_ans().add((OralBean.StuAnsBean) sections.get(j).getObject());
                }
            }
        }
        // Groups left without answers are dropped through the iterator, which allows removal
        // during the walk.
        Iterator<OralBean> iterator = oralBeanList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getStu_ans().size() == 0) {
                iterator.remove();
            }
        }
        spokenEntity.setOral(oralBeanList);
        return oralBeanList;
    }

    /**
     * 检查网络
     */
    private void checkNetworkAndDownload() {
        // With no connection the user gets a toast. Wi-Fi downloads at once, and mobile data asks
        // first. A connection that is neither does nothing.
        if (!NetWorkUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.no_net_hint));
            return;
        }
        if (NetWorkUtil.isWifiConnected(this)) {
            startDownload();
        } else if (NetWorkUtil.isMobileConnected(this)) {
            //检测是否wifi，非wifi提示
            HintDialog.Builder builder = new HintDialog.Builder(mContext);
            builder.setTitle(getResources().getString(R.string.dialog_title));
            builder.setContent(getResources().getString(R.string.dialog_no_net));
            builder.create(new DialogClickListener() {
                @Override
                public void onConfirm(View v, Dialog dia) {
                    startDownload();
                }

                @Override
                public void onCancel(View v, Dialog dia) {
                }
            }).show();
        }
    }

    /**
     * 批量下载素材
     */
    private void startDownload() {
        // Fetches every queued URL into Constants.DOWNLOAD_PATH, where collectDownloadList and
        // buildAudioFragments expect the files.
        requestClient.downloadBatch(downloadList, Constants.DOWNLOAD_PATH, new NetworkBatchFileCallBack() {
            @Override
            public void onFinished(int successCount, int filesCount, long totalSize) {
                LogUtils.logError(TAG, "下载结束-->");
                if (isFinishing()) {
                    return;
                }
                // Success requires at least as many completed files as were queued, with a null
                // list counting as 0. For "play", it then continues into playLocalComposed, which
                // composes if needed.
                if (successCount >= (downloadList == null ? 0 : downloadList.size())) {
                    loadingDialog.showState(0);
                    if ("play".equals(playAction)) {
                        playLocalComposed();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.showState(2);
                            loadingDialog.dismiss();
                        }
                    });

                }
            }

            @Override
            public void onFileSuccess(String url, String filePath, long totalSize) {
            }

            @Override
            public void onFileFailed(String url, int errCode, String errMsg, long totalSize) {
                LogUtils.logError(TAG, "下载失败了-->" + url + "-->失败信息:" + errMsg);
            }

            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                LogUtils.logError(TAG, "下载开始-->");
                if (loadingDialog == null) {
                    loadingDialog = new DownloadDialog(ExcellentSpokenActivity.this);
                }
            }

            @Override
            public void onLoading(final float progress) {
                if (isFinishing()) {
                    return;
                }
                LogUtils.logError(TAG, "下载中-->" + 100.0F * progress);

                // progress is scaled by 100 for display. For example, 0.35 shows as 35. The dialog
                // is first shown from here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.showState(1);
                        loadingDialog.setProgress(progress * 100);
                        loadingDialog.show();
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The player is released and cleared before the EventBus unregistration and the base
        // teardown.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch-down anywhere hides the first guide image, then the event is dispatched
        // normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tipsImage.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 不够一屏，限制滚动
     */
    public void limitScroll() {
        // Posting waits for layout so the measured heights are real. The space is the window minus
        // the app bar, the recommend bar when visible, and ImmersionBar.getStatusBarHeight(mContext). Example: 2000
        // - 600 - 150 - 80 = 1170.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int height = 0;
                        if (recommendLayout.getVisibility() == View.VISIBLE) {
                            height = DeviceUtils.windowHeight - appBarLayout.getHeight() - recommendLayout.getHeight() - ImmersionBar.getStatusBarHeight(mContext);
                        } else {
                            height = DeviceUtils.windowHeight - appBarLayout.getHeight() - ImmersionBar.getStatusBarHeight(mContext);
                        }
                        LogUtils.logError("AppBarLayout", "可滑动" + recyclerView.getHeight() + "=======" + DeviceUtils.screenHeight + "====" + height);
                        // When the list is taller than the space left, the app bar gets scroll,
                        // exit-until-collapsed and snap flags. Otherwise the flags are cleared so
                        // the bar stays expanded.
                        if (recyclerView.getHeight() > height) {
                            LogUtils.logError("AppBarLayout", "可滑动");
                            View mAppBarChildAt = appBarLayout.getChildAt(0);
                            AppBarLayout.LayoutParams mAppBarLayoutParams = (AppBarLayout.LayoutParams) mAppBarChildAt.getLayoutParams();
                            mAppBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                            mAppBarChildAt.setLayoutParams(mAppBarLayoutParams);
                        } else {
                            LogUtils.logError("AppBarLayout", "禁止滑动");
                            View mAppBarChildAt = appBarLayout.getChildAt(0);
                            AppBarLayout.LayoutParams mAppBarLayoutParams = (AppBarLayout.LayoutParams) mAppBarChildAt.getLayoutParams();
                            //取消滚动折叠
                            mAppBarLayoutParams.setScrollFlags(0);
                            mAppBarChildAt.setLayoutParams(mAppBarLayoutParams);
                        }
                    }
                });
            }
        });
    }

    /**
     * 接收推荐编辑页回传的数据并刷新
     *
     * @param eventRecOral 推荐编辑页的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRecOral eventRecOral) {
        // Rebinds from the "spokenEntity" extra of the event's intent, through the same path as
        // the initial load.
        String intentEntityString = eventRecOral.getIntent().getStringExtra("spokenEntity");
        bindSpokenEntity(intentEntityString);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so handleBackAction alone decides whether the page
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the playing flag and the player are paused. The selection stays, so a later tap on
        // the row resumes.
        if (selectedPosition != -1 && selectedSection.getType().equals("audio")) {
            if (selectedSection.isPlaying()) {
                selectedSection.setPlaying(false);
                audioPlayer.pause();
                audioPlaying = false;
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Used only by the app bar offset listener to avoid repeating state changes.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,      //展开
        COLLAPSED,      //折叠
        INTERNEDIATE      //中间状态
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up button follows the same back rules as the hardware key.
                handleBackAction();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
