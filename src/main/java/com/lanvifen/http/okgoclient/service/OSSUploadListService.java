/*
 * Uploads a list of local files one after another, each through a signature request followed by a
 * multipart transfer to the returned ossAddr. The public upload builds one UploadListTask per
 * path, sums their sizes for overall progress and starts the chain. Each task's success or failure
 * calls nextUpload, which advances index, so one failed file does not stop the rest. After the
 * last task, _onFinish reports the succeeded and failed lists and reset clears the state. A
 * non-null tasks list marks a run in progress; cancel clears it and cancels the requests by tag.
 */
package com.lanvifen.http.okgoclient.service;

import android.text.TextUtils;

import androidx.annotation.FloatRange;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseCallBack;
import com.lanvifen.http.common.imp.BaseProgressCallBack;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.utils.AESUtils;
import com.lanvifen.http.okgoclient.utils.FileUtils;
import com.lanvifen.http.okgoclient.utils.SignatureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * OSS上传列表<br>
 * 开放方法{@link #upload(Object, String, Map, List, Callback)} 调用上传
 * <p>{@link Callback}</p>
 */
public class OSSUploadListService {

    /**
     * Signature url and fixed extra parameters, kept for every task of the current run.
     */
    private String url;
    private Map<String, String> defaultParams;

    /**
     * index points at the task being handled. uploadSize sums the sizes of finished files and
     * allTotalSize the sizes of all tasks; together they give overall progress.
     */
    private int index = 0;
    private long uploadSize;//已上传完成的文件总大小
    private long allTotalSize;
    private Callback callback;

    /**
     * Non-null only while a run is active: upload refuses to start while it is set, and nextUpload
     * and upload stop when it is null.
     */
    private List<UploadListTask> tasks;
    /**
     * Tag for every request of the run, also used by cancel to abort them; reset leaves it in
     * place.
     */
    private Object tag;

    /**
     * The callback is notified before the task's success flag and error fields are set, so inside
     * onFailed the task still shows its previous state.
     */
    private void _onFailed(UploadListTask task, int errorCode, String errorToast) {
        if (callback != null) {
            callback.onFailed(task.getIndex(), task.getPath(), errorCode, errorToast);
        }
        task.setSuccess(false);
        task.setErrorCode(errorCode);
        task.setErrorMessage(errorToast);
    }

    /**
     * Both lists keep the order of tasks. onTotalSuccess and onTotalFailed are each called only
     * when their list is non-empty, and onFinish always follows with the success count and the
     * task count.
     */
    private void _onFinish() {
        if (callback == null) {
            return;
        }
        if (tasks != null) {
            List<UploadListTask> sucList = new ArrayList<>();
            List<UploadListTask> defList = new ArrayList<>();
            for (UploadListTask task : tasks) {
                if (task.isSuccess()) {
                    sucList.add(task);
                } else {
                    defList.add(task);
                }
            }
            if (callback != null && !sucList.isEmpty()) {
                callback.onTotalSuccess(sucList);
            }
            if (callback != null && !defList.isEmpty()) {
                callback.onTotalFailed(defList);
            }
            if (callback != null) {
                callback.onFinish(sucList.size(), tasks.size());
            }
        }
    }

    private void _onLoading(@FloatRange(from = 0, to = 1) float progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    private void _onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * location is the address built from the signature reply, not the upload response body.
     */
    private void _onSuccess(UploadListTask task, String location) {
        if (callback != null) {
            callback.onSuccess(task.getIndex(), task.getPath(), location);
        }
        task.setSuccess(true);
        task.setUrl(location);
    }

    /**
     * An empty path returns before existence, length, type and file name are set; for an existing
     * file the type is the lower-cased path suffix.
     */
    private UploadListTask createTask(int index, String filePath, String fileName) {
        UploadListTask task = new UploadListTask(index, filePath);
        if (TextUtils.isEmpty(filePath)) {
            return task;
        }
        File file = new File(filePath);
        boolean exists = file.exists();
        task.setExists(exists);
        if (exists) {
            task.setLength(file.length());
            String suffix = FileUtils.getFileSuffix(filePath);
            task.setFileType(suffix.toLowerCase());
        }
        task.setFileName(fileName);
        return task;
    }

    private void createTasks(List<String> filePaths, List<String> fileNames) {
        tasks = new ArrayList<>(filePaths.size());
        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            // 未指定时文件名为null
            String fileName = null;
            // Names are matched to paths by position, so extra names are ignored and missing ones
            // leave the name null.
            if (fileNames != null && fileNames.size() > i) {
                fileName = fileNames.get(i);
            }
            UploadListTask task = createTask(i, filePath, fileName);
            // The sizes of all tasks are summed up front so progress can be measured against the
            // whole list.
            allTotalSize += task.getLength();
            tasks.add(task);
        }
    }

    private void getSignature(final UploadListTask task) {
        final Map<String, String> signPars = new HashMap<>();
        String shk = SignatureUtils.generatingSHK();
        signPars.put("SHK", shk);
        signPars.put("file_type", task.getFileType());
        signPars.put("product", "lanvifen");
        if (!TextUtils.isEmpty(task.getFileName())) {
            signPars.put("filename", task.getFileName());
        }
        // defaultParams are added after the fixed entries and override any entry with the same
        // name.
        if (defaultParams != null && !signPars.isEmpty()) {
            signPars.putAll(defaultParams);
        }
        HttpProxy.getInstance().get(url, tag, signPars, false, new BaseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // 用SHK派生的密钥解密签名结果
                    result = AESUtils.decrypt(result, SignatureUtils.getChar16(shk));
                    JSONObject object = new JSONObject(result);
                    String ossAddr = object.optString("ossAddr");
                    String key = object.optString("key");
                    object.remove("ossAddr");
                    final String ossUrlNew = ossAddr + "/" + key;
                    // The location is stored before ossAddr is checked; with ossAddr A and key
                    // k/1.jpg it becomes A/k/1.jpg.
                    task.setLocation(ossUrlNew);
                    if (TextUtils.isEmpty(ossAddr)) {
                        _onFailed(task, CODE_DATA_ERROR, "Get Signature Failed");
                        nextUpload();
                    } else {
                        realUpload(ossAddr, task, object);
                    }
                } catch (Exception e) {
                    _onFailed(task, CODE_DATA_ERROR, e.getMessage());
                    nextUpload();
                }
            }

            @Override
            public void onError(int errorCode, Throwable e) {
                // The error is read as a ResultException for its toast; the task is marked failed
                // and the chain moves on.
                _onFailed(task, errorCode, ((ResultException) e).getToast());
                nextUpload();
            }
        });
    }

    private void handleTask(UploadListTask task) {
        // A missing file fails with CODE_FILE_NOT_EXIST and sends no request.
        if (!task.isExists()) {
            _onFailed(task, CODE_FILE_NOT_EXIST, "file does not exist，path:\"" + task.getPath() + "\"");
            nextUpload();
        } else {
            getSignature(task);
        }
    }

    private void nextUpload() {
        // After reset or cancel, tasks is null, so callbacks arriving from the old run do not
        // advance anything.
        if (tasks == null) {
            return;
        }
        index++;
        upload();
    }

    private void realUpload(final String url, final UploadListTask task, JSONObject object) {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, object.opt(key));
        }
        map.put("file", new File(task.getPath()));
        HttpProxy.getInstance().upload(url, tag, null, map, false, new BaseProgressCallBack() {
            @Override
            public void onSuccess(String result) {
                _onSuccess(task, task.getLocation());
                nextUpload();
            }

            @Override
            public void onProgress(float progress, long currentSize, long totalSize) {
                float pro;
                // Worked example: with files of 100 and 200 bytes, allTotalSize is 300, and 50
                // bytes into the first file gives 50/300≈0.17. When currentSize reaches totalSize,
                // that file's size is added to uploadSize, giving 100/300≈0.33. 100 bytes into the
                // second file then gives 200/300≈0.67.
                if (currentSize != totalSize) {
                    pro = (uploadSize + currentSize) * 1.f / allTotalSize;
                } else {
                    uploadSize += totalSize;
                    pro = (uploadSize * 1.f / allTotalSize);
                }
                // Clamped so the value passed on never exceeds 1.
                pro = pro > 1 ? 1 : pro;
                _onLoading(pro);
            }

            @Override
            public void onError(int errorCode, Throwable e) {
                _onFailed(task, errorCode, ((ResultException) e).getToast());
                nextUpload();
            }
        });
    }

    /**
     * Clearing callback stops all later notifications, so after cancel onFinish is never called.
     * tag, url and defaultParams are kept.
     */
    private void reset() {
        index = 0;
        uploadSize = 0;
        allTotalSize = 0;
        tasks = null;
        callback = null;
    }

    private void startUpload() {
        _onStart();
        upload();
    }

    //取消
    public void cancel() {
        // State is cleared before the requests are cancelled, so any error callbacks fired by the
        // cancellation find no tasks and no callback.
        reset();
        if (tag != null) {
            HttpProxy.getInstance().cancelTag(tag);
        }
    }

    public void upload(Object tag, String url, Map<String, String> defaultParams, List<String> filePaths, Callback callback) {
        upload(tag, url, defaultParams, filePaths, null, callback);
    }

    /**
     * 上传方法<br>
     * 文件参数fileNames可规定文件名，大多数情况下可不指定，fileNames多于filePaths的部分会被忽略
     *
     * @param tag           tag标签，可使用Activity.this
     * @param url           获取OSS上传签名的链接
     * @param defaultParams 可以在获取OSS链接时携带一些固定参数，如token这种，可避免传递多次，传入null也可以
     * @param filePaths     文件路径集，个数需要和图片总数匹配的上，要不将赋值""空字符串方便在回调中位置对比
     * @param fileNames     文件名集，可传入null，部分情况可用于重命名文件
     * @param callback      回调，有部份回调可选重写
     * @see Callback
     * @see SingleCallback
     */
    public void upload(Object tag, String url, Map<String, String> defaultParams, List<String> filePaths, List<String> fileNames, Callback callback) {
        // A second call while a run is active is ignored, with no notice to the caller.
        if (tasks != null) {// 当前正在进行上传
            return;
        }
        // Fields are stored before the checks below. An empty url or path list returns with no
        // callback and leaves tasks null.
        this.tag = tag;
        this.url = url;
        this.defaultParams = defaultParams;
        this.callback = callback;
        if (TextUtils.isEmpty(url) || filePaths == null || filePaths.isEmpty()) {
            return;
        }
        createTasks(filePaths, fileNames);
        startUpload();
    }

    /**
     * Drives the chain: it handles the task at index, skips null entries, and once past the end
     * reports the totals and resets, which also drops the callback.
     */
    private void upload() {
        if (tasks == null) {
            return;
        }
        if (index < tasks.size()) {
            UploadListTask task = tasks.get(index);
            if (task == null) {
                nextUpload();
            } else {
                handleTask(task);
            }
        } else {
            _onFinish();
            reset();
        }
    }

    /**
     * Error codes passed to onFailed for a missing file and for a signature reply that cannot be
     * used.
     */
    public static final int CODE_FILE_NOT_EXIST = -2;
    public static final int CODE_DATA_ERROR = -3;

    /**
     * Receives per-file and overall results; onFailed and onSuccess carry the task's index in the
     * input list and its path.
     */
    public interface Callback {
        void onStart();

        /**
         * 开启任务后会回调这个方法，调用了cancel会马上清空所有任务 且不会走onFinish()
         *
         * @param errorCode  错误码 {@link OSSUploadListService#CODE_FILE_NOT_EXIST}  {@link OSSUploadListService#CODE_DATA_ERROR}  {@link ResultException}请配合业务代码使用
         * @param errorToast 错误提示内容
         */
        void onFailed(int taskFromIndex, String path, int errorCode, String errorToast);

        /**
         * ossLocalUrl is the address built as ossAddr/key from the signature reply.
         */
        void onSuccess(int taskFromIndex, String path, String ossLocalUrl);

        /**
         * @param progress 进度百分比的小数形式<br>
         *                 1.f ~ 0.f
         */
        void onProgress(@FloatRange(from = 0, to = 1) float progress);

        /**
         * 完成回调，参数为成功数和传入的文件总数<br>
         * 只有期间没有手动cancel才会走此方法
         */
        void onFinish(int taskSucNum, int taskTotalNum);

        /**
         * 以下两个回调在onFinish前回调，sucList和errList都是按传入列表的顺序排列 如1、2、3<br>
         * 有onFailed回调则一定走进errList
         */
        void onTotalSuccess(List<UploadListTask> sucList);

        void onTotalFailed(List<UploadListTask> errList);
    }

    /**
     * Gives empty implementations so a subclass overrides only the callbacks it needs. As a
     * non-static inner class it can only be created through an OSSUploadListService instance.
     */
    public abstract class SingleCallback implements Callback {

        @Override
        public void onStart() {

        }

        @Override
        public void onFailed(int taskFromIndex, String path, int errorCode, String toast) {

        }

        @Override
        public void onSuccess(int taskFromIndex, String path, String url) {

        }

        @Override
        public void onProgress(@FloatRange(from = 0, to = 1) float progress) {

        }

        @Override
        public void onFinish(int taskSucNum, int taskTotalNum) {

        }

        @Override
        public void onTotalSuccess(List<UploadListTask> sucList) {

        }

        @Override
        public void onTotalFailed(List<UploadListTask> errList) {

        }
    }
}
