/*
 * Holds one process-wide UserConfigEntity that starts as a fresh default instance.
 * requestUserConfig replaces it only when an answer has status 0 and a data object that parses.
 * getUserConfig returns whichever instance is current, so a value read before the answer stays the
 * default. Request errors, bad JSON and failed parses leave the current instance as it is.
 */
package com.lanvifen.intelligence.teachers.datamanager;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.entity.UserConfigEntity;
import com.lanvifen.intelligence.teachers.http.NetWorkRequest;

import org.json.JSONObject;

/**
 * The signed-in teacher's settings from the server (UserConfigEntity), asked for when the main
 * screen opens. Until an answer arrives, or when the request fails, the entity's defaults apply.
 */
public class UserConfigManager {

    private static final String USER_CONFIG_URL = "https://api.example/teacher/user/getuserconfig";
    /**
     * Passed with the request and handed back to every callback.
     */
    private static final int REQUEST_CODE = 1066;

    private static final UserConfigManager INSTANCE = new UserConfigManager();

    /**
     * Never null: it starts as a new entity and is replaced only by a non-null parse result.
     */
    private UserConfigEntity userConfig = new UserConfigEntity();

    private UserConfigManager() {
    }

    public static UserConfigManager getInstance() {
        return INSTANCE;
    }

    public UserConfigEntity getUserConfig() {
        return userConfig;
    }

    public void requestUserConfig() {
        // Each call sends a new request. If two overlap, whichever success arrives last sets the
        // config.
        new NetWorkRequest(LanvifenTeacherApp.getInstance()).postWithAuth(USER_CONFIG_URL, this, null, null, REQUEST_CODE, new NetWorkRequest.RequestCallback() {
            @Override
            public void onSuccess2(String url, String result, int requestCode) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    // optInt gives 0 when status is absent, so an answer with data but no status
                    // field is also accepted.
                    if (json.optInt("status") == 0 && data != null) {
                        UserConfigEntity entity = JsonUtils.parseObject(data.toString(), UserConfigEntity.class);
                        if (entity != null) {
                            userConfig = entity;
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON ends up here, and the previous config stays in use.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish2(int requestCode) {
            }

            @Override
            public void onError2(String url, String failureMessage, int requestCode) {
            }

            @Override
            public void onStart(int requestCode) {
            }
        });
    }
}
