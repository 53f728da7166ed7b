/* Stand-in for MobPush's MobPushNotifyMessage (com.mob.pushsdk), not the real SDK: a notification message; none arrives here. */
package com.mob.pushsdk;

public class MobPushNotifyMessage {
}
