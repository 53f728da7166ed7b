/*
 * Sends HTTP requests on behalf of a JS bridge. The constructor builds a base parameter map from
 * the CommonData: fixed os, token and user id entries, plus any extra httpParams. handleRequest
 * merges each request's own data over that map and sends it through the HttpProxy singleton with
 * the CommonData headers and useHttps flag. Results go back to the ProxyCallBack, and
 * getFailedJson turns failures into a JSON error payload; both paths report a duration of -1. With
 * a null callback, results are dropped without notice.
 */
package com.lanvifen.ekwplugins.http;

import android.content.Context;
import android.util.Log;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.ekwplugins.data.EkProxyFailedEntity;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseCallBack;
import com.lanvifen.http.okgoclient.exception.ResultException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EkwProxyUtils {
    private static final String TAG = "EkwProxyUtils";
    private EkwJsBridge.CommonData mData;
    private Map<String, String> mHttpHeaders;
    private Map<String, String> mHttpParams;
    private ProxyCallBack mListener;

    public interface ProxyCallBack {
        void onFailed(String url, int errCode, String errMsg, String errJson, long duration);

        void onSuccess(String url, String success, long duration);
    }

    public EkwProxyUtils(Context context, EkwJsBridge.CommonData data, ProxyCallBack callBack) {
        this.mData = data;
        this.mListener = callBack;
        // Params are copied into a new map here, so reassigning data.token later does not reach
        // this instance; headers, by contrast, are the same map object as data.httpHeaders.
        this.mHttpParams = generateParams(data);
        this.mHttpHeaders = data.httpHeaders;
    }


    public void handleRequest(final EkwProxyRequest request) {
        final String url = request.url;
        final Map<String, String> params = mergeMap(this.mHttpParams, request.data);
        // Only an exact, case-sensitive "GET" uses get; every other type, including null, is sent
        // as a post.
        if ("GET".equals(request.type)) {
            HttpProxy.getInstance().get(url, url, this.mHttpHeaders, params, this.mData.useHttps, new BaseCallBack() {
                @Override
                public void onError(int httpCode, Throwable e) {
                    super.onError(httpCode, e);
                    dealFailure(httpCode, e);
                }

                @Override
                public void onSuccess(String jsonData) {
                    super.onSuccess(jsonData);
                    if (mListener != null) {
                        mListener.onSuccess(url, jsonData, -1L);
                    }
                }
            });
        } else {
            HttpProxy.getInstance().post(request.url, request.url, this.mHttpHeaders, params, this.mData.useHttps, new BaseCallBack() {
                @Override
                public void onError(int httpCode, Throwable e) {
                    super.onError(httpCode, e);
                    dealFailure(httpCode, e);
                }

                @Override
                public void onSuccess(String jsonData) {
                    super.onSuccess(jsonData);
                    if (mListener != null) {
                        mListener.onSuccess(url, jsonData, -1L);
                    }
                }
            });
        }
    }

    private void dealFailure(int httpCode, Throwable e) {
        if (this.mListener != null) {
            ResultException rtCode = (ResultException) e;
            // The listener receives the callback's httpCode as errCode, while the JSON carries the
            // exception's jsCode as errCode and its own httpCode as detailCode.
            String json = getFailedJson(rtCode.getJsCode(), rtCode.getHttpCode(), rtCode.getToastMessage());
            this.mListener.onFailed(rtCode.getRequestUrl(), httpCode, rtCode.getToastMessage(), json, -1L);
        }
    }


    public static String getFailedJson(int errCode, int httpCode, String showMsg) {
        EkProxyFailedEntity.DataEntity entity = new EkProxyFailedEntity.DataEntity();
        // For showMsg "Timeout" and httpCode 504 this gives "Timeout（504）", with full-width
        // parentheses.
        String errMsg = String.format(Locale.getDefault(), "%s（%d）", showMsg, httpCode);
        entity.setErrCode(errCode);
        entity.setErrMsg(errMsg);
        entity.setDetailCode(httpCode);
        String json = JsonUtils.toJson2(new EkProxyFailedEntity(entity));
        Log.i(TAG, "getFailedJson: ====>" + json);
        return json;
    }


    private static Map<String, String> generateParams(EkwJsBridge.CommonData data) {
        Map<String, String> params = new HashMap<>();
        params.put("os", "Android");
        params.put("token", data.token);
        params.put("author_id", data.uid);
        params.put("uid", data.uid);
        // Extra params are added last, so an entry such as token in data.httpParams overrides the
        // default value.
        if (data.httpParams != null && data.httpParams.size() > 0) {
            params.putAll(data.httpParams);
        }
        return params;

    }

    private static Map<String, String> mergeMap(Map<String, String> paramsA, Map<String, String> paramsB) {
        // When one side is null or empty, the other map itself is returned rather than a copy, so
        // the result can be this instance's base params map.
        if (paramsB == null || paramsB.isEmpty()) {
            return paramsA;
        }
        if (paramsA == null || paramsA.isEmpty()) {
            return paramsB;
        }
        // paramsA is copied first and paramsB is laid over it, so paramsB wins on duplicate keys:
        // {uid=7, os=Android} merged with {uid=9} gives {uid=9, os=Android}.
        Map<String, String> paramsC = new HashMap<>(paramsA);
        paramsC.putAll(paramsB);
        return paramsC;
    }


}
