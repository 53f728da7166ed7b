/*
 * Turns a server response into the text of its "data" field. The text is parsed as a JSON object,
 * and if that fails it is parsed once more after removing every match of HTML_TAG. When "status"
 * is 1 and "data" is an object, a StatusOneException is thrown with an intent number and an error
 * message. Otherwise "data" is returned as JSON text, whether it is an object or an array.
 */
package com.lanvifen.ekwplugins.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *描述: web请求结果解析工具
 */
public class EkwCommonJsonParser {

    private final static String HTML_TAG = "<(S*?)[^>]*>.*?|<.*? />";    // 去除HTML标签

    /**
     * 解析成功返回request， 解析失败抛出异常
     * @param requestResult 请求到的 json result
     * @return request
     * @throws StatusOneException 请求状态错误
     * @throws JSONException 解析错误
     */
    public static String parse(String requestResult) throws StatusOneException, JSONException {
        JSONObject json;

        try {
            json = new JSONObject(requestResult);
        }
        catch (JSONException e) {
            // 加载内容不是JSON格式的，说明不是请求到的内容？直接去掉html标签试试
            Pattern p = Pattern.compile(HTML_TAG);
            Matcher m = p.matcher(requestResult);
            requestResult = m.replaceAll("");
            // If the stripped text still is not valid JSON, this second JSONException goes to the
            // caller.
            json = new JSONObject(requestResult);
        }

        JSONObject dataJson = json.optJSONObject("data");
        // With status 1 but no "data" object, nothing is thrown and the code below runs.
        if (1 == json.optInt("status")) { //status 为 1 表示请求出错
            if (dataJson != null) {
                int intent = 0;
                String msg ="";

                if (dataJson != null) {
                    intent = dataJson.optInt("intent");
                    int intentValue = dataJson.optInt("intend");
                    // Keeps the larger of the two values: intent 2 with intend 5 gives 5, and
                    // intent 5 with intend 2 keeps 5.
                    if (intent <= intentValue) {
                        intent = intentValue;
                    }
                    msg = dataJson.optString("error_msg");
                    // optString gives "" for a missing key, so "errlog" is read only when
                    // "error_msg" is absent or empty.
                    if (TextUtils.isEmpty(msg)) {
                        msg = dataJson.optString("errlog");
                    }
                }
                throw new StatusOneException(intent, msg);
            }
        }

        if (dataJson == null) {
            // 可能是个数组
            JSONArray arr = json.optJSONArray("data");
            if (arr == null) {
                // A missing "data" field, or one that is neither an object nor an array, gives "".
                requestResult = "";
            }
            else {
                requestResult = arr.toString();
            }
        }
        else {
            requestResult = dataJson.toString();
        }

        return requestResult;
    }


    public static class StatusOneException extends Exception {

        public int intent;

        /** 返回消息 */
        public String reason;

        public StatusOneException(int thent, String reason) {
            super();
            this.intent = thent;
            this.reason = reason;
        }
    }
}
