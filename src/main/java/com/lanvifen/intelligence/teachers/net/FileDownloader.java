package com.lanvifen.intelligence.teachers.net;

import android.content.Context;
import android.os.Bundle;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.interfaces.ProgressCallBack;

/**
 * Downloads one file at a time into a folder (under the file's own name from the url) through the
 * app's HTTP client, reporting to a DownloadListener on the main thread.
 */
public class FileDownloader {

    public interface DownloadListener {
        void onFileStart();

        void onLoading(float ratio);

        void onSuccess(String result);

        void onFailure(Bundle bundle, String errMsg);
    }

    private final Context context;

    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * onSuccess gets the saved file's path; onFailure the error's message.
     */
    public void download(String url, String folder, final DownloadListener listener) {
        HttpProxy.getInstance().download(url, context, null, folder, null, false, new ProgressCallBack() {
            @Override
            public void onProgress(float progress, long currentSize, long totalSize) {
                listener.onLoading(progress);
            }

            @Override
            public void onStart() {
                listener.onFileStart();
            }

            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onCacheSuccess(String result) {
            }

            @Override
            public void onError(int toastCode, Throwable throwable) {
                Bundle bundle = new Bundle();
                bundle.putInt("code", toastCode);
                listener.onFailure(bundle, throwable == null ? null : throwable.getMessage());
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
