/* Stand-in for MobPush's MobPushReceiver (com.mob.pushsdk), not the real SDK: listener for pushes and tag / alias results. */
package com.mob.pushsdk;

import android.content.Context;

public interface MobPushReceiver {

    void onCustomMessageReceive(Context context, MobPushCustomMessage message);

    void onNotifyMessageReceive(Context context, MobPushNotifyMessage message);

    void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message);

    void onTagsCallback(Context context, String[] tags, int errorCode, int operation);

    void onAliasCallback(Context context, String alias, int errorCode, int operation);
}
