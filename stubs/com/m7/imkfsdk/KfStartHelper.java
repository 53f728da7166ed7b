/*
 * Stand-in for the 7moor customer-service chat SDK's KfStartHelper (com.m7.imkfsdk), not the real
 * SDK: the settings are only taken, and initSdkChat opens no chat; it tells the user by a Toast that
 * the chat service is not available.
 */
package com.m7.imkfsdk;

import android.app.Activity;
import android.widget.Toast;

public class KfStartHelper {
    private final Activity activity;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    public KfStartHelper setOpenBrowser(boolean openBrowser) {
        return this;
    }

    public KfStartHelper setIsHDApp(boolean isHDApp) {
        return this;
    }

    public KfStartHelper setCustomField(String customField) {
        return this;
    }

    public KfStartHelper setUserIcon(String userIcon) {
        return this;
    }

    public KfStartHelper closeLog() {
        return this;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        Toast.makeText(activity, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
