/*
 * Downloads a list of URLs one after another into one folder and reports progress through a single
 * callback, reusing one progress object for every report. Each file starts only after the previous
 * one succeeded, was found locally or was skipped, with mIndex tracking the current URL. After the
 * last file, the callback receives the list of local paths in URL order. A failure while offline
 * stops the batch and reports loadingFailed.
 */
package com.lanvifen.plugins.http;

import android.content.Context;
import android.os.Bundle;

import com.lanvifen.intelligence.teachers.net.FileDownloader;
import com.lanvifen.plugins.utils.DeviceInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从网络批量下载音频到本地目录，并将下载进度通知给H5。
 * 本地已存在同名文件时直接使用本地文件；下载失败时如果网络已断开则通知失败，否则跳过该文件继续下载下一个。
 */
public class EkwX5DownloadUtils {

    private EkwX5DownloadCallback mDownloadCb;
    private Context mCtx;
    private FileDownloader mNetReq;
    /**
     * 下载过程中的进度数据
     */
    private EkwDownloadData mProgressData;
    /**
     * Position of the URL being fetched, which equals the number of URLs already finished.
     */
    private int mIndex;
    private int mTotal;
    private String mPath;
    /**
     * Entry put in the path list for a URL that was skipped, so the list keeps one entry per URL.
     */
    private static final String FAILED_DOWNLOAD_FILE = "null";
    private List<String> mLocalPaths;
    private List<String> mUrlsArray;

    public interface EkwX5DownloadCallback {
        void onProgress(EkwDownloadData ret);
    }

    public EkwX5DownloadUtils(Context ctx, EkwX5DownloadCallback cb) {
        mCtx = ctx;
        mNetReq = new FileDownloader(ctx);
        mDownloadCb = cb;
        mLocalPaths = new ArrayList<>();
        mProgressData = new EkwDownloadData();
    }

    /**
     * A null or empty list does nothing and triggers no callback; otherwise all state is reset and
     * the first URL starts.
     */
    public void downloadBatch(List<String> urlsArray, String path) {
        if (null != urlsArray && urlsArray.size() > 0) {
            mIndex = 0;
            mTotal = urlsArray.size();
            mUrlsArray = urlsArray;
            mProgressData.reset();
            mLocalPaths.clear();
            mPath = path;
            downloadAudio(mUrlsArray.get(0));
        }
    }

    private void downloadAudio(String url) {
        String fileName = convertUrlToFileName(url);
        if (isDirectoryReference(fileName)) {
            successOneFile(FAILED_DOWNLOAD_FILE);
            return;
        }
        // No separator is added, so path must end with one, e.g. "/data/audio/" plus "unit3a.mp3".
        String localPath = mPath + fileName;
        File file = new File(localPath);
        /*
        本地存在相同的文件，直接使用本地文件
         */
        if (file.exists()) {
            successOneFile(localPath);
        } else {
            mNetReq.download(url, false, mInnerCb);
        }
    }

    /*
    处理下载的进度，主动调用认为是完成一个
     */
    private FileDownloader.DownloadListener mInnerCb = new FileDownloader.DownloadListener() {
        @Override
        public void onFileStart() {

        }

        @Override
        public void onLoading(float radio) {
            //这个radio都是0-1的小数
            reportProgress(radio);
        }

        @Override
        public void onSuccess(String path) {
            //不使用返回的路径，按原地址重新计算本地路径
            String origin = mUrlsArray.get(mIndex);
            String localPath = mPath + convertUrlToFileName(origin);
            successOneFile(localPath);
        }

        @Override
        public void onFailure(Bundle bundle, String err) {
            //如果当前网络断了，需要通知；如果网络通的，只是下载失败，需要下一个
            if ("0".equals(DeviceInfoUtils.getNetworkString(mCtx))) {
                reportFailed();
            } else {
                successOneFile(FAILED_DOWNLOAD_FILE);
            }
        }
    };

    /**
     * The index is advanced before reporting, so the report counts this file as done; then the
     * next URL starts, or the batch ends once all mTotal are done.
     */
    private void successOneFile(String localPath) {
        mIndex++;
        reportAfterSuccessOneFile(localPath);
        if (mIndex < mTotal) {
            downloadAudio(mUrlsArray.get(mIndex));
        }
    }

    private void reportAfterSuccessOneFile(String localPath) {
        if (null != mDownloadCb) {
            /*
            计算这一步大致的进度数
             */
            mProgressData.loadingProgress = mIndex * 100 / mTotal;
            if (mProgressData.loadingProgress > 100) {
                mProgressData.loadingProgress = 100;
            }
            mLocalPaths.add(localPath);
            // Only the last report carries the path list to the page.
            if (mIndex == mTotal) {
                mProgressData.localAudioSrcArr = mLocalPaths;
            }
            mDownloadCb.onProgress(mProgressData);
        }
    }

    private void reportProgress(float radio) {
        if (null != mDownloadCb) {
            //计算得到当前进度，取得整数
            if (radio > 1.f) {radio = 1.f;}
            if (radio < 0.f) {radio = 0.f;}
            // The current file's share, scaled down by the file count, plus the finished files'
            // share; e.g. with 3 files, index 1 and ratio 0.5, 50/3 = 16 plus 100/3 = 33 gives 49.
            int curProgress = (int)(radio*100) / mTotal;
            mProgressData.loadingProgress = curProgress + mIndex*100/mTotal;
            if (mProgressData.loadingProgress > 100) {
                mProgressData.loadingProgress = 100;
            }
            mDownloadCb.onProgress(mProgressData);
        }
    }

    private void reportFailed() {
        if (null != mDownloadCb) {
            mProgressData.loadingFailed = true;
            if (mProgressData.loadingProgress > 100) {
                mProgressData.loadingProgress = 100;
            }
            mDownloadCb.onProgress(mProgressData);
        }
    }

    private static boolean isDirectoryReference(String name) {
        return ".".equals(name) || "..".equals(name);
    }

    private String convertUrlToFileName(String url) {
        String name;
        if ("".equals(url) || null == url) {
            name = "";
        } else {
            String[] names = url.split("/");
            int len = names.length;
            if (len > 1) {
                if (url.contains("chivox.com")) {
                    name = names[names.length - 1];
                } else {
                    name = (len < 2 ? "" : names[names.length - 2]) + names[names.length - 1];
                }
            } else {
                name = url;
            }
        }
        return name;
    }
}
