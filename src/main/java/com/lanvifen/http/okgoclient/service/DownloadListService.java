/*
 * Downloads a batch of URLs one after another and reports per-file results and overall byte
 * progress to one NetworkBatchFileCallBack. A public download overload builds a task per URL, then
 * callSize sends a HEAD request for each file not yet on disk and sums all sizes into
 * allTotalSize. Then download walks mTaskList by index: local files are reported done, sized files
 * go through realDownload, the rest are reported failed. Each completion calls nextDownload, and
 * after the last task the finish callback fires and reset clears the state for the next batch.
 */
package com.lanvifen.http.okgoclient.service;

import androidx.annotation.FloatRange;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseProgressCallBack;
import com.lanvifen.http.common.utils.Utils;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;
import com.lanvifen.http.okgoclient.rx.RxHttp;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.transforme.SchedulerTransformer;
import com.lanvifen.http.okgoclient.utils.FileUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.model.Result;
import com.lzy.okgo.request.HeadRequest;
import com.zhuge.RxAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * 描述：文件批量下载封装
 */
public class DownloadListService {

    /**
     * Passed to HttpProxy for every file so cancel can stop the batch's requests by this tag.
     */
    private Object tag;
    private NetworkBatchFileCallBack callBack;
    /**
     * Non-empty while a batch runs; both download overloads return without acting while it holds
     * tasks, and reset empties it.
     */
    private List<DownloadListTask> mTaskList = new ArrayList<>();

    //单列任务当前下载时间
    private long currentStartTime;
    //下载总大小
    private long allTotalSize;
    //已下载总大小
    private long downloadSize;
    //成功个数
    private int successNum;
    //总开始时间
    private long startTime;
    //任务总个数
    private int totalNum;
    //任务下标
    private int index;

    /**
     * Each _on* forwarder drops the event when callBack is null, as it is after reset or cancel.
     */
    private void _onFileFailed(String url, int toastCode, String toastMessage, long totalTime) {
        if (callBack != null) {
            callBack.onFileFailed(url, toastCode, toastMessage, totalTime);
        }
    }

    private void _onFileSuccess(String url, String filePath, long takeTime) {
        if (callBack != null) {
            callBack.onFileSuccess(url, filePath, takeTime);
        }
    }

    private void _onFinished(int successNum, int noNum, long totalTime) {
        if (callBack != null) {
            callBack.onFinished(successNum, noNum, totalTime);
        }
    }

    private void _onLoading(@FloatRange(from = 0.0, to = 1.0) float total) {
        if (callBack != null) {
            callBack.onLoading(total);
        }
    }

    private void _onStart() {
        if (callBack != null) {
            callBack.onStart();
        }
    }

    /**
     * 添加任务
     *
     * @param url          url
     * @param destFileDirs 保存目录
     */
    private void addTask(String url, String destFileDirs) {
        // The local file is destFileDirs plus the name taken from the URL; if it already exists,
        // its length becomes the task size and the task skips both the HEAD request and the
        // download.
        DownloadListTask task = new DownloadListTask(url, destFileDirs);
        String filename = FileUtils.getFileNameFromUrl(url);
        task.setFileName(filename);
        File file = new File(destFileDirs, filename);

        task.setPath(file.getAbsolutePath());
        boolean exists = file.exists();
        task.setExists(exists);
        if (exists) {
            task.setSize(file.length());
        }
        mTaskList.add(task);
    }

