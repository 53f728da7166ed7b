/*
 * Runs single-file downloads through OkDownload, keyed by a tag and reported to a
 * BaseProgressCallBack. The public start methods reuse the task c returns for the tag, else
 * restore one from a saved ProgressDao record, else build a new GET request with optional params,
 * headers, folder and file name. The private start registers a ProgressListener that turns
 * OkDownload progress events into callback calls, then checkStatusAndStart picks start, restart or
 * nothing from the saved status. pause and remove act on tasks found in OkDownload's task map by
 * tag.
 */
package com.lanvifen.http.okgoclient.service;

import com.lanvifen.http.common.imp.BaseCallBack;
import com.lanvifen.http.common.imp.BaseProgressCallBack;
import com.lanvifen.http.okgoclient.ConfigManager;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.RxHttp;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.utils.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.OkGoException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;
import com.zhuge.DownloadTask;
import com.zhuge.ProgressDao;
import com.zhuge.ProgressListener;

import java.io.File;
import java.util.Map;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

/**
 * @Description:文件下载
 */
public class DownloadService {


    /**
     * Eagerly created singleton; the private constructor keeps it the only instance.
     */
    private static final DownloadService ourInstance = new DownloadService();

    public static DownloadService getInstance() {
        return ourInstance;
    }

    private DownloadService() {

    }

