/*
 * Uploads one local file to object storage in two requests. First it sends a GET to the signature
 * url with a fresh SHK and the file metadata, and decrypts the AES-encrypted reply with a key
 * derived from that SHK. Then it sends a multipart upload of the file to the returned ossAddr,
 * carrying the reply's other fields. The public upload overloads check the path, reset the
 * per-call state (retry, tag, where, startTime) and call getSignature, whose success handler calls
 * realUpload. Every outcome reaches the single OSSFileUploadCallback with where and the
 * milliseconds elapsed since upload began.
 */
package com.lanvifen.http.okgoclient.service;

import android.text.TextUtils;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseCallBack;
import com.lanvifen.http.common.imp.BaseProgressCallBack;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.utils.AESUtils;
import com.lanvifen.http.okgoclient.utils.FileUtils;
import com.lanvifen.http.okgoclient.utils.SignatureUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.internal.StringUtil;

public class OSSFileUploaderService {

    /**
     * Number of re-sends after the first failed transfer: retry counts 0, 1, 2 while the upload is
     * repeated three times, and the fourth error goes to onFailure.
     */
    public static final int UPLOAD_RETRY_COUNT = 3;

    private OSSFileUploadCallback callback;
    private long startTime;
    /**
     * Caller-supplied id passed back in every callback. where, startTime, retry and tag are
     * instance state read by the pending callbacks, so one instance tracks one upload at a time.
     */
    private int where;

    private int retry;
    private Object tag;

    public OSSFileUploaderService(OSSFileUploadCallback callback) {
        this.callback = callback;
    }

    private void getSignature(String url, Map<String, String> params, String filePath,
                              String fileName, boolean showDialog, int fileType) {
        final Map<String, String> signPars = new HashMap<>();
        String suffix = FileUtils.getFileSuffix(filePath);
        // 默认的文件后缀
        String ftyStr = TextUtils.isEmpty(fileName) ? defaultSuffix(fileType) : suffix.toLowerCase();
        final String shk = SignatureUtils.generatingSHK();
        signPars.put("SHK", shk);
        signPars.put("product", "lanvifen");
        signPars.put("file_type", ftyStr);
        if (!StringUtil.isBlank(fileName)) {
            signPars.put("filename", fileName);
        }
        // Caller params are added last, so a key such as product or SHK in params replaces the
        // fixed value.
        if (params != null && !params.isEmpty()) {
            signPars.putAll(params);
        }
        HttpProxy.getInstance().get(url, tag, signPars, showDialog, new BaseCallBack() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart(where);
                }
            }

            @Override
            public void onSuccess(String result) {
                // A failure to decrypt or to parse the JSON falls to the catch, which reports the
                // raw reply as the message.
                try {
                    // 用SHK派生的密钥解密签名结果
                    String decrypted = AESUtils.decrypt(result, SignatureUtils.getChar16(shk));
                    JSONObject object = new JSONObject(decrypted);
                    String ossAddr = object.optString("ossAddr");
                    if (TextUtils.isEmpty(ossAddr)) {
                        if (callback != null) {
                            callback.onFailure(url, -1, "Get Signature Failed",
                                    where, System.currentTimeMillis() - startTime);
                        }
                        return;
                    }
                    String key = object.optString("key");
                    // ossAddr is dropped so the remaining fields, key included, become the
                    // upload's form fields. For example, ossAddr A and key k/1.jpg give the final
                    // address A/k/1.jpg, which is reported through onOssOrder and onSuccess.
                    object.remove("ossAddr");
                    final String ossUrlNew = ossAddr + "/" + key;
                    if (callback != null) {
                        callback.onOssOrder(ossUrlNew, where);
                    }
                    realUpload(ossAddr, filePath, object, ossUrlNew);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(url, -1, result, where,
                                System.currentTimeMillis() - startTime);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Throwable e) {
                if (callback != null) {
                    callback.onFailure(url, errorCode, e.getMessage(),
                            where, System.currentTimeMillis() - startTime);
                }
            }
        });
    }

    public void upload(String url, boolean showDialog, Map<String, String> params, String filePath, int fileType, int where) {
        // 以url作为tag
        upload(url, url, showDialog, params, filePath, fileType, where);
    }

    /**
     * Passes a null fileName, so file_type falls back to defaultSuffix(fileType).
     */
    public void upload(String url, Object tag, boolean showDialog, Map<String, String> params, String filePath, int fileType, int where) {
        // 上传文件时，不传递文件名
        upload(url, tag, showDialog, params, filePath, null, fileType, where);
    }

    public void upload(String url, Object tag, boolean showDialog, Map<String, String> params, String filePath, String fileName, int fileType, int where) {
        // An empty path is a caller error and throws, while a missing file is reported through
        // onFailure with elapsed time 0 and no request.
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("check your Params file key or file path!");
        } else if (!FileUtils.isFileExists(filePath)) {
            if (callback != null) {
                callback.onFailure(url, -1, "文件不存在", where, 0);
            }
            return;
        }
        //重置重试次数
        this.retry = 0;
        //临时赋值
        this.tag = tag;
        this.where = where;
        // The clock starts before the signature request, so reported times cover both requests.
        this.startTime = System.currentTimeMillis();
        getSignature(url, params, filePath, fileName, showDialog, fileType);
    }

    private void realUpload(final String url, final String filePath, JSONObject object, final String ossUrl) {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, object.opt(key));
        }
        map.put("file", new File(filePath));
        HttpProxy.getInstance().upload(url, tag, null, map, false, new BaseProgressCallBack() {
            @Override
            public void onProgress(float progress, long currentSize, long totalSize) {
                if (callback != null) {
                    // progress arrives as a fraction, so 0.42 is reported as 42.
                    callback.onLoading(progress * 100f, where);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(url, ossUrl, where, System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onError(int errorCode, Throwable e) {
                // Re-sends with the same fields and file. retry is raised after the new request
                // starts, so once it reaches UPLOAD_RETRY_COUNT the next error goes to onFailure.
                if (retry < UPLOAD_RETRY_COUNT) {
                    realUpload(url, filePath, object, ossUrl);
                    retry++;
                } else if (callback != null) {
                    callback.onFailure(url, errorCode, e.getMessage(),
                            where, System.currentTimeMillis() - startTime);
                }
            }
        });
    }

    /**
     * FILE_AUDIO, FILE_OTHERS and any unknown value all map to wav.
     */
    private String defaultSuffix(int fileType) {
        switch (fileType) {
            case FILE_IMAGE:
                return "jpg";
            case FILE_VIDEO:
                return "mp4";
            case FILE_ZIP:
                return "zip";
            case FILE_AUDIO:
            default:
                return "wav";
        }
    }

    /**
     * Values for the fileType argument, used only to pick a default file_type.
     */
    public static final int FILE_ZIP = 0;
    public static final int FILE_IMAGE = 1;
    public static final int FILE_AUDIO = 2;
    public static final int FILE_VIDEO = 3;
    public static final int FILE_OTHERS = 4;
}
