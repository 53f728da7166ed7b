/*
 * Runs a dubbing web page that asks the app to play or share a dubbed video through two bridge
 * events, "localVideoPlay" and "shareDubbingVideo". After storage permission is granted, the
 * event's JSON is parsed into dubbingBean, and prepareDownloads lists the media files missing from
 * Constants.DOWNLOAD_PATH. checkNetAndDownload then fetches them, and openPlayer or uploadForShare
 * picks a path from what is on disk. If the sentence audio has not been composed yet, it is
 * composed on a worker thread and the result comes back through ActivityHandler as message 1001.
 * In share mode the audio is then muxed with the video into an MP4, uploaded with request code
 * 1024, and posted to the share endpoint with code 1025, whose reply drives startShare and a
 * callback to the page. The steps pass their work through shared fields (mode, dubbingBean, the
 * path fields, downloadList, loadingDialog), which loadPlayData or loadShareData must set before
 * anything later reads them.
 */
package com.lanvifen.intelligence.teachers.act.webpage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridgeListener;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenNetWebAct;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.entity.AudioFragment;
import com.lanvifen.intelligence.teachers.entity.CommonShareEntity;
import com.lanvifen.intelligence.teachers.entity.CompoundVideoBean;
import com.lanvifen.intelligence.teachers.entity.CompoundVideoBean.SentenceBean;
import com.lanvifen.intelligence.teachers.entity.TimeFragment;
import com.lanvifen.intelligence.teachers.http.NetWorkUtil;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.FileUtils2;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PermissionUtils;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.UrlParamUtils;
import com.lanvifen.intelligence.teachers.utils.muxer.EkwMp4MuxerRunnable;
import com.lanvifen.intelligence.teachers.widget.dialog.DownloadDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.HintDialog;
import com.zhuge.ComposeManager;
import com.zhuge.Constants;
import com.zhuge.DialogClickListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callback interfaces: web-page events come in through customizedLocalEvent,
 * storage permission results arrive as codes 3 and 4, and share-endpoint replies arrive as request
 * code 1025.
 */
public class DubbingWebViewActivity extends BaseLanvifenNetWebAct implements EkwJsBridgeListener, NetWorkAct.ReqCallback, PermissionUtils.PermissionCallback {

    /**
     * Rebuilt as a new non-cancelable dialog on each play or share request; every later stage
     * reports its progress through showState on this single instance.
     */
    private DownloadDialog loadingDialog;
    /**
     * Only the most recent event's payload is kept, so a second event that comes before the
     * permission result replaces the first one.
     */
    private String pendingData;//等待处理的数据
    /**
     * Set to "play" or "share" by the load methods; after a download or an audio compose, this
     * value decides whether the player opens or the muxer starts.
     */
    private String mode;
    /**
     * Remote URLs copied from dubbingBean by the load methods; prepareDownloads and openPlayer
     * turn each one into a local path under Constants.DOWNLOAD_PATH from its file name.
     */
    private String videoImgUrl;
    private String videoUrl;
    private String videoBgUrl;
    private String compoundAudioUrl;
    private String compoundVideoUrl;

    /**
     * Local copies of the original video and the background track; prepareDownloads sets them, and
     * the player and the muxer read them.
     */
    private String videoPath;
    private String bgPath;
    /**
     * Target file for audio composed on the device, named dubbingId + background file name +
     * ".mp3"; the same name is built in both buildFragments and prepareDownloads.
     */
    private String composedAudioPath;

    /**
     * One-shot task that switches the dialog to a timeout state; loadShareData creates it and
     * scheduleTimeout arms it on shareTimer.
     */
    private TimerTask timeoutTask;
    private Timer shareTimer;

    /**
     * Null after each load call until prepareDownloads fills it with URLs whose local files are
     * missing; deleteDownloadedFiles maps the same URLs back to local paths.
     */
    private ArrayList<String> downloadList;

    private CompoundVideoBean dubbingBean;

    /**
     * Filled by buildFragments with one entry per sentence, in sentence order; the audio list goes
     * to ComposeManager and the time list goes to the player as "times".
     */
    private List<AudioFragment> audioFragments;
    private ArrayList<TimeFragment> timeFragments;

