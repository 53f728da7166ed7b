/*
 * Extends CallBack with progress reports that carry the current and total sizes.
 */
package com.lanvifen.http.common.interfaces;

/**
 * 带进度的网络请求回调
 */
public interface ProgressCallBack extends CallBack {

    void onProgress(float progress, long currentSize, long totalSize);
}
