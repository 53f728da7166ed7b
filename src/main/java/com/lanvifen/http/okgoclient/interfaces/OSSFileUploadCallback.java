package com.lanvifen.http.okgoclient.interfaces;

/**
 * OSS 单文件上传回调; where is the caller's request code
 */
public interface OSSFileUploadCallback {

    void onStart(int where);

    void onOssOrder(String ossUrl, int where);

    void onLoading(float percent, int where);

    void onSuccess(String url, String ossUrl, int where, long takeTime);

    void onFailure(String url, int errorCode, String message, int where, long takeTime);
}
