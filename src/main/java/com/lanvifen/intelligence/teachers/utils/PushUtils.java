/*
 * Connects the app's user session to the MobPush SDK. setAliasForCurrentUser reads the logged-in
 * uid and passes it to setPushAlias, which sets a prefixed alias when there is one. setPushAlias
 * then always calls registerPushReceiver, which adds a receiver whose callbacks only log and
 * requests the registration id. clearPushAlias removes the alias. The other helpers parse integers
 * loosely, build a JSON summary of the cached user, and log out after closing all tracked
 * activities.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.datamanager.UserInfoManager;
import com.lanvifen.intelligence.teachers.entity.UserInfoEntity;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.zhuge.LoginHelper;

import org.json.JSONObject;

public class PushUtils {

    /**
     * Parses through double and truncates toward zero, so "3.9" gives 3 and "-2.5" gives -2. Null,
     * blank or unparseable input returns defaultValue, and values beyond int range clamp to the
     * int limits under the Java cast.
     */
    public static int parseIntOrDefault(Object o, int defaultValue) {
        int t = defaultValue;
        if (null == o || "".equals(o.toString().trim())) return t;
        double tv = defaultValue;
        try {
            tv = Double.parseDouble(o.toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
            return t;
        }
        return (int) tv;
    }

    public static JSONObject buildUserJson(Context context) {
        UserInfoEntity bean = new UserInfoManager(context).getCachedUserInfo();
        JSONObject obj = new JSONObject();
        // Any exception while filling the object is ignored, so callers may get a partial or empty
        // object.
        try {
            obj.put("uid", bean.getUid());
            obj.put("userAccount", bean.getUserAccount());
            obj.put("realName", bean.getRealName());
            obj.put("schoolPeriod", bean.getSchoolPeriod());
            obj.put("phone", bean.getPhone());
            obj.put("email", bean.getEmail());
            obj.put("channel", DeviceUtils.getChannel(context));
        } catch (Exception ignore) {
        }
        return obj;
    }

    public static void logout(Context context) {
        // Every activity in ActivityStack is finished before LoginHelper.logout runs with true.
        ActivityStack.getInstance().finishAll();
        LoginHelper.logout(context, true);
    }

    public static void setAliasForCurrentUser() {
        if (SpUtils.isLoggedIn(LanvifenTeacherApp.getInstance().getApplicationContext())) {
            String uid = SpUtils.getLoginInfo(LanvifenTeacherApp.getInstance().getApplicationContext()).getUid();
            setPushAlias(uid);
        } else {
            // A logged-out state passes null, which skips setting an alias but still registers a
            // receiver.
            setPushAlias(null);
        }
    }

    /**
     * 设置别名并注册事件
     */
    public static void setPushAlias(String alias) {
        if (alias != null && !"".equals(alias)) {
            // For example, the uid 123 becomes the alias lanvifen_123.
            MobPush.setAlias("lanvifen_" + alias);
        }
        registerPushReceiver();
    }

    public static void registerPushReceiver() {
        MobPush.addPushReceiver(new MobPushReceiver() {

            /** 自定义消息的回调方法 */
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
                LogUtils.logDebug("Push", "onCustomMessageReceive ： mobPushCustomMessage = " + JsonUtils.toJson2(mobPushCustomMessage));
            }

            /** 通知消息的回调方法 */
            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                LogUtils.logDebug("Push", "onNotifyMessageReceive：mobPushNotifyMessage = " + JsonUtils.toJson2(mobPushNotifyMessage));
            }

            /** 通知消息的点击回调方法 */
            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                LogUtils.logDebug("Push", "onNotifyMessageReceive : mobPushNotifyMessage = " + JsonUtils.toJson2(mobPushNotifyMessage));
            }

            /** 标签操作结果的回调方法 */
            @Override
            public void onTagsCallback(Context context, String[] strings, int i, int i1) {
                LogUtils.logDebug("Push", "onTagsCallback : strings = " + JsonUtils.toJson2(strings));
            }

            /** 别名操作结果的回调方法 */
            @Override
            public void onAliasCallback(Context context, String s, int i, int i1) {
                LogUtils.logDebug("Push", "onAliasCallback : s = " + s);
            }
        });

        // The registration id arrives asynchronously and is only logged.
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String rid) {
                LogUtils.logDebug("Push", "RegistrationId : rid = " + rid);
            }
        });
    }
    public static void clearPushAlias(){
        // Removes only the alias; nothing here touches the receivers added by
        // registerPushReceiver.
        MobPush.deleteAlias();
    }
}