    /**
     * A finished record stays usable only if the file is present and its length equals the
     * recorded totalSize.
     */
    private boolean checkFileExists(String filePath, long totalSize) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.length() == totalSize;
    }

    private void checkStatusAndStart(DownloadTask downloadTask) {

        Progress progress = downloadTask.progress;
        switch (progress.status) {

            case Progress.ERROR: {
                downloadTask.start();
                break;
            }
            case Progress.FINISH: {

                // For example, a record with totalSize 1000 and a 1000-byte file on disk is
                // started; a 600-byte or missing file is restarted instead.
                if (checkFileExists(progress.filePath, progress.totalSize)) {

                    downloadTask.start();
                } else {
                    downloadTask.restart();

                }
                break;
            }

            case Progress.LOADING:
            case Progress.WAITING:
                //若已经在等待或者下载中则直接返回
                break;
            case Progress.NONE:
            case Progress.PAUSE:
            // NONE, PAUSE and any status not listed above are started.
            default: {
                downloadTask.start();
                break;
            }

        }
    }

    /**
     * 创建下载任务
     */
    private DownloadTask createDownloadTask(String url, String folder, String fileName) {

        // The request is tagged with its URL and uses the OkHttpClient from ConfigManager; a null
        // folder or file name falls back to the configured folder or the URL's file name.
        GetRequest getRequest = (GetRequest) OkGo.e(url).tag(url)
                .client(ConfigManager.getInstance().getOkHttpClient());

        if (folder == null) {
            folder = ConfigManager.getInstance().getConfig().getFolder();
        }

        if (fileName == null) {
            fileName = FileUtils.getFileNameFromUrl(url);
        }

        DownloadTask downloadTask = OkDownload.request(url, getRequest);

        downloadTask.folder(folder);
        downloadTask.fileName(fileName);

        downloadTask.p();
        return downloadTask;
    }


    private void start(DownloadTask downloadTask, BaseProgressCallBack callBack) {

        // The listener is registered before starting so the first onStart and progress events
        // reach the callback; it is keyed by the tag stored in the task's progress.
        registerCallback(downloadTask, callBack, downloadTask.progress.tag);

        checkStatusAndStart(downloadTask);
    }

    /**
     * 注册回调
     */
    private void registerCallback(final DownloadTask downloadTask, final BaseProgressCallBack downloadCallback, String tag) {

        downloadTask.register(new ProgressListener(tag) {

            @Override
            public void onStart(Progress progress) {

                if (downloadCallback != null) {
                    downloadCallback.onStart();
                }
            }

            @Override
            public void onProgress(Progress progress) {
                // Progress events arriving with PAUSE status are not passed on.
                if (progress.status==Progress.PAUSE) {
                    return;
                }
                if (downloadCallback != null) {

                    downloadCallback.onProgress(progress.fraction, progress.currentSize, progress.totalSize);
                }
            }

            @Override
            public void onError(Progress progress) {
                Throwable e = progress.exception;
                // An OkGoException restarts the task without telling the callback, so the caller
                // only sees events of the new attempt.
                if (e instanceof OkGoException) {

                    downloadTask.restart();

                } else if (downloadCallback != null) {

                    ResultException exception = null;

                    if (e instanceof ResultException) {

                        exception = (ResultException) e;


                    } else if (e instanceof StreamResetException) {

                        // A CANCEL reset ends silently with neither onError nor onFinish; NO_ERROR
                        // becomes code -1, and any other reset code falls through to the generic
                        // code 0 below.
                        ErrorCode errorCode = ((StreamResetException) e).errorCode;
                        switch (errorCode) {
                            case CANCEL: {
                                return;
                            }
                            case NO_ERROR: {
                                exception = ResultException.createResultException(-1,
                                        "网络异常，请检查网络设置后重试", progress.request.getRequest(), null, e);
                                break;
                            }
                            default: {

                                break;
                            }
                        }

                    }
                    // Any error not matched above gets code 0 with the generic network message.
                    if (exception == null) {

                        exception = ResultException.createResultException(0,
                                "网络异常，请检查网络设置后重试", progress.request.getRequest(), null, e);
                    }
                    // Every reported error is followed by onFinish, so a caller can move on from
                    // one place.
                    downloadCallback.onError(exception.getToastCode(), exception);

                    downloadCallback.onFinish();
                }
            }

            @Override
            public void onFinish(File file, Progress progress) {

                if (downloadCallback != null) {

                    // Success reports the saved path, then onFinish, ending the same way as the
                    // error path.
                    downloadCallback.onSuccess(file.getPath());
                    downloadCallback.onFinish();
                }
            }

            @Override
            public void onRemove(Progress progress) {
            }
        });

    }

    /**
     * 暂停此任务
     */
    public void pause(String tag) {

        // A tag with no entry in OkDownload's task map is ignored.
        DownloadTask downloadTask = (DownloadTask) OkDownload.getInstance().getTaskMap().get(tag);

        if (downloadTask != null) {
            downloadTask.pause();

        }
    }

    public void pauseAll() {
        OkDownload.getInstance().f();
    }

    /**
     * 删除任务，同时删除本地文件
     */
    public void remove(String tag) {
        DownloadTask downloadTask = (DownloadTask) OkDownload.getInstance().getTaskMap().get(tag);
        if (downloadTask != null) {
            downloadTask.remove(true);
        }
    }

    /**
     * 删除所有任务，同时删除本地文件
     */
    public void removeAll() {
        OkDownload.getInstance().g(true);
    }

    /**
     * 开始任务，url同时作为唯一标识
     */
    public void start(String url, String folder,
                      String fileName,
                      BaseProgressCallBack callback) {

        // The URL doubles as the tag; no params or headers are sent and the RxHttp client is used.
        start(url, url, folder, fileName, null, null,
                false, callback);

    }


    /**
     * 开启任务
     *
     * @param tag      唯一标识
     * @param url      下载链接
     * @param folder   null为默认下载地址
     * @param fileName 文件名字  可不填 如果null那就是用url最后拼接的
     * @param params   拼装在链接上的参数
     * @param headers  请求头的参数
     * @param https    是https
     * @param callback 回调
     */
    public void start(String tag, String url, String folder, String fileName,
                      Map<String, String> params, Map<String, String> headers,
                      boolean https, BaseProgressCallBack callback) {

        // When c or a ProgressDao record supplies the task, the url, folder, fileName, params,
        // headers and https arguments go unused; only a new task is built from them.
        DownloadTask downloadTask = OkDownload.getInstance().c(tag);
        if (downloadTask == null) {

            Progress progress = ProgressDao.getInstance().getProgress(tag);
            if (progress != null) {
                downloadTask = OkDownload.restore(progress);
            } else {

                Request request = null;
                if (https) {
                    // https picks the RxHttps client, otherwise RxHttp; either one supplies the
                    // GET request.
                    request = RxHttps.getInstance().get(url);
                } else {
                    request = RxHttp.getInstance().get(url);
                }

                //加入参数
                ((GetRequest) request.params(params, true)).tag(tag);


                //加入头部
                if (headers != null && !headers.isEmpty()) {
                    // Each header is set by name and value; a null or empty map adds none.
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        request.headers(entry.getKey(), entry.getValue());
                    }
                }

                if (folder == null) {
                    folder = ConfigManager.getInstance().getConfig().getFolder();
                }

                if (fileName == null) {
                    fileName = FileUtils.getFileNameFromUrl(url);
                }

                // The new task is created under the tag, with folder and file name set before p()
                // is called.
                downloadTask = OkDownload.request(tag, request);

                downloadTask.folder(folder);
                downloadTask.fileName(fileName);
                downloadTask.p();
            }
        }
        start(downloadTask, callback);
    }

}
