/*
 * Builds and reads URL query strings. buildCommonUrl appends device, version and login parameters
 * plus caller pairs, and getQueryParamValue extracts one alphanumeric value with a regex.
 * parseQrParams splits a QR login link into its parameters and stores the link's base in
 * Constants.qrLoginUrl. isNullOrEmptyString is the blank check that ToastUtils also uses.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.http.okgoclient.utils.FileUtils;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.zhuge.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParamUtils {

    private static Random random = new Random();

    /**
     * 构建基本的链接
     */
    public static String buildCommonUrl(Context context, String url, String[] keys, String[] values) {
        if (null == url || "".equals(url)) return "";
        StringBuilder urlBuilder = new StringBuilder();
        String uid = LanvifenTeacherApp.getInstance().getUid();
        urlBuilder.append(url);
        // Without a query, the separator becomes ?&, so p turns into p?&os=Android&driverCode=
        // followed by the device id.
        if (!url.contains("?")) {
            urlBuilder.append("?" + "&os=Android&driverCode=").append(DeviceUtils.getDeviceId(context));
        } else {
            urlBuilder.append("&os=Android&driverCode=").append(DeviceUtils.getDeviceId(context));
        }
        if (!url.contains("v=")) urlBuilder.append("&v=3.2.1");
        // Token, uid and user type are added only when a uid is present.
        if (!TextUtils.isEmpty(uid)) {
            urlBuilder.append("&token=").append(LanvifenTeacherApp.getInstance().getToken());
            urlBuilder.append("&uid=").append(uid);
            urlBuilder.append("&userType=").append(LanvifenTeacherApp.getInstance().getUserType());
        }
        //TODO 新加入的参数在这里调用
        if (null != values && null != keys && keys.length > 0 && keys.length == values.length) {
            for (int i = 0; i < keys.length; i++) {
                urlBuilder.append("&").append(keys[i]).append("=").append(values[i]);
            }
        }
        // the built url carries the token, so only the input url is logged
        LogUtils.logDebug("commonDefaultParam", "url======4=====>" + url);
        return urlBuilder.toString();
    }

    /**
     * 通过url的链接地址获取fileName
     */
    public static String getFileName(String url) {
        return FileUtils.getFileNameFromUrl(url);
    }

    /**
     * 取URL QueryString的值
     *
     * @param name String
     * @return String or null
     */
    public static String getQueryParamValue(String url, String name) {
        // The trailing & lets the last parameter match. In p?id=42&x=1, the name id matches
        // ?id=42&, which yields 42. A value containing any other character, such as a dash, does
        // not match and gives null.
        url += "&";
        String patternString = "(\\?|&){1}#{0,1}" + name + "=[a-zA-Z0-9]*(&{1})";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(0).split("=")[1].replace("&", "");
        }
        return null;
    }

    public static boolean isNullOrEmptyString(String str) {
        return null == str || "".equals(str) || "null".equals(str.toLowerCase());
    }

    /**
     * The url must contain ? and, after it, qrtoken= as the last parameter, whose value runs to
     * the end. For example, p?a=1&b=2&qrtoken=xyz stores p as qrLoginUrl and gives a=1, b=2 and
     * qrtoken=xyz. Pairs without a value are skipped.
     */
    public static Map<String, String> parseQrParams(String url) {
        Map<String, String> m = new HashMap<>();
        Constants.qrLoginUrl = url.substring(0, url.indexOf("?"));
        m.put("qrtoken", url.substring(url.indexOf("qrtoken=") + 8));
        String u = url.substring(Constants.qrLoginUrl.length() + 1, url.indexOf("qrtoken="));
        String[] a = u.split("&");
        if (a.length > 0) {
            for (String str : a) {
                String[] strs = str.split("=");
                if (strs != null && strs.length > 1) {
                    m.put(strs[0], strs[1]);
                }
            }
        }
        return m;
    }


}
