/*
 * Stand-in for the Zhuge analytics SDK (com.zhuge.analysis), not the real SDK: nothing is uploaded
 * here; tracked events are kept in memory, as the SDK queues them before an upload (see
 * trackedEvents), and the other calls are no-ops.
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

    private final java.util.List<String> events = new java.util.ArrayList<>();

    public synchronized void track(Context context, String eventName) {
        events.add(eventName);
    }

    public synchronized void track(Context context, String eventName, JSONObject properties) {
        events.add(eventName + " " + properties);
    }

    /** The events tracked so far, oldest first: the name, then a space and the properties if any. */
    public synchronized java.util.List<String> trackedEvents() {
        return new java.util.ArrayList<>(events);
    }

    public void identify(Context context, String userId, JSONObject properties) {
    }

    public void flush(Context context) {
    }
}
