/*
 * Downloads a list of remote files through DownloadListService and reports progress to an
 * EkwX5DownloadCallback, passing one shared EkwDownloadData object each time. Overall progress is
 * written as a percentage. Each finished file appends its local path, or a failure marker, to
 * localAudioSrcArr. A failure while no network is reported marks the whole batch failed. cancelAll
 * stops the service's downloads.
 */
package com.lanvifen.ekwplugins.http;

import android.content.Context;

import com.lanvifen.ekwplugins.data.EkwDownloadData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.DeviceInfoUtils;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;
import com.lanvifen.http.okgoclient.service.DownloadListService;

import java.util.List;

public class EkwX5DownloadUtils {
    /**
     * The literal text "null" is appended for each file that fails while the network is up, so the
     * list still gains one entry per finished file.
     */
    private static final String FAILED_DOWNLOAD_FILE = "null";

    /**
     * 进度回调
     */
    public interface EkwX5DownloadCallback {
        void onProgress(EkwDownloadData data);
    }

    /**
     * This shared, mutable object goes out on every callback and is never reset. A second
     * downloadBatch call on the same instance therefore appends to the earlier list, and receivers
     * holding the object see later changes.
     */
    private EkwDownloadData mProgressData;
    private Context mCtx;
    private DownloadListService downloadListService;
    private EkwX5DownloadCallback mDownloadCb;

    public EkwX5DownloadUtils(Context mCtx, EkwJsBridge.CommonData data, EkwX5DownloadCallback cb) {
        this.mCtx = mCtx;
        this.mDownloadCb = cb;
        mProgressData = new EkwDownloadData();
        downloadListService = new DownloadListService();
    }

    /**
     * Downloads every url into destDir; files already there are reused.
     */
    public void downloadBatch(List<String> downloadRemoteUrls, String destDir) {
        // A null or empty list returns before the service is called, so the callback never fires.
        if (downloadRemoteUrls == null || downloadRemoteUrls.size() <= 0) return;
        downloadListService.download(mCtx, downloadRemoteUrls, destDir, new NetworkBatchFileCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(float schedule) {
                // The cast truncates rather than rounds, so a schedule of 0.999 becomes 99.
                mProgressData.loadingProgress = (int) (schedule * 100);
                if (mDownloadCb != null)
                    mDownloadCb.onProgress(mProgressData);
            }

            @Override
            public void onFileSuccess(String remoteUrl, String localPath, long fileSize) {
                if (mProgressData.localAudioSrcArr != null)
                    mProgressData.localAudioSrcArr.add(localPath);
                if (mDownloadCb != null)
                    mDownloadCb.onProgress(mProgressData);
            }

            @Override
            public void onFileFailed(String remoteUrl, int errCode, String errMsg, long fileSize) {
                //失败则判断当前有无网络
                String networkState = DeviceInfoUtils.getNetworkString(mCtx);
                // After this branch localAudioSrcArr is null, so later successes and failures
                // append nothing and loadingFailed stays true.
                if ("0".equals(networkState)) {//失败了，直接告知前端网络出错
                    mProgressData.loadingFailed = true;
                    mProgressData.localAudioSrcArr = null;
                } else if (mProgressData.localAudioSrcArr != null) {
                    mProgressData.localAudioSrcArr.add(FAILED_DOWNLOAD_FILE);
                }
                if (mDownloadCb != null)
                    mDownloadCb.onProgress(mProgressData);
            }

            @Override
            public void onFinished(int successNum, int failedNum, long allCost) {

            }
        });
    }

    public void cancelAll() {
        if (downloadListService != null) {
            downloadListService.cancel();
        }
    }
}
