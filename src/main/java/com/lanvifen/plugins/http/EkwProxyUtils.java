/*
 * Sends a page's proxied HTTP request through a FileDownloader and reports the outcome to a
 * ProxyCallBack. handleRequest flattens the request's parameter map into key and value arrays and
 * issues a GET or POST tagged with a fixed where code. The inner listener reacts only to responses
 * carrying that code, checks successful bodies with a JSON parser and turns rejected bodies into
 * failures.
 */
package com.lanvifen.plugins.http;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.intelligence.teachers.net.FileDownloader;
import com.lanvifen.plugins.utils.EkwCommonJsonParser;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/**
 * 代理发送请求
 */
public class EkwProxyUtils {

    private ProxyCallBack mListener;
    private FileDownloader mRequest;
    private static final int PROXY_WHERE = 6666;

    public interface ProxyCallBack {
        void onSuccess(String data);
        void onFailed(String data);
    }

    public EkwProxyUtils(Context ctx, ProxyCallBack listener) {
        mRequest = new FileDownloader(ctx);
        mListener = listener;
    }

    /**
     * A null request or an empty url fails at once with a fixed message, and nothing is sent.
     */
    public void handleRequest(EkwProxyRequest ekProxy) {
        if (null == ekProxy || TextUtils.isEmpty(ekProxy.url)) {
            reportFailed("Request proxy data is illegal");
            return;
        }

        String[] keys;
        String[] values;
        int paramsLen = 0;
        ArrayList<String> keyArr = new ArrayList<>();
        ArrayList<String> valueArr = new ArrayList<>();
        if (null != ekProxy.data) {
            // Keys and values are added in the same iteration, so index i of both arrays is one
            // pair; a value whose toString throws, such as a null value, is sent as an empty
            // string.
            for (Map.Entry entry : ekProxy.data.entrySet()) {
                keyArr.add(entry.getKey().toString());
                try {
                    valueArr.add(entry.getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    valueArr.add("");
                }
                paramsLen++;
            }
            keys = keyArr.toArray(new String[paramsLen]);
            values = valueArr.toArray(new String[paramsLen]);
        } else {
            keys = new String[paramsLen];
            values = new String[paramsLen];
        }

        // Only the exact string "GET" selects GET; null, "get" or any other type is sent as a
        // POST.
        if ("GET".equals(ekProxy.type)) {
            mRequest.get(ekProxy.url, keys, values, PROXY_WHERE, mInnerCb);
        } else {
            mRequest.post(ekProxy.url, keys, values, PROXY_WHERE, mInnerCb);
        }
    }

    private FileDownloader.RequestListener mInnerCb = new FileDownloader.RequestListener() {
        @Override
        public void onStart(int where) {
        }

        @Override
        public void onReqFinish(int where) {

        }

        @Override
        public void onSuccess(String url, String r, int where) {
            // A body that the parser rejects for a bad status or invalid JSON is passed to
            // onFailed unchanged.
            if (PROXY_WHERE == where && null != mListener) {
                try {
                    // 校验返回的数据，解析失败或状态异常时按失败处理
                    EkwCommonJsonParser.parse(r);
                    mListener.onSuccess(r);
                } catch (EkwCommonJsonParser.StatusOneException | JSONException err) {
                    mListener.onFailed(r);
                }
            }
        }

        @Override
        public void onFailure(String url, String r, int where) {
            if (PROXY_WHERE == where && null != mListener) {
                // Bodies that mention both "java" and "Exception" are replaced with a fixed
                // no-network message; other bodies go to onFailed as received.
                if (r.contains("java") && r.contains("Exception")) {
                    mListener.onFailed("哎呀，好像没网了");
                } else {
                    mListener.onFailed(r);
                }
            }
        }
    };

    private void reportFailed(String desc) {
        if (null != mListener) {
            mListener.onFailed(desc);
        }
    }
}