    private void callSize() {

        // Only tasks without a local file are sized over the network. flatMap subscribes to each
        // HEAD request as its task arrives, so results can come back in any order; each emits the
        // task object, updated in place, so mTaskList keeps its order.
        Observable.fromIterable(mTaskList).filter(new Predicate<DownloadListTask>() {//判断是否存在
            @Override
            public boolean test(DownloadListTask task) throws Exception {
                return !task.isExists();
            }
        }).flatMap(new Function<DownloadListTask, ObservableSource<DownloadListTask>>() {//获取大小

            @Override
            public ObservableSource<DownloadListTask> apply(final DownloadListTask task) throws Exception {

                return ((Observable<Result<Response>>) ((HeadRequest) RxHttp.getInstance()
                        .<Response>head(task.getUrl())
                        .converter(new JsonConvert<Response>() {
                        }))
                        .adapt(new RxAdapter())).flatMap(new Function<Result<Response>, ObservableSource<DownloadListTask>>() {
                    @Override
                    public ObservableSource<DownloadListTask> apply(Result<Response> response) throws Exception {

                        // A task is marked valid only when the HEAD result is not an error and its
                        // content-length header parses as a long; a missing header makes
                        // Long.parseLong throw NumberFormatException, caught below.
                        if (!response.isError()) {
                            Response<Response> body = response.response();

                            if (body != null) {

                                Headers headers = body.headers();

                                if (headers != null) {
                                    try {
                                        long length = Long.parseLong(headers.get("content-length"));
                                        task.setValid(true);
                                        task.setSize(length);
                                        return Observable.just(task);

                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Every other case still emits the task, left not valid and holding
                        // response.error(), so one bad URL does not stop the batch; handleTask
                        // reports it as a failed file.
                        Throwable e = response.error();
                        task.setThrowable(e);

                        return Observable.just(task);
                    }
                });
            }
        })
                .toList().map(new Function<List<DownloadListTask>, Long>() {//遍历总大小
                    @Override
                    public Long apply(List<DownloadListTask> list) throws Exception {
                        // The tasks asked for their size are the ones in mTaskList, so the total
                        // is summed over mTaskList once.
                        //累加总大小
                        long k = 0;
                        // Summing over mTaskList instead of list also counts files already on
                        // disk, whose sizes came from addTask. For example, a local 300-byte file
                        // plus a HEAD content-length of 700 gives allTotalSize 1000.
                        for (DownloadListTask o : mTaskList) {
                            k += o.getSize();
                        }
                        return k;
                    }
                })
                .toObservable().compose(SchedulerTransformer.apply()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable s) {
                // onSubscribe comes before the HEAD requests are made, so totalNum, startTime and
                // onStart are set up before sizing begins.
                startCallback();
            }

            @Override
            public void onNext(Long size) {
                allTotalSize = size;
            }

            @Override
            public void onError(Throwable e) {
                // A sizing error does not abort the batch: it goes straight to download, with
                // allTotalSize left at whatever it held before, 0 after a reset.
                e.printStackTrace();
                onComplete();
            }

            @Override
            public void onComplete() {
                download();
            }
        });
    }

    private void download() {

        if (mTaskList == null) {
            return;
        }
        // index runs from 0 up to totalNum; each handled task advances it through nextDownload,
        // and reaching totalNum ends the batch.
        if (index < totalNum) {
            DownloadListTask noTask = mTaskList.get(index);
            if (noTask == null) {
                nextDownload();
            } else {
                handleTask(noTask);
            }

        } else {
            // The second argument passed is totalNum, the task count; reset then clears callBack
            // and mTaskList so a new batch can start.
            _onFinished(successNum, totalNum, System.currentTimeMillis() - startTime);
            reset();
        }

    }

    private void handleTask(DownloadListTask task) {

        // A file already on disk counts as a success with take time 0 and adds its whole size to
        // downloadSize at once; in the example above, the 300-byte file moves progress to 300 /
        // 1000 = 0.3.
        if (task.isExists()) {
            downloadSize += task.getSize();

            _onLoading(1f * downloadSize / allTotalSize);

            _onFileSuccess(task.getUrl(), task.getPath(), 0);
            successNum++;
            nextDownload();

        } else if (task.isValid()) {
            // realDownload never calls nextDownload itself; the next task starts from its onFinish
            // callback.
            realDownload(task);

        } else {

            // The stored error is wrapped in a ResultException unless it already is one, so a code
            // and message can be read for the failure callback.
            Throwable throwable = task.getThrowable();
            ResultException exception = null;
            if (throwable != null && throwable instanceof ResultException) {
                exception = (ResultException) throwable;
            }
            if (exception == null) {
                exception = new ResultException(throwable);
            }
            _onFileFailed(task.getUrl(), exception.getToastCode(), exception.getToastMessage(), 0);

            nextDownload();

        }
    }

    private void nextDownload() {
        // Advancing is synchronous recursion, so a run of local or failed tasks is walked in one
        // call chain.
        index++;

        download();

    }

    private void realDownload(DownloadListTask task) {
        final String url = task.getUrl();
        // tag ties the request to the batch for cancel; the file is saved under the task's own
        // directory and URL-derived name.
        HttpProxy.getInstance().download(url, tag, null, task.getDestFileDir(), task.getFileName(), false, new BaseProgressCallBack() {
            @Override
            public void onError(int toastCode, Throwable throwable) {
                super.onError(toastCode, throwable);
                // This only reports the failure; moving on to the next task is left to onFinish.
                String tMsg = throwable instanceof ResultException ? ((ResultException) throwable).getToast() : throwable.getMessage();
                _onFileFailed(url, toastCode, tMsg, System.currentTimeMillis() - currentStartTime);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                nextDownload();
            }

            @Override
            public void onProgress(float progress, long currentSize, long totalSize) {
                super.onProgress(progress, currentSize, totalSize);
                // While a file is partial, its current bytes are added to the finished total
                // without being stored; when currentSize equals totalSize the size is committed to
                // downloadSize. With 300 bytes finished and 350 of 700 loaded, progress is (300 +
                // 350) / 1000 = 0.65.
                if (currentSize != totalSize) {
                    _onLoading((downloadSize + currentSize) * 1.0f / allTotalSize);

                } else {
                    downloadSize += totalSize;
                    _onLoading(downloadSize * 1.0f / allTotalSize);

                }

            }

            @Override
            public void onStart() {
                super.onStart();
                // onError and onSuccess both measure this file's time from currentStartTime.
                currentStartTime = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(String filePath) {
                super.onSuccess(filePath);
                successNum++;
                _onFileSuccess(url, filePath, System.currentTimeMillis() - currentStartTime);

            }

        });
    }

    private void reset() {
        // Clearing callBack silences callbacks from any request still running, and emptying
        // mTaskList lets the download overloads accept a new batch.
        callBack = null;
        mTaskList.clear();
        currentStartTime = 0;
        allTotalSize = 0;
        downloadSize = 0;
        successNum = 0;
        startTime = 0;
        totalNum = 0;
        index = 0;
    }

    private void startCallback() {
        // totalNum is read here, after every task was added, and bounds the walk in download.
        totalNum = mTaskList.size();
        startTime = System.currentTimeMillis();
        _onStart();
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // cancelTag is only called while the batch holds tasks; reset runs either way.
        if (!mTaskList.isEmpty()) {
            HttpProxy.getInstance().cancelTag(tag);
        }
        reset();
    }

    /**
     * 本地文件批量下载，destFileDir目录可以相同，保存的文件名是url中文件名
     * url中的文件名要保持在本地不同，不然会覆盖掉
     *
     * @param tag          tag
     * @param urlList      url集合
     * @param destFileDirs 保存的文件路径
     */
    public void download(Object tag, List<String> urlList, String destFileDirs, NetworkBatchFileCallBack callBack) {
        // A null or empty list is rejected, while single null or empty URLs are skipped; after
        // these checks a running batch makes the call return silently.
        if (Utils.isEmpty(urlList)) {
            throw new IllegalArgumentException("urlList不能为空");
        }
        if (!mTaskList.isEmpty()) {
            return;
        }
        this.tag = tag;
        this.callBack = callBack;
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            if (!Utils.isEmpty(url)) {
                addTask(url, destFileDirs);
            }
        }
        callSize();
    }


    /**
     * 批量下载，destFileDirList和url的集合 长度必须相同
     *
     * @param tag             tag
     * @param urlList         url
     * @param destFileDirList 保存的文件路径
     */
    public void download(Object tag, List<String> urlList, List<String> destFileDirList, NetworkBatchFileCallBack callBack) {
        if (Utils.isEmpty(urlList) || Utils.isEmpty(destFileDirList)) {
            throw new IllegalArgumentException("urlList或destFileDirList为空");
        }
        if (urlList.size() != destFileDirList.size()) {
            throw new IllegalArgumentException("urlList.size()!=pathList.size()");
        }
        if (!mTaskList.isEmpty()) {
            return;
        }
        this.tag = tag;
        this.callBack = callBack;
        // The lists are paired by index, so URL i is saved to directory i.
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            if (url != null && url.length() >= 0) {
                String destFileDir = destFileDirList.get(i);
                addTask(url, destFileDir);
            }
        }
        callSize();
    }
}