    private Handler uiHandler;
    private Intent playIntent;
    /**
     * Local copy of the server-composed audio (compoundAudioUrl), not to be confused with
     * composedAudioPath, which holds audio composed on the device.
     */
    private String composeAudioPath;
    private String shareUrl;
    private String compoundVideoPath;
    /**
     * Path returned by the MP4 upload; onReqSuccess sends it back to the page when the data
     * carried no composed video URL.
     */
    private String uploadedVideoUrl;
    private String mp4Path;//mp4路径


    /**
     * Neither event does its work here: each stores the payload and requests storage permission
     * with its own code (3 for share, 4 for play), and onGranted continues the work. Every event,
     * handled or not, is still passed to the superclass, whose result is returned.
     */
    @Override
    public boolean customizedLocalEvent(String eventName, String eventData) {
        switch (eventName) {
            case "shareDubbingVideo":
                LogUtils.logDebug(logTag, "js分享分享-->" + eventData);
                pendingData = eventData;
                PermissionUtils.requestPermission(activity2, Manifest.permission.WRITE_EXTERNAL_STORAGE, this, 3, false);
                break;
            case "localVideoPlay":
                LogUtils.logDebug(logTag, "js播放视频-->" + eventData);
                pendingData = eventData;
                PermissionUtils.requestPermission(activity2, Manifest.permission.WRITE_EXTERNAL_STORAGE, this, 4, false);
                break;
        }
        return super.customizedLocalEvent(eventName, eventData);
    }

    /**
     * playIntent is created once and reused by openPlayer, so extras put into it for one play stay
     * on it for later plays unless the same key is put again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new ActivityHandler(this);
        playIntent = new Intent(this, LocalPlayVideoActivity.class);
    }

    /**
     * A dialog that is still showing is taken to mean work is in progress. Partial downloads and
     * local composed audio are deleted, the download is cancelled and the muxer is stopped.
     * Pending handler messages are removed so that a late compose result cannot touch the
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            deleteDownloadedFiles();
            deleteComposedAudio();
            netRequest.cancelDownload();
            EkwMp4MuxerRunnable.stopRecording();
            ToastUtils.showToast(this, "请求失败");
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Goes on with the event that asked for permission; if pendingData is empty, nothing happens.
     */
    @Override
    public void onGranted(int requestCode) {
        switch (requestCode) {
            case 3:
                if (!TextUtils.isEmpty(pendingData)) {
                    loadShareData(pendingData);
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(pendingData)) {
                    loadPlayData(pendingData);
                }
                break;
        }
    }

    @Override
    public void onDenied(int requestCode) {

    }

