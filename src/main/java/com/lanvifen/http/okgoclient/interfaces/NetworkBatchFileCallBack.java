/*
 * Reports a batch download: each file's success or failure with the time it took, overall progress
 * from 0 to 1, and final counts of successful and total files.
 */
package com.lanvifen.http.okgoclient.interfaces;

import androidx.annotation.FloatRange;

/**
 * 批量下载回调
 */
public interface NetworkBatchFileCallBack {

    void onStart();

    void onLoading(@FloatRange(from = 0.0, to = 1.0) float progress);

    void onFileSuccess(String url, String filePath, long takeTime);

    void onFileFailed(String url, int toastCode, String toastMessage, long takeTime);

    void onFinished(int successNum, int totalNum, long totalTime);
}
