/*
 * Progress report for a batch audio download that is sent back to the page, plus the Request the
 * page sends to start one.
 */
package com.lanvifen.ekwplugins.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载的数据返回的结构
 */
public class EkwDownloadData {

    /**
     * Puts progress, local paths and the failure flag back to their starting values before a new
     * batch begins.
     */
    public void reset() {
        loadingProgress = 0;
        localAudioSrcArr.clear();
        loadingFailed = false;
    }

    public static class Request {
        /**
         * 原来的音频地址列表
         */
        public List<String> oriAudioSrcArr;
        /**
         * 回调
         */
        public String callBack;
    }

    /**
     * 当前加载的音频进度
     */
    public int loadingProgress = 0;
    /**
     * 本地的音频资源地址列表
     */
    public List<String> localAudioSrcArr = new ArrayList<>();
    /**
     * 表示是否下载失败
     */
    public boolean loadingFailed = false;
}
