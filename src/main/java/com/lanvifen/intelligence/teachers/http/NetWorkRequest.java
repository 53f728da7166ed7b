/*
 * Wraps the HttpProxy client for the teacher app. The public get and post helpers turn parallel
 * key and value arrays, or a map, into one parameter map, optionally seeded with the logged-in uid
 * and token. doRequest then sends that map and forwards each BaseCallBack event to a
 * RequestCallback, tagged with the caller's requestCode. The same instance also starts batch
 * downloads, keeping the DownloadListService so cancelDownload can stop the latest batch, and
 * starts OSS uploads with or without the auth parameters.
 */
package com.lanvifen.intelligence.teachers.http;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseCallBack;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.DownloadListService;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NetWorkRequest {
    /**
     * Set by downloadBatch and cleared by cancelDownload; each new batch replaces it, so only the
     * most recent batch can be cancelled.
     */
    private DownloadListService downloadListService;
    /**
     * Application context passed to DownloadListService; stays null when the constructor was given
     * null.
     */
    private Context context;

    public NetWorkRequest(Context mContext) {
        if (mContext != null) {
            // The application context is kept instead of the given one, so an Activity passed in
            // is not held by this object.
            this.context = mContext.getApplicationContext();
        }
    }

    /**
     * 构建登陆用户 网络参数
     *
     * @param addIfLog 是否追加登录信息
     * @return 网络请求参数
     */
    public static Map<String, String> buildAuthParams(boolean addIfLog) {
        // A new map on every call, so callers can add to it freely; when addIfLog is false it
        // stays empty and only the caller's own parameters are sent.
        Map<String, String> params = new HashMap<>();
        if (addIfLog) {
            // uid and token are read from the app singleton at call time, so each request carries
            // whatever login data the app holds at that moment.
            params.put("uid", LanvifenTeacherApp.getInstance().getUid());
            params.put("token", LanvifenTeacherApp.getInstance().getToken());
        }
        return params;
    }

    /**
     * Receives the four lifecycle events of one request, each with the requestCode given when it
     * was sent, so one callback can tell several concurrent requests apart; url is also passed on
     * success and error.
     */
    public interface RequestCallback {
        /**
         * 请求成功回调
         */
        void onSuccess2(String url, String result, int requestCode);

        /**
         * 请求结束回调
         */
        void onFinish2(int requestCode);

        /**
         * 请求出错回调
         *
         * @param url            请求地址
         * @param failureMessage 请求失败提示文字
         * @param requestCode    请求code
         */
        void onError2(String url, String failureMessage, int requestCode);

        /**
         * 请求开始回调
         */
        void onStart(int requestCode);
    }

    /**
     * Selects which HttpProxy method doRequest calls; a null type matches neither branch and sends
     * nothing.
     */
    public enum HttpMethod {
        ekPost, ekGet
    }

    //公共部分,请求逻辑
    private void doRequest(final HttpMethod type, @Nullable Object tagObj, final String url, Map<String, String> mapParams, final int requestCode, final RequestCallback resultCallback) {
        // Both branches build the same callback bridge and differ only in the HttpProxy method and
        // in how the error text is read. Each override calls super first so BaseCallBack's own
        // handling runs before the caller's callback. A null resultCallback still sends the
        // request but reports nothing.
        if (type == HttpMethod.ekPost) {
            HttpProxy.getInstance().post(url, tagObj, mapParams, true, new BaseCallBack() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    if (resultCallback != null) {
                        resultCallback.onFinish2(requestCode);
                    }
                }

                @Override
                public void onError(int code, Throwable throwable) {
                    super.onError(code, throwable);
                    if (resultCallback != null) {
                        // The throwable is cast to ResultException to get the user-facing text
                        // through getToast; the GET branch reads getToastMessage instead.
                        String errorStr = ((ResultException) throwable).getToast();
                        resultCallback.onError2(url, errorStr, requestCode);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (resultCallback != null) {
                        resultCallback.onStart(requestCode);
                    }

                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (resultCallback != null) {
                        resultCallback.onSuccess2(url, result, requestCode);
                    }
                }

            });
        } else if (type == HttpMethod.ekGet) {
            HttpProxy.getInstance().get(url, tagObj, mapParams, true, new BaseCallBack() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    if (resultCallback != null) {
                        resultCallback.onFinish2(requestCode);
                    }
                }

                @Override
                public void onError(int code, Throwable throwable) {
                    super.onError(code, throwable);
                    if (resultCallback != null) {
                        String errorStr = ((ResultException) throwable).getToastMessage();
                        resultCallback.onError2(url, errorStr, requestCode);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (resultCallback != null) {
                        resultCallback.onStart(requestCode);
                    }

                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (resultCallback != null) {
                        resultCallback.onSuccess2(url, result, requestCode);
                    }
                }
            });
        }
    }

    //==============================================公共部分

    /**
     * 公共发送请求方法
     *
     * @param type        类型get || post
     * @param tagObj      请求tag
     * @param url         请求地址
     * @param keyStr      keyStr
     * @param valueStr    valueStr
     * @param requestCode 请求code
     * @param callback    callback
     * @param authType    认证类型 1时追加登录信息
     */
    private void sendRequest(HttpMethod type, @Nullable Object tagObj, String url, String[] keyStr, String[] valueStr, int requestCode, RequestCallback callback, int authType) {
        // Null arrays count as length 0, so passing both as null sends only the auth parameters,
        // or nothing. Mismatched lengths, e.g. 3 keys and 2 values, throw before any request
        // starts, so no callback fires.
        int keySize = keyStr == null ? 0 : keyStr.length;
        int valueSize = valueStr == null ? 0 : valueStr.length;
        if (keySize != valueSize) {
            throw new IllegalArgumentException("check your Params key or value length!");
        }

        // authType 1 adds uid and token; the public wrappers pass 2 when no login data is wanted.
        Map<String, String> params = NetWorkRequest.buildAuthParams(authType == 1);
        if (params == null) {
            params = new HashMap<>();
        }
        for (int i = 0; i < keySize; i++) {
            String key = keyStr[i];
            String value = valueStr[i];
            // Caller entries are put after the auth entries, so a caller key named uid or token
            // overrides the logged-in value; a repeated key keeps its last value.
            params.put(key, value);
            LogUtils.logDebug("NetWork", "post_no_params_" + key + "====>" + value);
        }

        doRequest(type, tagObj, url, params, requestCode, callback);
    }

    /**
     * 批量文件下载
     *
     * @param strings url列表
     * @param tag tag
     * @param callback CallBack
     */
    public void downloadBatch(ArrayList<String> strings, String tag, NetworkBatchFileCallBack callback) {
        // A new service per call replaces the stored one, so a later cancelDownload reaches only
        // this batch.
        downloadListService = new DownloadListService();
        downloadListService.download(context, strings, tag, callback);
    }

    /**
     * OSS上传文件
     *
     * @param fileUrl    本地文件path
     * @param folderName oss上创建的文件夹
     * @param imgSize    图片大小
     * @param code       标志位
     * @param callback   上传回调
     */
    public void uploadFile(String fileUrl, String folderName, int imgSize, final int code, OSSFileUploadCallback callback) {
        // Passes null where uploadFileWithAuth passes the auth map, so this upload carries no
        // login data.
        new OSSFileUploaderService(callback).upload(fileUrl, false, null, folderName, imgSize, code);
    }

    /**
     * OSS上传文件,附带登录信息
     *
     * @param fileUrl    本地文件path
     * @param folderName oss上创建的文件夹
     * @param imgSize    图片大小
     * @param code       标志位
     * @param callback   上传回调
     */
    public void uploadFileWithAuth(String fileUrl, String folderName, int imgSize, final int code, OSSFileUploadCallback callback) {
        new OSSFileUploaderService(callback).upload(fileUrl, false, buildAuthParams(true), folderName, imgSize, code);
    }


    public void getWithParams(String url, @Nullable Object tagObj, String[] keyStr, String[] valueStr, int requestCode, RequestCallback callback) {
        // authType 2 means no uid or token is added before the caller's keys.
        sendRequest(HttpMethod.ekGet, tagObj, url, keyStr, valueStr, requestCode, callback, 2);
    }

    public void getWithAuth(String url, @Nullable Object tagObj, String[] keyStr, String[] valueStr, int requestCode, RequestCallback callback) {
        // authType 1 puts uid and token into the map before the caller's keys.
        sendRequest(HttpMethod.ekGet, tagObj, url, keyStr, valueStr, requestCode, callback, 1);
    }

    public void postWithParams(String url, @Nullable Object tagObj, String[] keyStr, String[] valueStr, int requestCode, RequestCallback callback) {
        sendRequest(HttpMethod.ekPost, tagObj, url, keyStr, valueStr, requestCode, callback, 2);
    }

    public void postWithMap(String url, @Nullable Object tagObj, Map<String, String> paraMap, int requestCode, RequestCallback callback) {
        // Always adds uid and token, unlike postWithParams; entries from paraMap overwrite them on
        // equal keys. paraMap must not be null, because putAll on null throws
        // NullPointerException.
        Map<String, String> params = NetWorkRequest.buildAuthParams(true);
        if (params == null) {
            params = new HashMap<>();
        }
        params.putAll(paraMap);
        doRequest(HttpMethod.ekPost, tagObj, url, params, requestCode, callback);
    }

    /**
     * 带授权信息请求
     */
    public void postWithAuth(String url, @Nullable Object tagObj, String[] keyStr, String[] valueStr, int requestCode, RequestCallback callback) {
        sendRequest(HttpMethod.ekPost, tagObj, url, keyStr, valueStr, requestCode, callback, 1);
    }

    /**
     * 取消批量下载
     */
    public void cancelDownload() {
        if (downloadListService != null) {
            downloadListService.cancel();
        }
        // Cleared even when it was already null, so calling this twice does nothing the second
        // time.
        downloadListService = null;
    }
}
