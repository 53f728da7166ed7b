/*
 * Stand-in for MobPush (com.mob.pushsdk), not the real SDK: no push service runs here, so no push
 * ever arrives to a receiver, an alias reaches no server, and the device never gets a registration
 * id (getRegistrationId answers null).
 */
package com.mob.pushsdk;

public class MobPush {

    public static void addPushReceiver(MobPushReceiver receiver) {
    }

    public static void setAlias(String alias) {
    }

    public static void deleteAlias() {
    }

    public static void getRegistrationId(MobPushCallback<String> callback) {
        if (callback != null) {
            callback.onCallback(null);
        }
    }
}
