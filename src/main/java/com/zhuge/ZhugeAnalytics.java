/*
 * Reports analytics events to the Zhuge SDK. initZhuge configures the SDK with the app's channel
 * and identifies the user when a login is stored. The track methods turn optional property maps
 * into JSON and report events under the application context. trackWithParam, trackFromJson and
 * trackTeacherTab all funnel into trackWithParams.
 */
package com.zhuge;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.entity.ZhuGeBean;
import com.lanvifen.intelligence.teachers.utils.DeviceUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.utils.ContextUtils;
import com.zhuge.analysis.stat.ZhugeParam;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZhugeAnalytics {
    /**
     * A shared scratch map for trackWithParam; it is cleared before each use, so it carries
     * exactly one pair per event.
     */
    private static HashMap<String, Object> sParams = new HashMap<>();


    public static void track2(String e) {
        trackWithParams(e, null);
    }

    /**
     * A null map sends the bare event, and an empty map sends nothing at all. Otherwise every
     * entry is copied into a JSONObject, and if any put fails the whole event is dropped.
     */
    public static void trackWithParams(String e, Map<String, Object> paramsMap) {
        if (paramsMap == null) {
            ZhugeSDK.getInstance().track(ContextUtils.getContext(), e);
        } else if (!paramsMap.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            try {
                for (Map.Entry<String, Object> item : paramsMap.entrySet()) {
                    jsonObject.put(item.getKey(), item.getValue());
                }
                ZhugeSDK.getInstance().track(ContextUtils.getContext(), e, jsonObject);
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }
    }

    public static void trackWithParam(String e, String param1, String value1) {
        sParams.clear();
        sParams.put(param1, value1);
        trackWithParams(e, sParams);
    }

    public static void trackFromJson(Context context, String json) {
        if (!TextUtils.isEmpty(json)) {
            // The parsed event and maps fields feed trackWithParams, so a missing maps value sends
            // the bare event.
            ZhuGeBean bean = JsonUtils.parseObject(json, ZhuGeBean.class);
            trackWithParams(bean.event, bean.maps);
        }
    }


    public static void trackTeacherTab(String type) {
        // Unknown types send nothing; "analysis" maps to the learningEmotion event.
        switch (type) {
            case "exam":
                track2("teacher_index_special");
                break;
            case "train":
                track2("teacher_index_train");
                break;
            case "hw":
                track2("teacher_index_hw");
                break;
            case "talos":
                track2("teacher_index_talos");
                break;
            case "analysis":
                track2("teacher_index_learningEmotion");
                break;
        }

    }

    public static void identifyUser(Context context) {
        JSONObject eventProperties = new JSONObject();
        try {
            // If reading the notification setting fails, the user is still identified, with empty
            // properties.
            eventProperties.put("isPush", NotificationManagerCompat.from(context).areNotificationsEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().identify(context, LanvifenTeacherApp.getInstance().getUid(), eventProperties);
    }

    public static void initZhuge() {
        String channel = DeviceUtils.getChannel(LanvifenTeacherApp.getInstance().getApplicationContext());
        ZhugeParam param = new ZhugeParam.Builder().
                appKey("YOUR_ZHUGE_APP_KEY").
                appChannel(channel).
                build();
        ZhugeSDK.getInstance().initWithParam(LanvifenTeacherApp.getInstance().getApplicationContext(), param);
        // Identification runs here only when a login is stored.
        if (SpUtils.isLoggedIn(LanvifenTeacherApp.getInstance().getApplicationContext()))
            identifyUser(LanvifenTeacherApp.getInstance().getApplicationContext());
    }

}
