/*
 * track sends the event through the target whether or not isEnabled() is true, since both branches
 * call send(). parseResponse reads the integer fields new_install and new_open, and throws
 * JSONException if either is missing or not an int.
 */
package com.zhuge;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallEventTracker extends BaseEventTracker {
    public InstallEventTracker(TrackerContext zhugeSDK) {
        super(zhugeSDK);
    }

    @Override
    public void track() {
        if (isEnabled()) {
            ((EventTarget) getTarget()).send();
        } else {
            ((EventTarget) getTarget()).send();
        }
    }

    @Override
    public void parseResponse(JSONObject json) throws JSONException {
        int isNewInstall = json.getInt("new_install");
        int isNewOpen = json.getInt("new_open");
    }
}
