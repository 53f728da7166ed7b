/* Stand-in for MobPush's MobPushCallback (com.mob.pushsdk), not the real SDK: an answer to a query. */
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
