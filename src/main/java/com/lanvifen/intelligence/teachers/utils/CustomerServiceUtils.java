/*
 * Opens the in-app customer service chat for the signed-in teacher. startCustomerService reads the
 * cached user info and derives the account id. It has buildCustomField turn device and teacher
 * details into a JSON string, then passes that with the avatar URL, real name and account to
 * KfStartHelper, which starts the chat.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.app.Activity;

import com.lanvifen.intelligence.teachers.datamanager.UserInfoManager;
import com.lanvifen.intelligence.teachers.entity.UserInfoEntity;
import com.m7.imkfsdk.KfStartHelper;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转客服中心
 */
public class CustomerServiceUtils {
    /**
     * Device fields are always added; school, name, school period and UID are added only when
     * userInfo is not null. The custom JSON is URL-encoded as UTF-8 and wrapped as the string
     * value of a customField key, e.g. {"customField":"%7B...%7D"}. The method returns null if
     * that wrapping step fails.
     */
    private static String buildCustomField(UserInfoEntity userInfo, String user_name) {
        JSONObject customField = new JSONObject();
        try {
            customField.put("身份", "老师");
            customField.put("设备信息", "Android");
            customField.put("设备厂商", DeviceUtils.getManufacturer());
            customField.put("设备型号", DeviceUtils.getModel());
            customField.put("Android版本", DeviceUtils.getOsVersion());
            customField.put("APP版本", "2.9.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (userInfo != null) {
            try {
                customField.put("学校", userInfo.getSchoolName());
                customField.put("姓名", userInfo.getRealName());
                String level;
                // School period codes map to display names. Any code other than the three listed,
                // such as an empty string, falls back to 初中.
                switch (userInfo.getSchoolPeriod()) {
                    case "school_primary":
                        level = "小学";
                        break;
                    case "school_middle":
                        level = "初中";
                        break;
                    case "school_high":
                        level = "高中";
                        break;
                    default:
                        level = "初中";
                }
                customField.put("学段", level);
                customField.put("UID", user_name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            return jsonObject.put("customField", URLEncoder.encode(customField.toString(), "utf-8")).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void startCustomerService(Activity context) {
        UserInfoEntity userInfo = new UserInfoManager(context).getCachedUserInfo();
        String user_name = userInfo.getUserAccount();
        String user_nick_name = userInfo.getRealName();
        // For this one phone value the device id is appended to the account, so the UID sent to
        // the chat differs per device.
        if ("13900000000".equals(userInfo.getPhone())) {
            user_name = user_name + DeviceUtils.getDeviceId(context);
        }
        String userIcon = userInfo.getPortraitUrl();
        String customAttrs = buildCustomField(userInfo, user_name);  //自定义属性
        KfStartHelper kfStartHelper = new KfStartHelper(context);
        kfStartHelper.setOpenBrowser(false)
                .setIsHDApp(false)
                .setCustomField(customAttrs)//自定义属性
                .setUserIcon(userIcon)//自定义用户头像URL
                .closeLog();//关闭debug日志输出
        kfStartHelper.initSdkChat("YOUR_ACCESS_ID", user_nick_name, user_name);
    }
}