    /**
     * The muxer's callbacks may run off the main thread, so every dialog update is posted with
     * runOnUiThread.
     */
    EkwMp4MuxerRunnable.MuxerCallback muxerListener = new EkwMp4MuxerRunnable.MuxerCallback() {
        @Override
        public void onError(int errorCode) {
            //合成失败了
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.showState(5);
                    loadingDialog.dismiss();
                }
            });
        }

        @Override
        public void onFinish(String composedMp4) {
            LogUtils.logDebug(logTag, "上传  合成视频 成功-->");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.showState(3);
                }
            });
            // The finished MP4 is uploaded with request code 1024, the only code ossUploadCallback
            // reacts to.
            netRequest.uploadFile("https://common.service.example/getPass?", composedMp4, 3, 1024, ossUploadCallback);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageLoadStopped(String url) {
        super.onPageLoadStopped(url);
    }

    /**
     * Handles only request code 1025 (the share post). The reply must be JSON with a "url" field.
     * The share entity is built from dubbingBean plus that URL, and finished dubbings also report
     * their video URL back to the page. A JSON error is only printed.
     */
    @Override
    public void onReqSuccess(String result, int requestCode) {
        if (requestCode == 1025) {
            LogUtils.logDebug(logTag, "上传  获取oss返回的分享H5页面成功-->");
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("url")) {
                    String url = jsonObject.getString("url");
                    LogUtils.logDebug(logTag, "分享的url-->" + url);

                    shareEntity = new CommonShareEntity();
                    shareEntity.setType(dubbingBean.getType());
                    shareEntity.setTitle(dubbingBean.getTitle());
                    shareEntity.setUrl(url);
                    shareEntity.setImageURL(dubbingBean.getImageURL());
                    shareEntity.setDescript(dubbingBean.getDescript());
                    shareEntity.setCallBack(dubbingBean.getCallBack());

                    if (shareEntity != null) {
                        // Permission code 2 has no case in onGranted, so its result leads to
                        // nothing here; startShare runs in both branches.
                        if (ListUtils.isEmpty(shareEntity.getImageURL())) {
                            PermissionUtils.requestPermission(activity2, Manifest.permission.WRITE_EXTERNAL_STORAGE, this, 2, false);
                            startShare(activity2, shareEntity);
                        } else {
                            startShare(activity2, shareEntity);
                        }
                    }
                    // Prefers the composed video URL that came in the page data; otherwise it uses
                    // the URL returned by this session's upload.
                    if (dubbingBean.isDone()) {
                        //把合成视频地址回传给H5
                        Map<String, Object> map = new HashMap<>();
                        if (!TextUtils.isEmpty(dubbingBean.getCompoundVideo())) {
                            map.put("compoundVideoUrl", dubbingBean.getCompoundVideo());
                        } else {
                            map.put("compoundVideoUrl", uploadedVideoUrl);
                        }
                        LogUtils.logDebug("分享出的配音url-->", "" + map.get("compoundVideoUrl"));
                        String s = new JSONObject(map).toString();
                        // The reply goes to the callback name the page put in the data, as a JSON
                        // object with a single "compoundVideoUrl" key.
                        mWebView.send(dubbingBean.getDubbingCallBack(), s);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failure is only logged, so the dialog keeps whatever state it last had.
     */
    @Override
    public void onReqFailure(int errorCode, String errorMsg, int requestCode) {
        LogUtils.logDebug(logTag, "上传  获取oss返回的分享H5页面失败-->");
    }

    /**
     * Cancelling drops any armed timeout. The field is set to null because a cancelled Timer
     * cannot take new tasks, so downloadFiles and loadShareData create a new one before the next
     * schedule.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logDebug(logTag, "onStop-->");
        if (shareTimer != null) {
            shareTimer.cancel();
            shareTimer = null;
        }
    }


    /**
     * Upload callbacks for the muxed MP4; each handler that does work ignores request codes other
     * than 1024.
     */
    OSSFileUploadCallback ossUploadCallback = new OSSFileUploadCallback() {
        @Override
        public void onOssOrder(String orderId, int requestCode) {

        }

        @Override
        public void onStart(int requestCode) {
            LogUtils.logDebug(logTag, "上传 开始oss上传获取H5-->");
            System.currentTimeMillis();
        }

        @Override
        public void onSuccess(String localFile, String path, int requestCode, long time) {
            // After the upload, the dialog is closed and the uploaded path is posted to shareUrl
            // with code 1025, so onReqSuccess carries on with the share.
            if (requestCode == 1024) {
                LogUtils.logDebug(logTag, "上传 成功-->" + path);
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.showState(6);
                            if (loadingDialog.isShowing() && !isFinishing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    uploadedVideoUrl = path;
                    LogUtils.logDebug(logTag, "oss上传视频-->" + uploadedVideoUrl);


                    LogUtils.logDebug(logTag, "分享视频-->" + shareUrl);
                    // All three share posts send the same five keys; only the "audioUrl" value
                    // differs (the original video, the data's composed video, or this uploaded
                    // MP4).
                    reqPostParams(shareUrl, new String[]{"audioUrl", "dubbingId", "type", "videoImg", "videoName"},
                            new String[]{uploadedVideoUrl, dubbingBean.getDubbingId(), dubbingBean.getType(), dubbingBean.getVideoImg(), dubbingBean.getVideoName()},
                            1025, DubbingWebViewActivity.this, false);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String localFile, int statusCode, String filePath, int requestCode, long time) {
            if (requestCode == 1024) {
                LogUtils.logDebug(logTag, "上传 oss失败-->" + pendingData);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.showState(8);
                        loadingDialog.dismiss();
                    }
                });
            }
        }

        // The upload progress is passed on as is, while the download progress in downloadFiles is
        // multiplied by 100 first.
        @Override
        public void onLoading(final float progress, int requestCode) {
            if (requestCode == 1024) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.showState(7);
                        loadingDialog.setProgress(progress);
                    }
                });
            }
        }
    };

    /**
     * Runs on a new thread from startCompose. It builds the fragments, then composes them over the
     * background track into composedAudioPath, and ComposeManager is given uiHandler as its
     * handler.
     */
    Runnable composeRunnable = new Runnable() {
        @Override
        public void run() {
            buildFragments();
            // Refuses to write outside the download directory (for example, a dubbing id
            // containing "../" would resolve elsewhere). It posts the same 1001/FALSE message that
            // ActivityHandler treats as a failed compose.
            if (composedAudioPath != null && !isInDownloadDir(composedAudioPath)) {
                uiHandler.obtainMessage(1001, Boolean.FALSE).sendToTarget();
                return;
            }
            ComposeManager.getInstance().composeAudio(audioFragments, bgPath, composedAudioPath, false, uiHandler);
        }
    };

    /**
     * 判断路径是否位于下载目录内
     */
    private static boolean isInDownloadDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = new File(Constants.DOWNLOAD_PATH).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 开始合成音频
     * 在子线程中进行合成
     */
    private void startCompose() {
        new Thread(composeRunnable).start();
    }

    /**
     * 开始下载所需文件
     */
    private void downloadFiles() {
        //先下载
        netRequest.downloadBatch(downloadList, Constants.DOWNLOAD_PATH, new NetworkBatchFileCallBack() {
            @Override
            public void onFinished(int successCount, int totalCount, long time) {
                LogUtils.logDebug(logTag, "下载结束-->");
                if (isFinishing()) {
                    return;
                }
                // A negative difference means at least one file failed; for example, 4 listed and
                // 3 successful gives -1. With a null list the difference is successCount, which is
                // never below zero, so the flow goes on.
                int diff = successCount - ((downloadList == null) ? 0 : downloadList.size());
                if (diff < 0) {
                    // All listed files are deleted, including the ones that did succeed, so a
                    // retry downloads the whole set again.
                    deleteDownloadedFiles();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.showState(2);
                            loadingDialog.dismiss();
                        }
                    });

                } else {
                    loadingDialog.showState(0);
                    if ("play".equals(mode)) {
                        openPlayer();
                    } else if ("share".equals(mode)) {
                        // The timer is recreated if onStop cleared it, so that scheduleTimeout
                        // inside uploadForShare has a live timer to use.
                        if (shareTimer == null) {
                            shareTimer = new Timer();
                        }
                        uploadForShare();
                    }
                }
            }

            @Override
            public void onLoading(final float progress) {
                if (isFinishing()) {
                    return;
                }
                LogUtils.logDebug(logTag, "下载中-->" + 100 * progress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.showState(1);
                        loadingDialog.setProgress(progress * 100);
                        loadingDialog.show();
                    }
                });
            }

            @Override
            public void onFileSuccess(String localFile, String path, long time) {

            }


            @Override
            public void onFileFailed(String localFile, int statusCode, String filePath, long time) {
                LogUtils.logDebug(logTag, "下载失败了-->" + localFile + "-->失败信息:" + filePath);
            }

            // Creates a dialog only as a fallback; the load methods normally create one before any
            // download starts.
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                LogUtils.logDebug(logTag, "下载开始-->");
                if (loadingDialog == null) {
                    loadingDialog = new DownloadDialog(DubbingWebViewActivity.this);
                }
            }
        });
    }

    /**
     * With no connection, a toast is shown and nothing is downloaded. Wi-Fi downloads at once, and
     * mobile data asks for confirmation first. A connection that is neither Wi-Fi nor mobile does
     * nothing.
     */
    private void checkNetAndDownload() {
        if (!NetWorkUtil.isNetworkConnected(DubbingWebViewActivity.this)) {
            ToastUtils.showToast(DubbingWebViewActivity.this, getString(R.string.no_net_hint));
            return;
        }
        if (NetWorkUtil.isWifiConnected(DubbingWebViewActivity.this)) {
            downloadFiles();
        } else if (NetWorkUtil.isMobileConnected(DubbingWebViewActivity.this)) {
            final HintDialog.Builder builder = new HintDialog.Builder(activity2);
            builder.setTitle(getResources().getString(R.string.dialog_title));
            builder.setContent(getResources().getString(R.string.dialog_no_net));
            builder.create(new DialogClickListener() {
                @Override
                public void onConfirm(View v, Dialog dialog) {
                    downloadFiles();
                }

                @Override
                public void onCancel(View v, Dialog dialog) {

                }
            }).show();
        }
    }

    /**
     * 在合成前组装需要的参数列表
     */
    private void buildFragments() {
        CompoundVideoBean compoundVideoBean = dubbingBean;
        if (compoundVideoBean == null) {
            return;
        }
        List<SentenceBean> sentence = compoundVideoBean.getSentence();
        if (sentence == null || sentence.size() == 0) {
            return;
        }
        audioFragments = new ArrayList<>();
        timeFragments = new ArrayList<>();
        String fileName = UrlParamUtils.getFileName(videoBgUrl);
        // For example, dubbing id "42" and background file "bg.m4a" give "<download
        // dir>42bg.m4a.mp3".
        composedAudioPath = Constants.DOWNLOAD_PATH + dubbingBean.getDubbingId() + fileName;
        if (!composedAudioPath.endsWith(".mp3")) {
            composedAudioPath += ".mp3";
        }
        for (int i = 0; i < sentence.size(); i++) {
            SentenceBean sentenceBean = sentence.get(i);
            // Uses the same file-name mapping as prepareDownloads, so each fragment points at the
            // file that the download step saved.
            String url = Constants.DOWNLOAD_PATH + UrlParamUtils.getFileName(sentenceBean.getAudioUrl());
            // A missing or non-numeric start or duration becomes 0. The time range runs from start
            // to start + duration; for example, 1200 and 800 give 1200..2000.
            int start = PushUtils.parseIntOrDefault(sentenceBean.getStart(), 0);
            int duration = PushUtils.parseIntOrDefault(sentenceBean.getDuration(), 0);
            AudioFragment audioFragment = new AudioFragment(url, start, duration);
            audioFragments.add(audioFragment);
            TimeFragment timeFragment = new TimeFragment(start, start + duration);
            timeFragments.add(timeFragment);
        }
    }

    /**
     * 准备一些必须的文件
     */
    private void prepareDownloads() {
        downloadList = new ArrayList<>();
        String fileName = UrlParamUtils.getFileName(videoBgUrl);
        String path = Constants.DOWNLOAD_PATH;
        composedAudioPath = path + dubbingBean.getDubbingId() + fileName;
        if (!composedAudioPath.endsWith(".mp3")) {
            composedAudioPath += ".mp3";
        }
        composeAudioPath = path + UrlParamUtils.getFileName(compoundAudioUrl);
        compoundVideoPath = path + UrlParamUtils.getFileName(compoundVideoUrl);
        // In play mode, when the type is not "1" and the data carries a composed video URL, that
        // video is the only file needed; it is queued only if it is missing locally.
        if ("play".equals(mode)) {
            if (!FileUtils2.fileExists(compoundVideoPath) && !TextUtils.isEmpty(compoundVideoUrl) && !dubbingBean.getType().equals("1")) {
                //如果没有合成的视频
                LogUtils.logDebug(logTag, "下载compoundVideo-->");
                downloadList.add(compoundVideoUrl);
                return;
            } else if (FileUtils2.fileExists(compoundVideoPath) && !TextUtils.isEmpty(compoundVideoUrl) && !dubbingBean.getType().equals("1")) {
                return;//本地已存在就不下载
            }
        }
        // Otherwise every source that composing or muxing might use is queued when its file is
        // missing: the server-composed audio, the original video, the background track and each
        // sentence's audio.
        if (!FileUtils2.fileExists(composeAudioPath) && !TextUtils.isEmpty(compoundAudioUrl)) {
            //如果没有合成的音频
            downloadList.add(compoundAudioUrl);
        }
        //原视频
        videoPath = path + UrlParamUtils.getFileName(videoUrl);
        bgPath = path + UrlParamUtils.getFileName(videoBgUrl);
        String imgPath = path + UrlParamUtils.getFileName(videoImgUrl);
        if (!FileUtils2.fileExists(videoPath)) {
            //如果原视频文件被删除了
            downloadList.add(videoUrl);
        }
        if (!FileUtils2.fileExists(bgPath)) {
            //如果背景文件被删除了
            downloadList.add(videoBgUrl);
        }
        List<SentenceBean> list = dubbingBean.getSentence();
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                SentenceBean sentenceBean = list.get(i);

                String url = Constants.DOWNLOAD_PATH + UrlParamUtils.getFileName(sentenceBean.getAudioUrl());
                if (!FileUtils2.fileExists(url)) {
                    downloadList.add(sentenceBean.getAudioUrl());
                }
            }
        }
    }

    /**
     * 加载play的数据
     */
    private void loadPlayData(String data) {
        downloadList = null;
        this.mode = "play";
        dubbingBean = JsonUtils.parseJson(data, CompoundVideoBean.class);
        videoImgUrl = dubbingBean.getVideoImg();
        videoUrl = dubbingBean.getVideo();
        videoBgUrl = dubbingBean.getVideoBg();
        compoundAudioUrl = dubbingBean.getCompoundAudio();
        compoundVideoUrl = dubbingBean.getCompoundVideo();
        prepareDownloads();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = new DownloadDialog(DubbingWebViewActivity.this);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                if (downloadList == null || downloadList.size() == 0) {
                    LogUtils.logDebug(logTag, "不需要下载-->");
                    openPlayer();
                } else {
                    LogUtils.logDebug(logTag, "需要下载-->" + downloadList.size());
                    checkNetAndDownload();
                }
            }
        });
    }

    /**
     * Tries, in order: type "1" plays the original video; then a local copy of the data's composed
     * video; then the original video with the server-composed audio; then the original video with
     * audio composed earlier on the device. If none applies, the audio is composed first and
     * ActivityHandler finishes the play.
     */
    private void openPlayer() {
        if ("1".equals(dubbingBean.getType())) {
            LogUtils.logDebug(logTag, "播放原音-->");
            videoPath = Constants.DOWNLOAD_PATH + UrlParamUtils.getFileName(videoUrl);
            playIntent.putExtra("url", videoPath);
            playIntent.putExtra("type", "play");
            startActivity(playIntent);
            if (loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        } else if (!TextUtils.isEmpty(compoundVideoUrl) && FileUtils2.fileExists(compoundVideoPath)) {
            LogUtils.logDebug(logTag, "播放-->data获取的合成视频");
            playIntent.putExtra("url", compoundVideoPath);
            playIntent.putExtra("type", "play");
            startActivity(playIntent);
            if (loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        } else if (!TextUtils.isEmpty(compoundAudioUrl) && FileUtils2.fileExists(composeAudioPath)) {
            LogUtils.logDebug(logTag, "播放-->data中视频+合成音频");
            buildFragments();
            playIntent.putExtra("url", videoPath);
            playIntent.putExtra("audioUrl", composeAudioPath);
            // The "compose" type sends the video, the separate audio file and the per-sentence
            // time ranges built just above.
            playIntent.putExtra("times", timeFragments);
            playIntent.putExtra("type", "compose");
            startActivity(playIntent);
            if (loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        } else if (FileUtils2.fileExists(composedAudioPath)) {
            LogUtils.logDebug(logTag, "播放-->本地有合成的音频 " + " data中视频+合成音频" + videoPath);
            buildFragments();
            playIntent.putExtra("url", videoPath);
            playIntent.putExtra("audioUrl", composedAudioPath);
            playIntent.putExtra("times", timeFragments);
            playIntent.putExtra("type", "compose");
            startActivity(playIntent);
            if (loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        } else {
            LogUtils.logDebug(logTag, "播放-->本地没有合成的音频 data中视频+合成音频");
            loadingDialog.showState(4);
            startCompose();
        }

    }

    /**
     * 删除本地的合成音频
     */
    private void deleteComposedAudio() {
        File file = new File(composedAudioPath);
        if (file.exists() && isInDownloadDir(composedAudioPath)) {
            file.delete();
        }
    }

    /**
     * 删除下载文件集体
     */
    private void deleteDownloadedFiles() {
        if (downloadList == null || downloadList.size() == 0) {
            return;
        }
        for (int i = 0; i < downloadList.size(); i++) {
            String localPath = Constants.DOWNLOAD_PATH + UrlParamUtils.getFileName(downloadList.get(i));
            File file = new File(localPath);
            // The same directory check applies to each entry's local file before it is deleted.
            if (file.exists() && isInDownloadDir(localPath)) {
                file.delete();
            }
        }
    }

    /**
     * 启动超时计时
     */
    private void scheduleTimeout() {
        if (shareTimer != null && timeoutTask != null) {
            try {
                shareTimer.schedule(timeoutTask, 1000 * 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加分享功能
     */
    private void loadShareData(String data) {
        mode = "share";
        downloadList = null;
        if (shareTimer != null) {
            shareTimer.cancel();
        }
        shareTimer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread. It acts only while the dialog is still up, and it
                // moves the dialog update to the UI thread.
                if (loadingDialog.isShowing() && !isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.logDebug(logTag, "超时了-->");
                            loadingDialog.showState(9);
                        }
                    });
                }
            }
        };
        dubbingBean = JsonUtils.parseJson(data, CompoundVideoBean.class);
        // If the page sends no share host, the built-in endpoint is used.
        if (TextUtils.isEmpty(dubbingBean.getShareHost())) {
            shareUrl = "https://mapi.service.example/teacher/hw/sendaudio";
        } else {
            shareUrl = dubbingBean.getShareHost();
        }
        videoImgUrl = dubbingBean.getVideoImg();
        videoUrl = dubbingBean.getVideo();
        videoBgUrl = dubbingBean.getVideoBg();
        compoundAudioUrl = dubbingBean.getCompoundAudio();
        compoundVideoUrl = dubbingBean.getCompoundVideo();
        mp4Path = Constants.DOWNLOAD_PATH + dubbingBean.getDubbingId() + ".mp4";
        // If the dubbing id would put the MP4 outside the download directory, the share stops here
        // without showing a dialog.
        if (!isInDownloadDir(mp4Path)) {
            LogUtils.logDebug(logTag, "视频路径无效-->" + mp4Path);
            return;
        }

        // The video name is posted as a form value, so null is replaced with a single space.
        if (dubbingBean.getVideoName() == null) {
            dubbingBean.setVideoName(" ");
        }
        // Downloads are prepared only for finished dubbings that have no composed video URL; in
        // other cases downloadList stays null and uploadForShare runs at once.
        if (dubbingBean.isDone() && TextUtils.isEmpty(compoundVideoUrl)) {
            prepareDownloads();
        }
        //下载前的准备工作
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = new DownloadDialog(DubbingWebViewActivity.this);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                if (downloadList == null || downloadList.size() == 0) {
                    LogUtils.logDebug(logTag, "不需要下载-->");
                    uploadForShare();
                } else {
                    LogUtils.logDebug(logTag, "需要下载-->" + downloadList.size());
                    checkNetAndDownload();
                }
            }
        });
    }

    /**
     * 上传为分享出去做准备
     */
    private void uploadForShare() {
        if (!dubbingBean.isDone()) {
            //如果是原视频配音  调分享接口
            LogUtils.logDebug(logTag, "上传 原视频调分享接口-->");

            reqPostParams(shareUrl, new String[]{"audioUrl", "dubbingId", "type", "videoImg", "videoName"},
                    new String[]{dubbingBean.getVideo(), dubbingBean.getDubbingId(), dubbingBean.getType(), dubbingBean.getVideoImg(), dubbingBean.getVideoName()},
                    1025, DubbingWebViewActivity.this, false);

        } else if (!TextUtils.isEmpty(compoundVideoUrl)) {
            //如果是data中的合成视频就直接调分享接口
            LogUtils.logDebug(logTag, "上传 data有合成的视频-->");

            reqPostParams(shareUrl, new String[]{"audioUrl", "dubbingId", "type", "videoImg", "videoName"},
                    new String[]{compoundVideoUrl, dubbingBean.getDubbingId(), dubbingBean.getType(), dubbingBean.getVideoImg(), dubbingBean.getVideoName()},
                    1025, DubbingWebViewActivity.this, false);

        } else if (!TextUtils.isEmpty(compoundAudioUrl) && FileUtils2.fileExists(composeAudioPath)) {
            //data有合成的音频 就走合成视频接口
            LogUtils.logDebug(logTag, "上传 没有合成的视频 有合成的音频 需要合成-->");

            loadingDialog.show();
            scheduleTimeout();
            loadingDialog.showState(4);
            EkwMp4MuxerRunnable.startRecording(videoPath, composeAudioPath, mp4Path, muxerListener);

        } else {
            //没有合成视频
            loadingDialog.show();
            if (FileUtils2.fileExists(composedAudioPath)) {
                LogUtils.logDebug(logTag, "上传 有本地合成的音频 需要合成-->");

                scheduleTimeout();
                loadingDialog.showState(4);

                EkwMp4MuxerRunnable.startRecording(videoPath, composedAudioPath, mp4Path, muxerListener);
            } else {
                LogUtils.logDebug(logTag, "上传 都没有 需要合成音频 再合成视频-->");
                scheduleTimeout();
                loadingDialog.showState(4);
                // Once the compose finishes, ActivityHandler sees mode "share" and starts the
                // muxer with composedAudioPath.
                startCompose();
            }
        }
    }

    /**
     * Handler  handle音频合成
     * 返回到主线程操作ui
     */
    @SuppressLint("HandlerLeak")
    private class ActivityHandler extends Handler {

        WeakReference<DubbingWebViewActivity> activityRef;

        public ActivityHandler(DubbingWebViewActivity urlPushActivity) {
            this.activityRef = new WeakReference<>(urlPushActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            DubbingWebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1001) {
                // msg.obj must be a non-null Boolean; any other value fails at this cast and
                // unboxing.
                boolean result = (Boolean) msg.obj;
                if (result) {
                    //合成成功了
                    if (FileUtils2.fileExists(composedAudioPath)) {
                        //走合成视频
                        if ("play".equals(mode)) {
                            LogUtils.logDebug(logTag, "合成成功-->视频路径:" + videoPath + "-->音频路径:" + composedAudioPath);
                            loadingDialog.showState(3);
                            // A new intent is used here instead of playIntent, so no extras from
                            // earlier plays are carried over.
                            Intent intent = new Intent(DubbingWebViewActivity.this, LocalPlayVideoActivity.class);
                            intent.putExtra("url", videoPath);
                            intent.putExtra("audioUrl", composedAudioPath);
                            intent.putExtra("times", timeFragments);
                            intent.putExtra("type", "compose");
                            startActivity(intent);
                            if (loadingDialog.isShowing() && !isFinishing()) {
                                loadingDialog.dismiss();
                            }

                        } else {

                            EkwMp4MuxerRunnable.startRecording(videoPath, composedAudioPath, mp4Path, muxerListener);
                        }
                    }
                } else {
                    // On failure the partial audio is removed so that a later attempt does not
                    // find and play it. The dialog is dismissed only in play mode; share mode
                    // leaves it showing the failure state.
                    deleteComposedAudio();
                    loadingDialog.showState(5);
                    if ("play".equals(mode) && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }

            }
        }
    }
}
