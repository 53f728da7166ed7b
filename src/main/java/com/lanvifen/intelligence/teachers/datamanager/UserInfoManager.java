package com.lanvifen.intelligence.teachers.datamanager;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.entity.UserInfoEntity;
import com.lanvifen.intelligence.teachers.http.NetWorkRequest;

import org.json.JSONObject;

/**
 * The signed-in teacher's user info (UserInfoEntity). The last one fetched from the server is kept
 * in SharedPreferences, so screens can read it without a request.
 */
public class UserInfoManager {

    private static final String USER_INFO_URL = "https://api.example/teacher/user/getuserinfo";
    private static final int REQUEST_CODE = 1065;
    private static final String SP_NAME = "sp_user_info";
    private static final String SP_KEY = "sp_user_info";

    private final Context context;
    private UserInfoEntity userInfo;

    public interface UserInfoCallback {
        void onSuccess(UserInfoManager manager);

        void onError();
    }

    public UserInfoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The stored user info, or null when none was fetched since the last clearUserInfo.
     */
    public UserInfoEntity getCachedUserInfo() {
        String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.parseObject(json, UserInfoEntity.class);
    }

    /**
     * The info this manager loaded, else the stored one, else defaultInfo.
     */
    public UserInfoEntity getUserInfo(UserInfoEntity defaultInfo) {
        if (userInfo == null) {
            userInfo = getCachedUserInfo();
        }
        return userInfo == null ? defaultInfo : userInfo;
    }

    public void clearUserInfo() {
        userInfo = null;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(SP_KEY).commit();
    }

    /**
     * Closes every open screen, so after a logout nothing of the signed-in session stays on the
     * back stack.
     */
    public void exitToMain() {
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Answers from the stored info when there is one; otherwise fetches it.
     */
    public void loadUserInfo(UserInfoCallback callback) {
        userInfo = getCachedUserInfo();
        if (userInfo != null) {
            if (callback != null) {
                callback.onSuccess(this);
            }
        } else {
            fetchUserInfo(callback);
        }
    }

    /**
     * Asks the server (uid and token attached) and stores the answer.
     */
    public void fetchUserInfo(final UserInfoCallback callback) {
        new NetWorkRequest(context).postWithAuth(USER_INFO_URL, this, null, null, REQUEST_CODE, new NetWorkRequest.RequestCallback() {
            @Override
            public void onSuccess2(String url, String result, int requestCode) {
                UserInfoEntity entity = null;
                String data = null;
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject dataJson = json.optJSONObject("data");
                    if (json.optInt("status") == 0 && dataJson != null) {
                        data = dataJson.toString();
                        entity = JsonUtils.parseObject(data, UserInfoEntity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                userInfo = entity;
                context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_KEY, data).apply();
                if (callback != null) {
                    callback.onSuccess(UserInfoManager.this);
                }
            }

            @Override
            public void onFinish2(int requestCode) {
            }

            @Override
            public void onError2(String url, String failureMessage, int requestCode) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onStart(int requestCode) {
            }
        });
    }
}
