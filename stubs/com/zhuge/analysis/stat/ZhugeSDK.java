/*
 * Stand-in for the Zhuge analytics SDK (com.zhuge.analysis), not the real SDK: events and user
 * identities go nowhere (no upload here); every call is a no-op.
 */
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

public class ZhugeSDK {
    private static final ZhugeSDK instance = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return instance;
    }

    public void setUploadURL(String url, String backupUrl) {
    }

    public void initWithParam(Context context, ZhugeParam param) {
    }

    public void track(Context context, String eventName) {
    }

    public void track(Context context, String eventName, JSONObject properties) {
    }

    public void identify(Context context, String userId, JSONObject properties) {
    }

    public void flush(Context context) {
    }
}
